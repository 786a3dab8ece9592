package com.example.liuzhanyongnfc.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Part of the NFC tag stand-in. Robolectric's own shadow of BasicTagTechnology fakes connect,
 * close and isConnected with a flag, so the Tag never learns which technology is connected and
 * every read or write throws "Call connect() first!". This one runs the real methods against
 * the tag service (NfcTagStub). Enabled for all tests by robolectric.properties.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowTagConnection {
    @RealObject
    private Object realObject;

    @Implementation
    protected void connect() throws IOException {
        reflector(Real.class, realObject).connect();
    }

    @Implementation
    protected void close() throws IOException {
        reflector(Real.class, realObject).close();
    }

    @Implementation
    protected boolean isConnected() {
        return reflector(Real.class, realObject).isConnected();
    }

    @ForType(className = "android.nfc.tech.BasicTagTechnology")
    interface Real {
        @Direct
        void connect() throws IOException;

        @Direct
        void close() throws IOException;

        @Direct
        boolean isConnected();
    }
}
