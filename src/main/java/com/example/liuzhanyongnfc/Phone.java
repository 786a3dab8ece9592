/*
 * Writes a phone number typed by the user onto an NFC tag as a tel: message. onCreate sets up the
 * adapter and pending intent only when NFC_check.hasNfc agrees, and onResume and onPause switch
 * foreground dispatch on and off around the visible period. Each tag that arrives in onNewIntent
 * triggers one validate, build and write pass, and the result is shown as a toast.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Phone extends Activity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        //获取NFC配置
        if(NFC_check.hasNfc(Phone.this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // The pending intent targets this same activity, so a tag seen during foreground
            // dispatch comes back here through onNewIntent rather than going to another app.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        }else{
            //NFC不可用
            Toast.makeText(Phone.this,"您的手机不支持NFC或NFC没有开启！",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // mNfcAdapter stays null when onCreate found no NFC, so both lifecycle calls are skipped
        // and no tag is dispatched here.
        if (mNfcAdapter!=null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        EditText editText_Phone = findViewById(R.id.editText_Phone);
        //判断是否为合法的电话号码
        if (NFC_check.isPhone(editText_Phone)){
            // The number is read from the field when the tag arrives, so an entry of 12345 builds
            // the message from tel:12345.
            NdefMessage tagMessage=NFC_check.getNdefmessage("tel:"+editText_Phone.getText());
            if(NFC_check.writeTag(tagMessage,detectedTag)){
                Toast.makeText(Phone.this, "写入完毕", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(Phone.this, "写入失败", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(Phone.this, "电话号码位数不对", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
    public void fanhui(View view){
        try{
            finish();//结束当前的activity的生命周期
        }catch (Exception e) {
            Toast.makeText(Phone.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
