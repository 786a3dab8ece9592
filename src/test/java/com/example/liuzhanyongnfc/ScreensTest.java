package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.liuzhanyongnfc.stub.NfcTagStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowNfcAdapter nfcOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
        adapter.setEnabled(true);
        return adapter;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        nfcOn();
        return Robolectric.buildActivity(screen).setup();
    }

    /** Holds the tag to the screen: foreground dispatch hands it to onNewIntent. */
    private static Tag tap(ActivityController<?> screen, Tag tag) {
        screen.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        return tag;
    }

    private static Tag ndefTag() {
        return new NfcTagStub(TagTechnology.NDEF, 137, false).tag();
    }

    private static NdefRecord written(Tag tag) {
        return NfcTagStub.of(tag).message.getRecords()[0];
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneWritesTelUri() {
        ActivityController<Phone> phone = open(Phone.class);
        type(phone.get(), R.id.editText_Phone, "13800138000");
        Tag tag = tap(phone, ndefTag());
        assertEquals("tel:13800138000", written(tag).toUri().toString());
        assertEquals("写入完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopLinkShowsSizeAndWritesUri() {
        ActivityController<Shangchenglianjie> shop = open(Shangchenglianjie.class);
        type(shop.get(), R.id.editText_wangzhi, "http://shop.example.com");
        // header, type length, payload length, "U", prefix code 0x03 and "shop.example.com"
        assertEquals("当前数据占用标签容量（byte）：21", text(shop.get(), R.id.TextView_size));
        assertEquals("http://shop.example.com", written(tap(shop, ndefTag())).toUri().toString());
        type(shop.get(), R.id.editText_wangzhi, "");
        assertEquals("当前数据占用标签容量（byte）：0", text(shop.get(), R.id.TextView_size));
        assertNull(NfcTagStub.of(tap(shop, ndefTag())).message);
        assertEquals("写入失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapWritesCoordinatesOrAddress() {
        ActivityController<Mapdaohang> map = open(Mapdaohang.class);
        type(map.get(), R.id.editText_jingdu, "116.4");
        type(map.get(), R.id.editText_weidu, "39.9");
        assertEquals("当前数据占用标签容量（byte）：19", text(map.get(), R.id.TextView_size));
        assertEquals("geo:116.4,39.9", written(tap(map, ndefTag())).toUri().toString());

        type(map.get(), R.id.editText_dizhi, "天安门 广场");
        assertEquals("", text(map.get(), R.id.editText_jingdu));
        assertEquals("", text(map.get(), R.id.editText_weidu));
        assertEquals("geo:0,0?q=%E5%A4%A9%E5%AE%89%E9%97%A8+%E5%B9%BF%E5%9C%BA",
                written(tap(map, ndefTag())).toUri().toString());
        type(map.get(), R.id.editText_jingdu, "1");
        type(map.get(), R.id.editText_weidu, "2");
        assertEquals("", text(map.get(), R.id.editText_dizhi));
    }

    @Test
    public void wifiScansAndWritesCredential() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        ActivityController<WifiLianjie> screen = open(WifiLianjie.class);
        WifiLianjie wifiScreen = screen.get();

        wifiScreen.findViewById(R.id.button_id).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(wifiScreen).getNextStartedActivity().getAction());
        idle(); // the scan's results broadcast
        ListView list = wifiScreen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Home:[WPA2-PSK-CCMP][ESS]", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("Home", text(wifiScreen, R.id.editText_ssid));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals("Home", text(wifiScreen, R.id.editText_ssid));

        type(wifiScreen, R.id.editText_pass, "12345678");
        ((Spinner) wifiScreen.findViewById(R.id.auth_Spaind)).setSelection(1);
        ((Spinner) wifiScreen.findViewById(R.id.enc_Spaind)).setSelection(1);
        NdefRecord record = written(tap(screen, ndefTag()));
        assertEquals("application/vnd.wfa.wsc", record.toMimeType());
        String payload = new String(record.getPayload(), StandardCharsets.ISO_8859_1);
        assertTrue(payload.contains("Home\u0010\u0003\u0000\u0002\u0000\u0020"));
        assertTrue(payload.contains("\u0010\u000F\u0000\u0002\u0000\u0008"));
        assertTrue(payload.contains("\u0010\u0027\u0000\u000812345678"));
    }

    @Test
    public void settingsTagWritesCheckedRows() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        ActivityController<Zizhupeizhi> screen = open(Zizhupeizhi.class);
        Zizhupeizhi settings = screen.get();
        ListView list = settings.findViewById(R.id.list_view);

        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar music = voice.findViewById(R.id.STREAM_MUSIC);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), music.getMax());
        assertEquals(9, music.getProgress());
        int[] bars = {R.id.STREAM_RING, R.id.STREAM_MUSIC, R.id.STREAM_ALARM,
                R.id.STREAM_VOICE_CALL, R.id.STREAM_NOTIFICATION};
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) voice.findViewById(bars[i])).setProgress(new int[]{3, 5, 2, 4, 1}[i]);
        }
        voice.findViewById(R.id.tv_ok_voice).performClick();

        list.performItemClick(list.getChildAt(1), 1, 1);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        list.performItemClick(list.getChildAt(2), 2, 2);
        AlertDialog bluetooth = ShadowAlertDialog.getLatestAlertDialog();
        bluetooth.getListView().performItemClick(null, 1, 1);
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        for (int row : new int[]{0, 1, 2}) {
            list.getChildAt(row).findViewById(R.id.checkbox).performClick();
        }
        String json = "[{\"n\":\"0\",\"v\":\"3,5,2,4,1\"},{\"n\":\"1\",\"v\":\"8:5\"},{\"n\":\"2\",\"v\":\"0\"}]";
        String type = "application/vnd.com.example.liuzhanyongnfc";
        assertEquals("当前数据占用标签容量（byte）：" + (3 + type.length() + json.length()),
                text(settings, R.id.TextView_size));
        NdefRecord record = written(tap(screen, ndefTag()));
        assertEquals(type, record.toMimeType());
        assertEquals(json, new String(record.getPayload(), StandardCharsets.UTF_8));

        list.performItemClick(list.getChildAt(2), 2, 2);
        bluetooth = ShadowAlertDialog.getLatestAlertDialog();
        bluetooth.getListView().performItemClick(null, 0, 0);
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        record = written(tap(screen, ndefTag()));
        assertEquals(json.replace("\"v\":\"0\"", "\"v\":\"1\""), new String(record.getPayload(), StandardCharsets.UTF_8));
    }

    @Test
    public void lockSetsChangesAndClearsPassword() {
        ActivityController<Lock> screen = open(Lock.class);
        Lock lock = screen.get();
        RadioGroup modes = lock.findViewById(R.id.radioGroup);
        Tag tag = new NfcTagStub(TagTechnology.NDEF, 137, false).tag();
        byte[][] pages = NfcTagStub.of(tag).pages;

        modes.check(modes.getChildAt(0).getId()); // 初始设置新密码
        type(lock, R.id.editText_newpass, "12345678");
        tap(screen, tag);
        assertEquals("成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, pages[NfcTagStub.PWD]);
        assertEquals(4, pages[NfcTagStub.CFG0][3]);

        modes.check(modes.getChildAt(1).getId()); // 修改密码
        type(lock, R.id.editText_oldpass, "00000000");
        type(lock, R.id.editText_newpass, "abcdef01");
        tap(screen, tag);
        assertEquals("Transceive failed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, pages[NfcTagStub.PWD]);
        type(lock, R.id.editText_oldpass, "12345678");
        tap(screen, tag);
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x01}, pages[NfcTagStub.PWD]);

        modes.check(modes.getChildAt(2).getId()); // 清除密码
        type(lock, R.id.editText_oldpass, "abcdef01");
        tap(screen, tag);
        assertEquals("成功！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, pages[NfcTagStub.PWD]);
        assertEquals((byte) 0xFF, pages[NfcTagStub.CFG0][3]);
    }

    @Test
    public void flashlightTogglesTorch() throws Exception {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        Shoudiantong torch = open(Shoudiantong.class).get();
        Button kaiguan = torch.findViewById(R.id.kaiguan);
        int on = torch.getColor(R.color.colorPrimary);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("关闭", kaiguan.getText().toString());
        assertEquals(on, ((ColorDrawable) kaiguan.getBackground()).getColor());

        kaiguan.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("打开", kaiguan.getText().toString());
        assertEquals(torch.getColor(R.color.colorHui), ((ColorDrawable) kaiguan.getBackground()).getColor());
        kaiguan.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(on, ((ColorDrawable) kaiguan.getBackground()).getColor());
    }

    private static final Class<?>[] NFC_SCREENS = {Phone.class, Shangchenglianjie.class,
            Mapdaohang.class, WifiLianjie.class, Zizhupeizhi.class, Lock.class, Shoudiantong.class};

    @Test
    public void screensDispatchTagsWithNfcAndOpenWithoutIt() {
        ShadowNfcAdapter adapter = nfcOn();
        for (Class<?> screen : NFC_SCREENS) {
            ActivityController<? extends Activity> controller = open(screen.asSubclass(Activity.class));
            assertSame(screen.getSimpleName(), controller.get(), adapter.getEnabledActivity());
            controller.pause();
            assertSame(controller.get(), adapter.getDisabledActivity());
        }
        adapter.setEnabled(false);
        for (Class<?> screen : NFC_SCREENS) {
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            assertEquals(screen.getSimpleName(), "您的手机不支持NFC或NFC没有开启！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void errorPaths() {
        ActivityController<Phone> phone = open(Phone.class);
        type(phone.get(), R.id.editText_Phone, "1380013800");
        Tag tag = tap(phone, ndefTag());
        assertEquals("电话号码位数不对", ShadowToast.getTextOfLatestToast());
        assertNull(NfcTagStub.of(tag).message);
        type(phone.get(), R.id.editText_Phone, "13800138000");
        tap(phone, new NfcTagStub(TagTechnology.NDEF, 137, true).tag());
        assertEquals("写入失败", ShadowToast.getTextOfLatestToast());

        tap(open(Mapdaohang.class), ndefTag());
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

        tap(open(Zizhupeizhi.class), ndefTag());
        assertEquals("请勾选要写入的内容", ShadowToast.getTextOfLatestToast());

        Lock lock = open(Lock.class).get();
        EditText oldpass = lock.findViewById(R.id.editText_oldpass);
        oldpass.setText("12345678");
        oldpass.setSelection(8);
        oldpass.getText().append("9");
        assertEquals("12345678", oldpass.getText().toString());
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeTagRefusesWhatTheTagCannotTakeAndFormatsBlankTags() {
        NdefMessage message = NFC_check.getNdefmessage("tel:13800138000");
        assertFalse(NFC_check.writeTag(message, new NfcTagStub(TagTechnology.NDEF, 137, true).tag()));
        assertFalse(NFC_check.writeTag(message, new NfcTagStub(TagTechnology.NDEF, 10, false).tag()));
        assertFalse(NFC_check.writeTag(message, new NfcTagStub(0, 137, false).tag()));
        Tag blank = new NfcTagStub(TagTechnology.NDEF_FORMATABLE, 137, false).tag();
        assertTrue(NFC_check.writeTag(message, blank));
        assertEquals(message, NfcTagStub.of(blank).message);
        assertTrue(NfcTagStub.of(blank).isNdef(0));
    }
}
