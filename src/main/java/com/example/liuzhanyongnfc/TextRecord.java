/*
 * Decodes the text of an NFC Forum Text record: parse checks the record kind, reads the status
 * byte to pick the charset and skip the language code, and wraps the remaining bytes in an
 * immutable holder.
 */
package com.example.liuzhanyongnfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * NFC Forum文本记录（well-known类型"T"）
 */
public class TextRecord {
    private final String mText;

    private TextRecord(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /**
     * 状态字节：第7位为1表示UTF-16，否则UTF-8；低6位为语言代码长度，其后为文本。
     * 不是文本记录时抛出IllegalArgumentException。
     */
    public static TextRecord parse(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
                || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new IllegalArgumentException("不是文本记录");
        }
        byte[] payload = record.getPayload();
        Charset encoding = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageLength = payload[0] & 0x3F;
        // Example: status 0x02 with language "en" gives UTF-8, languageLength 2, and text from
        // index 3 to the end; payload[0] is read unchecked, so the payload must hold at least that
        // byte.
        return new TextRecord(new String(payload, 1 + languageLength,
                payload.length - 1 - languageLength, encoding));
    }
}
