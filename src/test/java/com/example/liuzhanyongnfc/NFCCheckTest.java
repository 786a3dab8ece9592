/*
 * Exercises the static helpers of NFC_check and TextRecord under Robolectric: building NDEF
 * records and messages and reading them back, writing to stub tags, reading discovered-tag
 * intents, starting call, SMS and alarm intents, changing volume, Bluetooth and Wi-Fi state, and
 * small conversions. Tests share only the application context; each builds its own records,
 * intents and stub tags. Byte layouts are compared as lowercase hex strings, and intents started
 * by NFC_check are read back through the caller's shadow in the order started.
 */
package com.example.liuzhanyongnfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liuzhanyongnfc.stub.NfcTagStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

@RunWith(RobolectricTestRunner.class)
public class NFCCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Lowercase hex with no separators, so byte layouts compare as one string, e.g. {0x0A, 0xFF}
     * gives "0aff".
     */
    private static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    /**
     * Mimics what NDEF dispatch delivers: an NDEF_DISCOVERED intent whose message extra holds one
     * message of one record.
     */
    private static Intent discovered(NdefRecord record) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(record)});
    }

    @Test
    public void composesTagContent() throws Exception {
        // Round trip: each string is built into a URI record and parsed back unchanged, covering a
        // prefix-coded scheme, the https prefix and a scheme (geo:) outside the prefix table.
        for (String uri : new String[]{"tel:10086", "https://www.example.com/a", "geo:116.4,39.9"}) {
            assertEquals(uri, NFC_check.parse(NFC_check.getNdefmessage(uri).getRecords()[0]).toString());
        }

        NdefRecord wifi = NFC_check.createMimeWifiNdefmessage("home", "12345678", "WPA2_PSK", "AES").getRecords()[0];
        assertEquals("application/vnd.wfa.wsc", wifi.toMimeType());
        // credential, length 47, network index, SSID, auth, encryption, key, MAC, vendor extension
        assertEquals("100e002f" + "1026000100" + "10450004" + hex("home".getBytes()) + "100300020020"
                + "100f00020008" + "10270008" + hex("12345678".getBytes()) + "10200006000000000000"
                + "1049000600372a000120", hex(wifi.getPayload()));
        // A three-byte UTF-8 SSID and a one-byte key shrink the credential from 47 to 39 (0x27)
        // bytes; only the bytes through the encryption field are pinned.
        String unknown = hex(NFC_check.createMimeWifiNdefmessage("家", "b", "WEP", "XYZ").getRecords()[0].getPayload());
        assertTrue(unknown.startsWith("100e0027102600010010450003e5aeb6100300020001100f00020001"));

        NdefRecord bluetooth = NFC_check.createMimeNdefmessage("AA:BB:CC:DD:EE:FF").getRecords()[0];
        assertEquals("application/vnd.bluetooth.ep.oob", bluetooth.toMimeType());
        // The colon-separated address must come out as exactly this 8-byte payload.
        assertEquals("0800ffeeddccbbaa", hex(bluetooth.getPayload()));

        // Non-ASCII text must survive createTextRecord and TextRecord.parse, so the status byte
        // and the charset used must agree.
        assertEquals("你好 NFC", TextRecord.parse(NFC_check.createTextRecord("你好 NFC")).getText());
        NdefRecord app = NFC_check.createNdefmessage("com.example.app").getRecords()[0];
        // External TNF, type android.com:pkg and the package name as payload is the layout of an
        // Android application record.
        assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, app.getTnf());
        assertEquals("android.com:pkg", new String(app.getType()));
        assertEquals("com.example.app", new String(app.getPayload()));
        NdefRecord vcard = NFC_check.createMimeRecord("BEGIN:VCARD");
        // The one-argument overload always uses the text/x-vCard type; the two-argument one takes
        // the type given.
        assertEquals("text/x-vCard", new String(vcard.getType()));
        assertEquals("BEGIN:VCARD", new String(vcard.getPayload()));
        assertEquals(NdefRecord.TNF_MIME_MEDIA, NFC_check.createMimeRecord("a/b", new byte[]{1}).getTnf());
        NdefRecord poster = NFC_check.createHaiBaoRecord("x");
        assertArrayEquals(NdefRecord.RTD_SMART_POSTER, poster.getType());
        // A smart poster's payload is itself an NDEF message; here its first record must be text
        // and its second a URI.
        NdefRecord[] inner = new NdefMessage(poster.getPayload()).getRecords();
        assertEquals("hello world", TextRecord.parse(inner[0]).getText());
        assertEquals("http://www.baidu.com", NFC_check.parse(inner[1]).toString());
    }

    @Test
    public void writesTagAndShowsSizes() {
        NdefMessage message = NFC_check.getNdefmessage("tel:10086");
        Tag tag = new NfcTagStub(TagTechnology.NDEF, 137, false).tag();
        assertEquals(137, NFC_check.getMaxSize(tag));
        assertTrue(NFC_check.writeTag(message, tag));
        // NdefMessage equality compares records, so this checks the stub kept exactly what
        // writeTag was given.
        assertEquals(message, NfcTagStub.of(tag).message);
        // A stub built with technology 0 instead of NDEF reports capacity 0.
        assertEquals(0, NFC_check.getMaxSize(new NfcTagStub(0, 137, false).tag()));
        TextView size = new TextView(app);
        NFC_check.tagSizeShow(size, message);
        // For tel:10086: header, type length and payload length bytes, type "U", then prefix code
        // plus "10086" give 1+1+1+1+6 = 10 bytes.
        assertEquals("当前数据占用标签容量（byte）：" + message.toByteArray().length, size.getText().toString());
    }

    @Test
    public void readsDiscoveredTags() {
        assertEquals("你好", NFC_check.readNFCTag(discovered(NFC_check.createTextRecord("你好"))));
        byte[] utf16 = "你好".getBytes(StandardCharsets.UTF_16);
        byte[] payload = new byte[3 + utf16.length];
        // 0x82: bit 7 selects UTF-16 and the low six bits give a language length of 2, matching
        // "zh", so text starts at index 3.
        payload[0] = (byte) 0x82;
        payload[1] = 'z';
        payload[2] = 'h';
        // getBytes(UTF_16) writes a byte-order mark first; the UTF-16 decoder used by parse reads
        // it and drops it.
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        NdefRecord text16 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        assertEquals("你好", NFC_check.readNFCTag(discovered(text16)));
        // No message extra, or a record that is not text, gives an empty string rather than an
        // exception.
        assertEquals("", NFC_check.readNFCTag(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
        NdefRecord uri = NdefRecord.createUri("tel:10086");
        assertEquals("", NFC_check.readNFCTag(discovered(uri)));

        // Results per case, as asserted: "1" for TAG_DISCOVERED, "4" for NDEF_DISCOVERED with no
        // messages, and a MIME record's payload followed by "2".
        assertEquals("1", NFC_check.readNFCTagUrl(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
        assertEquals("4", NFC_check.readNFCTagUrl(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)));
        assertEquals("abc2", NFC_check.readNFCTagUrl(discovered(NdefRecord.createMime("text/plain", "abc".getBytes()))));

        NdefRecord absolute = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI,
                "http://example.com/a".getBytes(), new byte[0], new byte[0]);
        assertEquals("http://example.com/a", NFC_check.parse(absolute).toString());
        try {
            // A MIME record is neither URI kind, so parse must throw; fail() runs only if it
            // returns.
            NFC_check.parse(NdefRecord.createMime("text/plain", "abc".getBytes()));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void callsAndTexts() {
        // Any started activity serves as caller; its shadow records the intents it starts, read
        // back in order.
        Activity caller = Robolectric.setupActivity(MainActivity.class);
        assertTrue(NFC_check.call("10086", caller));
        Intent call = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The SMS is handed off through ACTION_SENDTO with an smsto: URI and the body in the
        // sms_body extra.
        assertTrue(NFC_check.SMScall("10086", "你好", caller));
        Intent sms = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void appliesSettings() {
        Activity caller = Robolectric.setupActivity(MainActivity.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without notification policy access, setVoice opens the access settings screen and all
        // five volumes stay 0; arguments are reported by getCurrentVoice in the same order.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        NFC_check.setVoice(caller, 1, 2, 3, 4, 5);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(caller).getNextStartedActivity().getAction());
        assertEquals("0,0,0,0,0", NFC_check.getCurrentVoice(caller));
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        NFC_check.setVoice(caller, 1, 2, 3, 4, 5);
        assertEquals("1,2,3,4,5", NFC_check.getCurrentVoice(caller));
        // Only the second value uses the shadow's music and DTMF maximum; the other four share the
        // default.
        int max = ShadowAudioManager.DEFAULT_MAX_VOLUME;
        assertEquals(max + "," + ShadowAudioManager.MAX_VOLUME_MUSIC_DTMF + "," + max + "," + max + "," + max,
                NFC_check.getMaxVoice(caller));

        NFC_check.setAlarm(caller, 7, 30);
        Intent alarm = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("您设置的闹铃响了", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own screen.
        assertTrue(alarm.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));

        // 1 turns the adapter on and 0 off; wifiOpen below takes the same flags in the same sense.
        NFC_check.blueToothOpen(1);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        NFC_check.blueToothOpen(0);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        NFC_check.wifiOpen(app, 0);
        assertFalse(wifi.isWifiEnabled());
        NFC_check.wifiOpen(app, 1);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void helpers() {
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, NFC_check.toByteArray("0AFF"));
        assertEquals("0aff", NFC_check.byteArrayToHexString(new byte[]{0x0A, (byte) 0xFF}));
        // An empty array gives null, not an empty string.
        assertNull(NFC_check.byteArrayToHexString(new byte[0]));

        EditText phone = new EditText(app);
        phone.setText("13800138000");
        // Eleven digits pass and ten fail.
        assertTrue(NFC_check.isPhone(phone));
        phone.setText("1380013800");
        assertFalse(NFC_check.isPhone(phone));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // With the NFC feature declared, hasNfc follows the adapter's enabled flag.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(NFC_check.hasNfc(app));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(NFC_check.hasNfc(app));

        byte[] jpeg = Base64.decode(NFC_check.bitmapYasuo(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0), Base64.DEFAULT);
        // ffd8 is the JPEG start-of-image marker, so the Base64 string decodes to a JPEG; a null
        // bitmap gives null.
        assertEquals("ffd8", hex(jpeg).substring(0, 4));
        assertNull(NFC_check.bitmapYasuo(null, 0));
    }
}
