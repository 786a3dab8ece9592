/*
 * Walks the menu's buttons in layout order: each click must start the matching screen from the
 * expected list, and that screen, built from the same intent, must finish when its 返回 view is
 * clicked.
 */
package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void eachMenuButtonOpensItsScreenAndFanhuiClosesIt() throws Exception {
        Class<?>[] screens = {Phone.class, Shangchenglianjie.class, Mapdaohang.class,
                WifiLianjie.class, Zizhupeizhi.class, Lock.class, Shoudiantong.class};
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        // All menu buttons are assumed to share button_phone's parent; the count check below fails
        // if that parent holds any other child or a button is added.
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.button_phone).getParent();
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own click started.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent)
                    .setup().get();
            ArrayList<View> fanhui = new ArrayList<View>();
            // Collects views showing 返回 anywhere in the screen's window; get(0) needs at least
            // one, and only the first found is clicked.
            screen.getWindow().getDecorView().findViewsWithText(fanhui, "返回", View.FIND_VIEWS_WITH_TEXT);
            fanhui.get(0).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
