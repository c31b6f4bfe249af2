/*
 * Redirects nativeHelper's native methods to PushNativeEngine's static methods of the same names,
 * so the push service runs entirely in the JVM.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.jni.EventCallback;
import com.yy.pushsvc.jni.PushNativeEngine;
import com.yy.pushsvc.jni.nativeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/** Binds nativeHelper's natives (libyypushsvc) to the push stand-in engine; the library is not loaded. */
@Implements(nativeHelper.class)
public class ShadowNativeHelper {
    @RealObject
    private nativeHelper real;

    /**
     * Empty, so loading nativeHelper runs none of its static initializer.
     */
    @Implementation protected static void __staticInitializer__() { }
    /**
     * Hands the engine the real object's private listener field, so the engine's events reach that
     * object's callback.
     */
    @Implementation protected void nativeInit() { PushNativeEngine.nativeInit((EventCallback) ReflectionHelpers.getField(real, "listener")); }
    @Implementation protected static void setup(char appcode, byte[] token, byte[] imei, byte[] resourcePath, int debug) { PushNativeEngine.setup(appcode, token, imei, resourcePath, debug); }
    @Implementation protected static void sendRequest(int evt, byte[] data) { PushNativeEngine.sendRequest(evt, data); }
    @Implementation protected static void startService() { PushNativeEngine.startService(); }
    @Implementation protected static void stopService() { PushNativeEngine.stopService(); }
}
