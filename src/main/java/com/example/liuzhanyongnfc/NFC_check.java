/*
 * Static helpers for an NFC app: they check the device's NFC adapter, build NDEF messages (URI,
 * application, vCard, text, smart poster, Wi-Fi credential and Bluetooth pairing payloads), write
 * them to tags, and read text, raw payloads or URIs back from discovery intents. A typical path
 * builds a message with one of the create methods, checks its size against getMaxSize, then passes
 * it to writeTag along with the Tag from the discovery intent. Other helpers act on the phone
 * directly: calling, SMS, volume, alarms, Bluetooth and Wi-Fi, plus Base64 and hex conversions.
 * The class holds no per-call state.
 */
package com.example.liuzhanyongnfc;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Parcelable;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NFC_check {
    public static String textShow="";
    private final static char[] hexArray ="0123456789ABCDEF".toCharArray();
    /**
     * Radix for hex parsing, used by getMacBytes and toByteArray.
     */
    private static final int HEX_RADIX = 16;


    /**
     * 检查是否有NFC硬件，并开启了。
     * @param context 调用的Activity或者Service的Context对象
     * @return 是否有NFC硬件，并开启了
     */
    public static boolean hasNfc(Context context) {
        if (null == context) {
            return false;
        }
        // A device with an adapter that is switched off counts the same as a device with no
        // adapter.
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter mAdapter = manager.getDefaultAdapter();
        if (null == mAdapter || (!mAdapter.isEnabled())) {
            return false;
        }
        return true;
    }
    //查询标签的容量
public static int  getMaxSize(Tag detectedTag)
{
    int size=0;
    // Ndef.get returns null for tags that do not support NDEF, so such tags report 0, as does any
    // connect or read failure.
    Ndef ndef=Ndef.get(detectedTag);
    try {
        if(ndef!=null) {
            ndef.connect();
            size=ndef.getMaxSize();
            ndef.close();
        }
    }
    catch (Exception ex){
        size=0;
    }
    return size;
}
//查询当前数据占用的内存
    public static void tagSizeShow(TextView textView,NdefMessage msg){
        // Counts the serialized bytes of the whole message, including record headers, which is the
        // number writeTag compares against the tag's maximum size.
        textView.setText("当前数据占用标签容量（byte）："+String.valueOf(msg.toByteArray().length));
    }

    public static boolean isPhone(EditText phone)
    {
        // Only the length is checked, so any 11 characters pass, digits or not.
        int size=phone.getText().length();
        if(size==11)
            return  true;
        else
            return false;
    }

    public static boolean call(String phoneNum,Context context)
    {
        boolean isOK=false;
        try {
            Intent intent = new Intent();

            // ACTION_CALL dials at once instead of opening the dialer, so it needs the CALL_PHONE
            // permission; a SecurityException or a missing handler lands in the catch and returns
            // false.
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            context.startActivity(intent);
            isOK=true;
        }catch(Exception ex){
            isOK=false;
        }
        return isOK;
    }

    public static boolean SMScall(String number, String message, Context context){
        boolean isOK=false;

        try {
            //判断是否是有效的电话号码
            if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            // A number rejected by isGlobalPhoneNumber skips this block and returns false without
            // starting anything.
            Uri smsToUri = Uri.parse("smsto:" + number);

            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The composer opens with the body filled in; the message is not sent from here.
            intent.putExtra("sms_body", message);
            context.startActivity(intent);


            isOK=true;
            }
        }catch(Exception ex)
        {
            isOK=false;
        }
        return isOK;
    }
    /**
     * 获取URI模式的Ndef Message
     * @param uriStr URI字符串。例如"tel:10086"
     * @return URI模式的Ndef Message
     */
    public static NdefMessage getNdefmessage(String uriStr) {
        // Builds a single-record message; NdefRecord.createUri shortens a known scheme prefix into
        // its one-byte identifier code, so the record is smaller than the raw string.
        return new NdefMessage( new NdefRecord[]{NdefRecord.createUri(Uri.parse(uriStr))});
    }


    //创建App的ndef的message
    public static NdefMessage createNdefmessage(String app)
    {
        // An Android Application Record names a package, which makes Android open that app when it
        // reads the tag.
        NdefMessage result=new NdefMessage( new NdefRecord[]{NdefRecord.createApplicationRecord(app)});
        return  result;
    }


    //创建vCard的MIMERecord
    public static NdefRecord createMimeRecord(String vCard)
    {
        // The text is encoded with the platform default charset, the record id is empty, and the
        // MIME type is a fixed string.
        byte[] payload=vCard.getBytes();
        byte[] mimeBytes = "text/x-vCard".getBytes();
         NdefRecord    ndefRecordnew = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
        return ndefRecordnew;

    }
    public static NdefMessage createMimeWifiNdefmessage(String wifiSSID,String wifiPWD,String authType,String encType)
    {

        // Each length is split high byte first, so 300 becomes 1 and 44. The casts keep only 8
        // bits, so a length must stay below 65536. They count the copied getBytes() bytes.
        byte[] SSID=wifiSSID.getBytes();
        byte SSID0=(byte)Math.floor(SSID.length/256);
        byte SSID1=(byte)(SSID.length%256);
        byte[] SSIDall={SSID0,SSID1};
        byte[] wifipwd=wifiPWD.getBytes();
        byte wifipwd0=(byte)Math.floor(wifipwd.length/256);
        byte wifipwd1=(byte)(wifipwd.length%256);
        byte[] wifipwdall={wifipwd0,wifipwd1};
        byte[] head={0x10,0x0E};//标记
        // This value is written as two bytes right after head, high byte first; e.g. SSID "home"
        // (4 bytes) and an 8-byte password give 8+35+4 = 47, stored as 0 and 47.
        int len=wifipwd.length+35+SSID.length;
        byte len0=(byte)Math.floor(len/256);
        byte len1=(byte)(len%256);
        byte[] lenall={len0,len1};
        byte[] Cred={0x10,0x26,0x00,0x01,0x00,0x10,0x45};
        byte[] SSID_TL={0x10,0x03,0x00,0x02};
        byte[] wifiauth=getAuthType(authType);//安全认证
        byte[] wifiEncryp={0x10,0x0F,0x00,0x02};
        byte[] Enc=getEncType(encType);
        byte[] NetKey={0x10,0x27};

        byte[] END={0x10,0x20,0x00,0x06,0x00,0x00,0x00,0x00,0x00,0x00,0x10,0x49,0x00,0x06,0x00,0x37,0x2A,0x00,0x01,0x20};

        // The buffer is the sum of every part: 49 fixed bytes plus the SSID and password bytes, so
        // the example above gives 4+8+49 = 61 bytes.
        byte[] WifiCred=new byte[lenall.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length+Enc.length+NetKey.length+wifipwdall.length+wifipwd.length+END.length];
        // Each copy starts where the sum of all earlier lengths ends, so the parts follow in this
        // order: head, length, Cred, SSID length, SSID, SSID_TL, auth, wifiEncryp, Enc, NetKey,
        // password length, password, END. Adding or resizing a part means changing both the buffer
        // size and every later offset.
        System.arraycopy(head,0,WifiCred,0,head.length);
        System.arraycopy(lenall,0,WifiCred,head.length,lenall.length);
        System.arraycopy(Cred,0,WifiCred,head.length+lenall.length,Cred.length);
        System.arraycopy(SSIDall,0,WifiCred,head.length+lenall.length+Cred.length,SSIDall.length);
        System.arraycopy(SSID,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length,SSID.length);
        System.arraycopy(SSID_TL,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length
        ,SSID_TL.length);
        System.arraycopy(wifiauth,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length
                ,wifiauth.length);
        System.arraycopy(wifiEncryp,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length
                ,wifiEncryp.length);
        System.arraycopy(Enc,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length
                ,Enc.length);
        System.arraycopy(NetKey,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length+Enc.length
                ,NetKey.length);
        System.arraycopy(wifipwdall,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length+Enc.length+NetKey.length
                ,wifipwdall.length);
        System.arraycopy(wifipwd,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length+Enc.length+NetKey.length+wifipwdall.length
                ,wifipwd.length);
        System.arraycopy(END,0,WifiCred,head.length+lenall.length+Cred.length+SSIDall.length+SSID.length+SSID_TL.length+wifiauth.length+wifiEncryp.length+Enc.length+NetKey.length+wifipwdall.length+wifipwd.length
                ,END.length);

        // The credential bytes go into one MIME record through the byte-array overload of
        // createMimeRecord.
        NdefMessage msg=new NdefMessage(new NdefRecord[] {
                createMimeRecord(
                        "application/vnd.wfa.wsc", WifiCred)	});
        return msg;
    }
    public static byte[] getAuthType(String authType)
    {
        // An unmatched string keeps this default, so it gives the same bytes as "OPEN"; a null
        // argument throws NullPointerException, because switch on a String dereferences it.
        byte[] result={(byte)0x00,(byte)0x01};
        switch(authType)
        {
            case "OPEN":
                result=new byte[]{(byte)0x00,(byte)0x01};
                break;
            case "WPA_PSK":
                result=new byte[]{(byte)0x00,(byte)0x02};
                break;
            case "WPA_EAP":
                result=new byte[]{(byte)0x00,(byte)0x08};
                break;
            case "WPA2_PSK":
                result=new byte[]{(byte)0x00,(byte)0x20};
                break;
            case "WPA2_EAP":
                result=new byte[]{(byte)0x00,(byte)0x10};
                break;
        }
        return result;
    }
    public static byte[] getEncType(String encType)
    {
        // As in getAuthType, an unknown name falls back to the "NONE" bytes and null throws.
        byte[] result={(byte)0x00,(byte)0x01};
        switch(encType)
        {
            case "NONE":
                result=new byte[]{(byte)0x00,(byte)0x01};
                break;
            case "WAP":
                result=new byte[]{(byte)0x00,(byte)0x02};
                break;
            case "TKIP":
                result=new byte[]{(byte)0x00,(byte)0x04};
                break;
            case "AES":
                result=new byte[]{(byte)0x00,(byte)0x08};
                break;
            case "AES_SKIP":
                result=new byte[]{(byte)0x00,(byte)0x0C};
                break;
        }
        return result;
    }

    public static NdefRecord createMimeRecord(String mimeType, byte[] payload) {
        // The MIME type is encoded as US-ASCII, while the payload bytes are stored as given; the
        // id is empty.
        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
        NdefRecord mimeRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
        return mimeRecord;
    }
    //蓝牙
