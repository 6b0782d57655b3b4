/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), which the registry here
 * does not serve. It asks no device service: InitSdk hands over the ids the device's identifier
 * service was given through setDeviceIds (by the game, an example or a test). By default the
 * device has none; the listener then hears isSupport false and empty ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    /**
     * Calls the listener at once with the ids the device service holds. Returns 0 when it holds
     * an OAID, -1 when it has none.
     */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final String o;
        final String v;
        final String a;
        synchronized (MdidSdkHelper.class) {
            o = oaid;
            v = vaid;
            a = aaid;
        }
        final boolean supported = o.length() > 0;
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return o;
            }

            @Override
            public String getVAID() {
                return v;
            }

            @Override
            public String getAAID() {
                return a;
            }

            @Override
            public boolean isSupported() {
                return supported;
            }
        };
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return supported ? 0 : -1;
    }

    /** The ids the device's identifier service hands over from now on; null counts as none. */
    public static synchronized void setDeviceIds(String oaid, String vaid, String aaid) {
        MdidSdkHelper.oaid = oaid == null ? "" : oaid;
        MdidSdkHelper.vaid = vaid == null ? "" : vaid;
        MdidSdkHelper.aaid = aaid == null ? "" : aaid;
    }
}
