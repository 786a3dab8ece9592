/*
 * Maps each one-byte URI identifier code of an NFC Forum URI record to the prefix it stands for,
 * built once in a static initializer and exposed read-only.
 */
package com.example.liuzhanyongnfc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * NFC Forum URI记录的前缀代码（0x00到0x23）及其对应的字符串
 */
public class UriPrefix {
    public static final Map<Byte, String> URI_PREFIX_MAP;

    static {
        String[] prefixes = {"", "http://www.", "https://www.", "http://", "https://", "tel:",
                "mailto:", "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://",
                "smb://", "nfs://", "ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://",
                "urn:", "pop:", "sip:", "sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://",
                "tcpobex://", "irdaobex://", "file://", "urn:epc:id:", "urn:epc:tag:",
                "urn:epc:pat:", "urn:epc:raw:", "urn:epc:", "urn:nfc:"};
        Map<Byte, String> map = new HashMap<Byte, String>();
        for (int i = 0; i < prefixes.length; i++) {
            // Keys are Byte, so lookups must pass a byte; an int such as get(3) boxes to Integer
            // and finds nothing.
            map.put((byte) i, prefixes[i]);
        }
        URI_PREFIX_MAP = Collections.unmodifiableMap(map);
    }
}