// 创建数据为Application/vnd.bluetooth.ep.oob的NdefMessage，并添加Mac地址
    public static NdefMessage createMimeNdefmessage(String mac_address){
        // The payload is always 8 bytes: these two fixed bytes followed by the six MAC bytes from
        // getMacBytes.
        byte []tag_length = {8, 0};
        //将Mac地址转换成字节
        byte []mac_address_byte = getMacBytes(mac_address);
        //只需要OOB数据就够了
        byte[]  payload = new byte [tag_length.length + mac_address_byte.length];
        //将OOB标志数据添加到payload
        System.arraycopy(tag_length, 0, payload, 0, tag_length.length);
        //将OOB中的Mac地址数据添加到payload
        System.arraycopy(mac_address_byte, 0, payload, tag_length.length, mac_address_byte.length);
        NdefMessage mNdefMessage = new NdefMessage(
                new NdefRecord[] {
                        NdefRecord.createMime("application/vnd.bluetooth.ep.oob",payload)
                });
        return mNdefMessage;
    }
    public static byte[] getMacBytes(String mac) {

        // Expects six colon-separated hex pairs; fewer parts leave the unfilled bytes at zero, and
        // a part that is not hex makes parseInt throw NumberFormatException.
        byte[] mac_byte = new byte[6];
        //十六进制字符串转换成int，将int转换成byte，mac地址由字节组成（每个字节8个Bit，刚好由两个16进制的字符组成）
        String[] mac_str = mac.split(":");
        for(int i = 0; i<mac_str.length; i++) {
            //必须加上16，指明是以16进制解析
            int t = Integer.parseInt(mac_str[i], HEX_RADIX);
            // Stores the bytes in reverse order, so for "01:02:03:04:05:06" the result is
            // 06,05,04,03,02,01.
            mac_byte[mac_str.length-1-i] = (byte)t;
        }

        return mac_byte;
    }
    //创建Text的ndef
    public static NdefRecord createTextRecord(String payload) {
        // The language code from Locale.CHINA is "zh", which is 2 ASCII bytes.
        byte[] langBytes = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));
        Charset utfEncoding = Charset.forName("UTF-8");
        byte[] textBytes = payload.getBytes(utfEncoding);
        int utfBit = 0;
        // The status byte of an NFC Text record holds the encoding flag (0 for UTF-8) plus the
        // language code length, so here it is 2.
        char status = (char) (utfBit + langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        // Layout is status, language code, then UTF-8 text; e.g. "hi" gives 5 bytes: 2, 'z', 'h',
        // 'h', 'i'.
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length,
                textBytes.length);
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_TEXT, new byte[0], data);
        return record;
    }

    //创建海报的ndef
    public static NdefRecord createHaiBaoRecord(String payload) {
        byte[] langBytes = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));
        Charset utfEncoding = Charset.forName("UTF-8");
        byte[] textBytes = payload.getBytes(utfEncoding);
        int utfBit = 0;
        char status = (char) (utfBit + langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length,
                textBytes.length);


        // 固定的智能海报内容：文本"hello world"和URI"baidu.com"
        byte ba[]={(byte)0x91,(byte)0x01,(byte)0x0e,(byte)0x54,(byte)0x02,
                (byte)0x65,(byte)0x6e,(byte)0x68,(byte)0x65,(byte)0x6c,
                (byte)0x6c,(byte)0x6f,(byte)0x20,(byte)0x77,(byte)0x6f,
                (byte)0x72,(byte)0x6c,(byte)0x64,(byte)0x51,(byte)0x01,
                (byte)0x0a,(byte)0x55,(byte)0x01,(byte)0x62,(byte)0x61,
                (byte)0x69,(byte)0x64,(byte)0x75,(byte)0x2e,(byte)0x63,
                (byte)0x6f,(byte)0x6d,
        };
        // The fixed byte array ba goes into a well-known Smart Poster record with an empty id.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
               NdefRecord.RTD_SMART_POSTER, new byte[0],
        ba);
        return record;
    }
    //写到手机tag标签
    public static boolean writeTag(NdefMessage msg, Tag detectedTag) {

        // The full serialized size is measured before connecting, so it can be compared with the
        // tag's capacity.
        int size = msg.toByteArray().length;
        try {
            Ndef ndef=Ndef.get(detectedTag);
            if(ndef!=null) {
                try {
                    ndef.connect();
                    // A read-only tag returns false here; the finally block still closes the
                    // connection.
                    if (!ndef.isWritable())
                        return false;
                    // A message larger than the tag is refused instead of being partly written.
                    if(ndef.getMaxSize()>=size)
                    {
                        ndef.writeNdefMessage(msg);
                    }else {
                        return false;
                    }
                } catch (Exception ex) {
                    return false;
                } finally {
                    // close runs on every path out of the inner try; if close itself throws, the
                    // outer catch turns the result into false even after a successful write.
                    ndef.close();
                }
                return true;
            }
            else {
                // A tag that is not yet NDEF-formatted is formatted and written in one step,
                // without the size and writability checks of the Ndef branch.
                NdefFormatable format = NdefFormatable.get(detectedTag);
                if (format != null)  //格式化并写入Ndef类型的标签
                {
                    try {
                        format.connect();
                        format.format(msg);
                    } catch (Exception ex) {
                        return false;
                    } finally {
                        format.close();
                    }
                    return true;
                }
            }
        }
        catch(Exception ex)
        {
            return false;
        }
        // Reached only when the tag supports neither Ndef nor NdefFormatable.
        return false;
    }


    //读取
    public static String readNFCTag(Intent intent) {





        String result="";
        // Any other intent action returns the empty string.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent
                .getAction())) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            NdefMessage[] msgs = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }

            }

            if (msgs != null) {
                try {
                    // Only the first record of the first message is parsed; a record that
                    // TextRecord.parse rejects, or an empty message array, throws, and the empty
                    // catch leaves the result as "".
                    result = TextRecord.parse(msgs[0].getRecords()[0])
                            .getText();

                } catch (Exception ex) {

                }
            }
        }


        return result;
    }

    public static String readNFCTagUrl(Intent intent) {

        // The result is either a one-character status code or the payload with "2" appended: "1"
        // for a non-NDEF action, "4" when the intent carries no messages, "3" when messages exist
        // but reading the first record fails.
        String result="1";




        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent
                .getAction())) {
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            if (rawMsgs != null) {
                result="3";//返回值  有内容
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }


            }else
            {
                result="4";//返回值 无内容
            }

            if (msgs != null) {
                try {
                    NdefRecord record = msgs[0].getRecords()[0];
                    byte[] bs=record.getPayload();

                    // The raw payload is decoded as UTF-8 without removing any leading status or
                    // prefix byte, and "2" is appended to mark success; e.g. payload bytes "abc"
                    // give "abc2".
                    result=new String(bs,"UTF-8")+"2";

                } catch (Exception ex) {
                }
            }
        }else
        {
            result="1";//非NDF  无法返回
        }


        return result;
    }
    /**
     * Parse a well known or absolute URI record into a Uri.
     */
    public static Uri parse(NdefRecord record) {
        // Only well-known and absolute-URI records are handled; any other TNF throws
        // IllegalArgumentException instead of returning null.
        short tnf = record.getTnf();
        if (tnf == NdefRecord.TNF_WELL_KNOWN) {
            return parseWellKnown(record);
        } else if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
            return parseAbsolute(record);
        }
        throw new IllegalArgumentException("Unknown TNF " + tnf);
    }

    /** Parse an absolute URI record: the URI stands in its type field */
    private static Uri parseAbsolute(NdefRecord record) {
        return Uri.parse(new String(record.getType(), Charset.forName("UTF-8")));
    }

    /** Parse an well known URI record */
    private static Uri parseWellKnown(NdefRecord record) {
        // A well-known record of any type other than URI returns null instead of throwing.
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI))
            return null;
        byte[] payload = record.getPayload();
        /*
         * payload[0] contains the URI Identifier Code.
         *
         * payload[1]...payload[payload.length - 1] contains the rest of
         * the URI.
         */
        String prefix = UriPrefix.URI_PREFIX_MAP.get(payload[0]);
        // The prefix bytes are followed by all payload bytes after the first; e.g. a prefix P and
        // payload [code, 'a', 'b'] give P + "ab". An empty payload throws
        // ArrayIndexOutOfBoundsException at payload[0].
        byte[] fullUri = new byte[prefix.getBytes(Charset.forName("UTF-8")).length
                + payload.length - 1];
        System.arraycopy(prefix.getBytes(Charset.forName("UTF-8")), 0, fullUri, 0,
                prefix.getBytes(Charset.forName("UTF-8")).length);
        System.arraycopy(payload, 1, fullUri,
                prefix.getBytes(Charset.forName("UTF-8")).length, payload.length - 1);
        return Uri.parse(new String(fullUri, Charset.forName("UTF-8")));
    }



    //设置手机声音
    public static void setVoice(Context context, int ringSize,int mediaSize, int alarmSize,int volSize,int noticeSize)
    {
        AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notic=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android N on, without Do Not Disturb policy access, the method only opens the
        // access settings screen and changes no volume, so the caller must call it again after
        // access is granted.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N&&!notic.isNotificationPolicyAccessGranted())
        {
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }else {
            if (audioManager != null) {
                // Each value is a stream index used directly; the valid range per stream is 0 to
                // the maximums reported by getMaxVoice. Flags 0 means no UI and no sound.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, ringSize, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaSize, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmSize, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volSize, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, noticeSize, 0);

            }


        }

    }
    public static String getMaxVoice(Context context)
    {
        AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringSize=audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int mediaSize=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int alarmSize=audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int volSize=audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int noticeSize=audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // The order is ring, music, alarm, voice call, notification, comma-separated, e.g.
        // "7,15,7,5,7"; getCurrentVoice uses the same order, so values can be matched by position.
        return String.valueOf(ringSize)+","+String.valueOf(mediaSize)+","+String.valueOf(alarmSize)+","+String.valueOf(volSize)+","+String.valueOf(noticeSize);

    }
    public static String getCurrentVoice(Context context)
    {
        AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringSize=audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int mediaSize=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int alarmSize=audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int volSize=audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
       int noticeSize=audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Same order as getMaxVoice, so each current level can be compared with its maximum at the
        // same position.
        return String.valueOf(ringSize)+","+String.valueOf(mediaSize)+","+String.valueOf(alarmSize)+","+String.valueOf(volSize)+","+String.valueOf(noticeSize);

    }
    //设置闹铃
    public static void setAlarm(Context context, int hour, int minutes)
    {
        Intent alarmIntent=new Intent(AlarmClock.ACTION_SET_ALARM);
        String description="您设置的闹铃响了";
        alarmIntent.putExtra(AlarmClock.EXTRA_MESSAGE,description);
        alarmIntent.putExtra(AlarmClock.EXTRA_HOUR,hour);
        alarmIntent.putExtra(AlarmClock.EXTRA_MINUTES,minutes);
        // EXTRA_SKIP_UI asks the clock app to create the alarm without showing its screen.
        alarmIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);

    }
    //开启和关闭蓝牙
    public static void blueToothOpen(int isOpen)
    {
        BluetoothAdapter mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null)
        {
            // Only 1 turns Bluetooth on; any other value turns it off. Devices without Bluetooth
            // are left alone because the adapter is null.
            if(isOpen==1)
            {
                //开启蓝牙

                if(!mBluetoothAdapter.isEnabled())
                {
                    mBluetoothAdapter.enable();
                }
            }
            else
            {
                if(mBluetoothAdapter.isEnabled())
                {
                    mBluetoothAdapter.disable();
                }
            }
        }

    }

    //wifi开启
    public static void wifiOpen(Context context, int isOpen)
    {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // As with blueToothOpen, 1 enables Wi-Fi and every other value disables it; the state is
        // checked first so setWifiEnabled is called only when the state would change.
        if(isOpen==1)
        {
            if(!manager.isWifiEnabled())
                manager.setWifiEnabled(true);
        }else
        {
            if(manager.isWifiEnabled())
                manager.setWifiEnabled(false);
        }

    }




    //将图片压缩为JPEG并转为Base64字符串，图片为空时返回null
    public static String bitmapYasuo(Bitmap bmp,int imageSize)
    {
        ByteArrayOutputStream outputStream=null;
        String body=null;
        try {

          outputStream=new ByteArrayOutputStream();
           // A null bitmap skips compression, leaving body null.
           if(bmp!=null) {

               // Quality 100 is the highest JPEG quality, so the output is compressed as little as
               // the format allows.
               bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
               byte buf[]=outputStream.toByteArray();
               // Base64.DEFAULT inserts line breaks into long output, so the string may hold
               // newlines.
               body=Base64.encodeToString(buf, Base64.DEFAULT);
           }
        }finally{
            if(outputStream!=null){
                try {
                    outputStream.flush();
                    outputStream.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
        }

        return body;
    }


    //16进制字符串转byte数组
    public static byte[]  toByteArray(String hex)
    {
        // Lowercasing lets upper- and lower-case digits parse alike; two characters make one byte,
        // so an odd trailing character is ignored.
        hex = hex.toLowerCase();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0,j=0; i < bytes.length; i++,j=j+2) {
            byte one=(byte)(Character.digit(hex.charAt(j), HEX_RADIX) & 0xff);

            byte two=(byte)(Character.digit(hex.charAt(j+1), HEX_RADIX) & 0xff);
            // The first digit becomes the high nibble; e.g. "1aF0" becomes 0x1A, 0xF0.
            byte t=(byte) (one << 4|two);

            bytes[i] = t;
        }
        return bytes;
    }

    public  static String byteArrayToHexString(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder("");
        // Null and empty input both return null rather than an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and single digits get a
            // leading zero, so each byte yields exactly two lowercase characters; e.g. 0x0A, 0xFF
            // gives "0aff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }



}
