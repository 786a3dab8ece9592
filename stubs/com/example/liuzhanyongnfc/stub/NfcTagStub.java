package com.example.liuzhanyongnfc.stub;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;

/**
 * Stand-in for an NFC tag, a device that no machine here has: the tag service behind an
 * android.nfc.Tag. It keeps the NDEF message written to it and, for the raw MIFARE Ultralight
 * commands, a 45-page NTAG213-like page memory (the two memories are kept apart).
 */
public class NfcTagStub implements INfcTag {
    public static final int PAGES = 45, CFG0 = 41, PWD = 43, PACK = 44;
    /** The raw pages: page 0 holds the UID, CFG0 byte 3 is AUTH0, PWD the password. */
    public final byte[][] pages = new byte[PAGES][];
    public NdefMessage message;
    private int ndefTech;
    private final int capacity;
    private final boolean readOnly;
    private boolean authenticated;

    /**
     * @param ndefTech TagTechnology.NDEF, NDEF_FORMATABLE for a blank tag, or 0 for neither
     */
    public NfcTagStub(int ndefTech, int capacity, boolean readOnly) {
        this.ndefTech = ndefTech;
        this.capacity = capacity;
        this.readOnly = readOnly;
        pages[0] = new byte[]{0x04, 0x11, 0x22, (byte) 0xBF};
        for (int i = 1; i < PAGES; i++) {
            pages[i] = new byte[4];
        }
        pages[CFG0][3] = (byte) 0xFF;
        Arrays.fill(pages[PWD], (byte) 0xFF);
    }

    /** The tag as a phone discovers it, with NfcA, MifareUltralight and the NDEF technology. */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        Bundle ultralight = new Bundle();
        ultralight.putBoolean("isulc", false);
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", capacity);
        ndef.putInt("ndefcardstate", readOnly ? 1 : 2);
        ndef.putInt("ndeftype", 2);
        byte[] uid = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        if (ndefTech == 0) {
            return new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
                    new Bundle[]{nfcA, ultralight}, 1, 0, this);
        }
        return new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT, ndefTech},
                new Bundle[]{nfcA, ultralight, ndef}, 1, 0, this);
    }

    public static NfcTagStub of(Tag tag) {
        return (NfcTagStub) tag.getTagService();
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        int page = data[1] & 0xFF;
        if (data[0] == 0x30 && page < PAGES) {
            // READ: pages n to n+3, wrapping past the last page to page 0
            byte[] out = new byte[16];
            for (int i = 0; i < 4; i++) {
                System.arraycopy(pages[(page + i) % PAGES], 0, out, 4 * i, 4);
            }
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, out);
        }
        if (data[0] == (byte) 0xA2 && page < PAGES && (authenticated || page < (pages[CFG0][3] & 0xFF))) {
            // WRITE: pages from AUTH0 on only after a successful PWD_AUTH
            System.arraycopy(data, 2, pages[page], 0, 4);
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[]{0x0A});
        }
        if (data[0] == 0x1B && Arrays.equals(Arrays.copyOfRange(data, 1, 5), pages[PWD])) {
            // PWD_AUTH: the 2-byte PACK answers a matching password
            authenticated = true;
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, Arrays.copyOf(pages[PACK], 2));
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        if (readOnly || msg.toByteArray().length > capacity) {
            return ErrorCodes.ERROR_IO;
        }
        message = msg;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        if (ndefTech != TagTechnology.NDEF_FORMATABLE) {
            return ErrorCodes.ERROR_IO;
        }
        ndefTech = TagTechnology.NDEF;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean isNdef(int handle) {
        return ndefTech == TagTechnology.NDEF;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return message;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return !readOnly;
    }

    @Override
    public int connect(int handle, int technology) {
        return ErrorCodes.SUCCESS;
    }

    /** Called by close(): the tag is selected anew, which ends a PWD_AUTH. */
    @Override
    public int reconnect(int handle) {
        authenticated = false;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public int[] getTechList(int handle) {
        return null;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    @Override
    public Tag rediscover(int handle) {
        return null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
