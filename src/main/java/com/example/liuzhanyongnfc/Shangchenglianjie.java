/*
 * Lets the user type a link and writes it to an NFC tag held to the phone. Each edit of the text
 * field rebuilds ndefMessage and refreshes the size shown in TextView_size. onNewIntent writes
 * whatever message is current when a tag arrives and does not read the field itself. The views,
 * the watcher and foreground dispatch are set up only when onCreate finds NFC; dispatch is
 * switched on in onResume and off in onPause.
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

public class Shangchenglianjie extends Activity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Message built from the field's text, or null while the field is empty. onNewIntent writes it.
     */
    NdefMessage ndefMessage;
    EditText editText_wangzhi;
    TextView TextView_size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangchenglianjie);
        //获取NFC配置
        if(NFC_check.hasNfc(Shangchenglianjie.this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // Targets this same activity, so a tag detected under foreground dispatch is delivered
            // back here through onNewIntent.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
            //编辑商城的网址
            editText_wangzhi = findViewById(R.id.editText_wangzhi);
            //标签可用空间显示
            TextView_size = findViewById(R.id.TextView_size);
            //向EdittText添加监听方法
            editText_wangzhi.addTextChangedListener(watcher);
            //根据输入的内容返回NDEFmessage
            ndefMessage=NFC_check.getNdefmessage(String.valueOf(editText_wangzhi.getText()));
            //判断标签内存大小
            NFC_check.tagSizeShow(TextView_size,ndefMessage);
        }else{
            //NFC不可用
            Toast.makeText(Shangchenglianjie.this,"您的手机不支持NFC或NFC没有开启！",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Null while NFC is absent, so dispatch is never enabled and the watcher was never
        // attached either.
        if (mNfcAdapter!=null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Writes whatever afterTextChanged last stored; with the field empty there is none.
        if(ndefMessage!=null && NFC_check.writeTag(ndefMessage,detectedTag)){
            Toast.makeText(Shangchenglianjie.this, "写入完毕", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(Shangchenglianjie.this, "写入失败", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only afterTextChanged does any work. It rereads the whole field instead of using the
     * Editable passed in, so the result depends only on the final text, not on which part changed.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence string, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String shangcheng=String.valueOf(editText_wangzhi.getText());
            // An empty URI can't be built, so clearing the field drops the message and nothing is
            // written.
            if (!shangcheng.isEmpty()){
                ndefMessage=NFC_check.getNdefmessage(shangcheng);
                //标签大小提示
                NFC_check.tagSizeShow(TextView_size,ndefMessage);
            }else{
                ndefMessage=null;
                // The size display is reset to zero by hand, because there is no message for
                // NFC_check.tagSizeShow to measure.
                TextView_size.setText("当前数据占用标签容量（byte）：0");
            }
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
    /**
     * Bound from the layout; finishing returns to the previous screen, and any exception is shown
     * as a short toast instead of being thrown.
     */
    public void fanhui(View view){
        try{
            finish();//结束当前的activity的生命周期
        }catch (Exception e) {
            Toast.makeText(Shangchenglianjie.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
