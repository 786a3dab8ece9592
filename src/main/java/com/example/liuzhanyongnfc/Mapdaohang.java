/*
 * Builds a map-location NDEF message from either a pair of coordinates or a free-text address and
 * writes it to a tapped NFC tag. Two TextWatchers rebuild the shared ndefMessage field as the user
 * types and show its size in bytes. Each also clears the other input group, so only one source
 * stays filled. Foreground dispatch, enabled in onResume and disabled in onPause, routes tags to
 * onNewIntent. That method checks the inputs and writes the last message built, through
 * NFC_check.writeTag.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地图导航类
 */
public class Mapdaohang extends Activity {
    private NfcAdapter mNfcAdapter;
    /**
     * Holds the last message built by a watcher; onNewIntent writes it as is and does not rebuild
     * it from the fields.
     */
    NdefMessage ndefMessage;
    TextView TextView_size;
    private PendingIntent mPendingIntent;
    EditText editText_jingdu;
    EditText editText_weidu;
    EditText editText_dizhi;

    /**
     * Attached to both coordinate fields, so it runs on an edit to either but builds a message
     * only when both are non-empty. For 116.4 and 39.9 the URI is geo:116.4,39.9.
     */
    TextWatcher watcherJingwei = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            String jingdu = String.valueOf(editText_jingdu.getText());
            String weidu = String.valueOf(editText_weidu.getText());
            if (!jingdu.isEmpty() && !weidu.isEmpty()) {
                String strURI = "geo:" + jingdu+","+weidu;
                ndefMessage = NFC_check.getNdefmessage(strURI);
                int bytelen = ndefMessage.toByteArray().length;
                TextView_size.setText("当前数据占用标签容量（byte）：" + String.valueOf(bytelen));
                // Coordinates and address are exclusive. Clearing the address re-enters
                // watcherDizhi, which stops because the address is now empty.
                editText_dizhi.setText("");
            }
        }
    };
    /**
     * Percent-encodes the address with URLEncoder, so "a b" becomes a+b and the URI is
     * geo:0,0?q=a+b. If UTF-8 were unsupported the query would be left empty, giving geo:0,0?q=.
     */
    TextWatcher watcherDizhi = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            String dizhi = String.valueOf(editText_dizhi.getText());
            if (!dizhi.isEmpty()) {
                String percent;
                try {
                    percent = URLEncoder.encode(dizhi, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    percent="";
                    e.printStackTrace();
                }
                String strURI = "geo:0,0?q="+percent;
                ndefMessage = NFC_check.getNdefmessage(strURI);
                int bytelen = ndefMessage.toByteArray().length;
                TextView_size.setText("当前数据占用标签容量（byte）：" + String.valueOf(bytelen));
                // Clearing the coordinates re-enters watcherJingwei, which stops because one of them
                // is empty.
                editText_jingdu.setText("");
                editText_weidu.setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        if (NFC_check.hasNfc(this)) {
            this.mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            Intent intent = new Intent(this, getClass());
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        } else {
            Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG).show();
        }

        editText_jingdu = findViewById(R.id.editText_jingdu);
        editText_weidu = findViewById(R.id.editText_weidu);
        editText_dizhi = findViewById(R.id.editText_dizhi);
        // Both coordinate fields share one watcher instance.
        editText_jingdu.addTextChangedListener(watcherJingwei);
        editText_weidu.addTextChangedListener(watcherJingwei);
        editText_dizhi.addTextChangedListener(watcherDizhi);
        TextView_size = findViewById(R.id.TextView_size);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters send every discovered tag to this activity while it is resumed.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        String dizhi = editText_dizhi.getText().toString().trim();
        String jingdu = editText_jingdu.getText().toString().trim();
        String weidu = editText_weidu.getText().toString().trim();

        // Rejects a tap when there is no address and a coordinate is missing, or when all three
        // fields are filled; otherwise the stored message is written. An empty address with both
        // coordinates set, for example, writes the coordinate URI.
        if (dizhi.isEmpty() && (jingdu.isEmpty() || weidu.isEmpty())) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_LONG).show();
        } else if (!dizhi.isEmpty() && !jingdu.isEmpty() && !weidu.isEmpty()) {
            Toast.makeText(this, "经纬度或地址只能选择其中之一", Toast.LENGTH_LONG).show();
        } else {
            Tag det_tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // writeTag reports success as a boolean, and the result only selects the toast.
            if (NFC_check.writeTag(ndefMessage, det_tag)) {

                Toast.makeText(this, "写入完毕", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the enableForegroundDispatch in onResume.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Closes this screen; the View parameter fits a layout click handler.
     */
    public void fanhui(View view) {
        try {
            this.finish();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
