/*
 * Sets, changes or removes the password on a MIFARE Ultralight-family NFC tag. onCreate wires two
 * inputs capped at 8 characters and a radio group whose checked label selects the mode and hides
 * the field that mode does not use. While the activity is in front, foreground dispatch sends any
 * tapped tag to onNewIntent. There both inputs become 4-byte passwords, the tag's page count is
 * found by reading until addresses wrap, and raw READ (0x30), WRITE (0xA2) and PWD_AUTH (0x1B)
 * commands are sent for the checked mode. onResume and onPause must pair the enabling and
 * disabling of that dispatch.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * 主要功能为lock功能，即初始化设置密码，修改密码，清除密码等各个功能集成类
 */
public class Lock extends Activity {
    /**
     * Null when NFC_check.hasNfc fails; onResume and onPause then skip dispatch.
     */
    private NfcAdapter mNfcAdapter;
    NdefMessage ndefMessage;
    /**
     * Targets this same activity, so a tag tapped under foreground dispatch arrives through
     * onNewIntent instead of starting a new screen.
     */
    private PendingIntent mPendingIntent;
    EditText editText_newpass;
    EditText editText_oldpass;
    /**
     * Labels for the two inputs; onNewIntent declares EditText locals with these same names that
     * shadow them.
     */
    TextView oldpass;
    TextView newpass;
    /**
     * Read in two places: its listener switches field visibility, and onNewIntent scans its
     * children for the checked button to choose the tag commands.
     */
    RadioGroup radgroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Without NFC the adapter stays null, so the screen still opens but never receives tags.
        if (NFC_check.hasNfc(this)) {
            this.mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            Intent intent = new Intent(this, getClass());
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        } else {
            Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG).show();
        }

        editText_oldpass = findViewById(R.id.editText_oldpass);
        editText_newpass = findViewById(R.id.editText_newpass);
        oldpass=findViewById(R.id.TV_oldpass);
        newpass=findViewById(R.id.TV_newpass);

        // Caps the old password at charMaxNum characters. When the text captured in
        // beforeTextChanged is longer, the character just before the cursor is removed. Typing a
        // ninth character at the end leaves the cursor at 9, so delete(8, 9) drops it. setText
        // re-enters this watcher, but the text is back to 8 characters, so the branch is skipped.
        editText_oldpass.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 8;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取光标位置
                editStart = editText_oldpass.getSelectionStart();
                editEnd = editText_oldpass.getSelectionEnd();
                if (temp.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    //超出最大输入长度的内容从后向前截取
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText_oldpass.setText(s);
                    // Puts the cursor back at its pre-trim index, because setText moves it.
                    editText_oldpass.setSelection(tempSelection);
                }
            }
        });

        // Same 8-character cap as the old-password watcher, applied to the new password.
        editText_newpass.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 8;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取光标位置
                editStart = editText_newpass.getSelectionStart();
                editEnd = editText_newpass.getSelectionEnd();
                if (temp.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    //超出最大输入长度的内容从后向前截取
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText_newpass.setText(s);
                    editText_newpass.setSelection(tempSelection);
                }
            }
        });

        // The switch below matches on each button's label, so these strings must equal the layout
        // text exactly. Initial setup shows only the new password, change shows both, and clear
        // shows only the old one. A hidden field gets the factory password ffffffff, which its
        // mode does not use, so that onNewIntent's length check passes.
        radgroup = findViewById(R.id.radioGroup);
        radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                //设置关联，radiogroup——>radiobutton
                RadioButton rd = findViewById(i);
                try {
                    switch (rd.getText().toString()) {
                        case "初始设置新密码":
                            oldpass.setVisibility(View.GONE);
                            editText_oldpass.setVisibility(View.GONE);
                            editText_oldpass.setText("ffffffff");
                            newpass.setVisibility(View.VISIBLE);
                            editText_newpass.setVisibility(View.VISIBLE);
                            break;
                        case "修改密码":
                            oldpass.setVisibility(View.VISIBLE);
                            editText_oldpass.setVisibility(View.VISIBLE);
                            newpass.setVisibility(View.VISIBLE);
                            editText_newpass.setVisibility(View.VISIBLE);
                            break;
                        case "清除密码":
                            oldpass.setVisibility(View.VISIBLE);
                            editText_oldpass.setVisibility(View.VISIBLE);
                            newpass.setVisibility(View.GONE);
                            editText_newpass.setVisibility(View.GONE);
                            editText_newpass.setText("ffffffff");
                            break;
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters and tech lists send every discovered tag to this activity while it is
        // resumed.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        EditText oldpass = findViewById(R.id.editText_oldpass);
        EditText newpass = findViewById(R.id.editText_newpass);
        // Both fields need 8 characters; a field that the mode hides was filled in
        // onCheckedChanged. Only the first 8 are used.
        if (oldpass.getText().length() < 8 || newpass.getText().length() < 8) {
            Toast.makeText(getApplicationContext(), "原密码及新密码必须为8位！", Toast.LENGTH_SHORT).show();
            return;
        }
        //密码框内容(限制为8位十六进制密码)
        String oldpass_1 = oldpass.getText().toString().substring(0, 2);
        String oldpass_2 = oldpass.getText().toString().substring(2, 4);
        String oldpass_3 = oldpass.getText().toString().substring(4, 6);
        String oldpass_4 = oldpass.getText().toString().substring(6, 8);
        String newpass_1 = newpass.getText().toString().substring(0, 2);
        String newpass_2 = newpass.getText().toString().substring(2, 4);
        String newpass_3 = newpass.getText().toString().substring(4, 6);
        String newpass_4 = newpass.getText().toString().substring(6, 8);
        // The 0xFF fill is fully overwritten by the four assignments that follow.
        byte[] oldPass = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        oldPass[0] = NFC_check.toByteArray(oldpass_1)[0];
        oldPass[1] = NFC_check.toByteArray(oldpass_2)[0];
        oldPass[2] = NFC_check.toByteArray(oldpass_3)[0];
        oldPass[3] = NFC_check.toByteArray(oldpass_4)[0];
        byte[] newPass = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        newPass[0] = NFC_check.toByteArray(newpass_1)[0];
        newPass[1] = NFC_check.toByteArray(newpass_2)[0];
        newPass[2] = NFC_check.toByteArray(newpass_3)[0];
        newPass[3] = NFC_check.toByteArray(newpass_4)[0];
        Tag det_tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        //辨别当前NFC卡radio
        String[] techList = det_tag.getTechList();
        for (String tech : techList) {
            if (tech.contains("MifareUltralight")) {
                MifareUltralight mifareUlTag = MifareUltralight.get(det_tag);
                try {
                    try {
                        mifareUlTag.connect();
                        //计算空标签大小（byte）
                        String first_book_string = NFC_check.byteArrayToHexString(mifareUlTag.readPages(0)).substring(0, 8);
                        //读出空标签后判断可用空间：逐页读取，直到读到的内容与第0页相同（读取地址已回绕）
                        int amount_pages = 0;
                        int book = 1;
                        boolean wrapped = false;
                        // readPages(book) starts at page book, so characters 8 to 16 are page
                        // book+1, and after book++ that page number equals book. On a 45-page tag
                        // the read at 44 returns pages 44, 0, 1 and 2, page 0 matches, book
                        // becomes 45 and the loop stops. The 99999 bound only ends the loop when
                        // no match is found.
                        while (book < 99999) {
                            String tag_book_string = NFC_check.byteArrayToHexString(mifareUlTag.readPages(book)).substring(8, 16);
                            book++;
                            if (tag_book_string.equals(first_book_string)) {
                                wrapped = true;
                                break;
                            }
                            amount_pages = book;
                        }
                        // On a match the loop breaks before updating amount_pages, so the page
                        // count is set here.
                        if (wrapped) {
                            amount_pages = book;
                        }
                        //设置lock位、标志位
                        int nPwdnum2 = amount_pages - 2;
                        amount_pages = amount_pages - 4;
                        // The checked radio button, found by scanning the group's children, picks
                        // the command sequence; the outer break stops after the first checked one.
                        for (int i=0;i<radgroup.getChildCount();i++){
                            RadioButton rd = (RadioButton) radgroup.getChildAt(i);
                            if (rd.isChecked()){
                                switch (rd.getText().toString()){
                                    // Writes the password page with no authentication, then
                                    // enables protection. The password goes in first so protection
                                    // never turns on around a password the user did not choose.
                                    case "初始设置新密码": {
                                        //更改密码2（无原密码）
                                        mifareUlTag.transceive(new byte[]{(byte) 0xA2,
                                                (byte) nPwdnum2, newPass[0], newPass[1], newPass[2], newPass[3],});
                                        //开启标志位
                                        byte[] read_PACK = new byte[]{(byte) 0x30, (byte) amount_pages};
                                        byte[] current_PACK = mifareUlTag.transceive(read_PACK);
                                        if (current_PACK != null && current_PACK.length >= 16) {
                                            // READ returns four pages starting at the
                                            // configuration page. WRITE sends back its first three
                                            // bytes unchanged and makes only the fourth 0x04,
                                            // which on NTAG21x tags makes page 4 the first
                                            // protected page.
                                            byte byPack = (byte) 0x04;
                                            byte[] newPack = new byte[]{(byte) 0xA2, (byte) amount_pages, current_PACK[0], current_PACK[1], current_PACK[2], byPack};
                                            mifareUlTag.transceive(newPack);
                                        }
                                        break;
                                    }
                                    // Authenticates with PWD_AUTH and the old password. A reply of
                                    // at least two bytes counts as success, and only then is the
                                    // flag re-set and the new password written.
                                    case "修改密码": {
                                        //更改密码（密码认证）
                                        byte[] byte_password = mifareUlTag.transceive(new byte[]{
                                                (byte) 0x1B,
                                                oldPass[0],
                                                oldPass[1],
                                                oldPass[2],
                                                oldPass[3],});
                                        if (byte_password != null && byte_password.length >= 2) {
                                            //开启标志位
                                            byte[] read_PACK = new byte[]{(byte) 0x30, (byte) amount_pages};
                                            byte[] current_PACK = mifareUlTag.transceive(read_PACK);
                                            if (current_PACK != null && current_PACK.length >= 16) {
                                                byte byPack = (byte) 0x04;
                                                byte[] newPack = new byte[]{(byte) 0xA2, (byte) amount_pages, current_PACK[0], current_PACK[1], current_PACK[2], byPack};
                                                mifareUlTag.transceive(newPack);
                                            }
                                            //更改密码2（无原密码）
                                            mifareUlTag.transceive(new byte[]{(byte) 0xA2,
                                                    (byte) nPwdnum2, newPass[0], newPass[1], newPass[2], newPass[3],});
                                        }
                                        break;
                                    }
                                    // Authenticates the same way, then sets the fourth
                                    // configuration byte to 0xFF, which on NTAG21x tags leaves no
                                    // page protected. Only afterwards is the password reset to FF
                                    // FF FF FF.
                                    case "清除密码": {
                                        byte[] byte_password1 = mifareUlTag.transceive(new byte[]{
                                                (byte) 0x1B,
                                                oldPass[0],
                                                oldPass[1],
                                                oldPass[2],
                                                oldPass[3],});
                                        if (byte_password1 != null && byte_password1.length >= 2) {
                                            //关闭标志位
                                            byte[] read_PACK = new byte[]{(byte) 0x30, (byte) amount_pages};
                                            byte[] current_PACK = mifareUlTag.transceive(read_PACK);
                                            if (current_PACK != null && current_PACK.length >= 16) {
                                                byte byPack = (byte) 0xff;
                                                byte[] newPack = new byte[]{(byte) 0xA2, (byte) amount_pages, current_PACK[0], current_PACK[1], current_PACK[2], byPack};
                                                mifareUlTag.transceive(newPack);
                                            }
                                            //密码重置为0xFF
                                            mifareUlTag.transceive(new byte[]{(byte) 0xA2,
                                                    (byte) nPwdnum2, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,});
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Reached when the mode's commands run without throwing. An exception from
                        // connect, readPages or transceive goes to the catch and its message is
                        // shown instead.
                        Toast.makeText(this, "成功！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } finally {
                    // The connection is closed even after a failed command; a failure while
                    // closing is ignored.
                    if (mifareUlTag != null) {
                        try {
                            mifareUlTag.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the enableForegroundDispatch from onResume before the activity leaves the
        // foreground.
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
