package com.example.liuzhanyongnfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric (`mvn -q test -Dtest=Start`): opens the launcher menu
 * with NFC present and enabled, clicks each button and prints the screen it opened. Surefire's
 * default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.button_phone).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println(button.getText() + " -> " + opened.getClass().getSimpleName()
                    + " (" + opened.getTitle() + ")");
        }
    }
}
