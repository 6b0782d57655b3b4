/*
 * Singleton that gets the device's advertising identifiers. init stores a SubOaIdListener and
 * starts OaIdHelper, whose callback later copies the OAID, VAID, AAID and support flag into an
 * OaIdInfo and passes it to that listener. Nothing is reported when the supplier or the listener
 * is null, or when starting the helper throws.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Application;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.cyvalio.sdk.sub.entity.OaIdInfo;
import com.cyvalio.sdk.sub.listener.SubOaIdListener;

public class OaId {
    private static OaId instance = null;
    public String oaidVersion = "1.0.25";
    private SubOaIdListener subOaIdListener;

    private OaId() {
    }

    public static synchronized OaId getInstance() {
        if (instance == null) {
            instance = new OaId();
        }
        return instance;
    }

    public void onCreate(Application application) {
    }

    public void init(Activity activity, SubOaIdListener subOaIdListener) {
        // The callback reads this field when it fires, so a later init replaces the listener for
        // any result still pending.
        this.subOaIdListener = subOaIdListener;

        try {
            OaIdHelper.OaIdCallback listener = new OaIdHelper.OaIdCallback() {
                @Override
                public void onSupplied(IdSupplier supplier) {
                    if (supplier != null && OaId.this.subOaIdListener != null) {
                        OaIdInfo oaIdInfo = new OaIdInfo();
                        oaIdInfo.oaId = supplier.getOAID();
                        oaIdInfo.vaId = supplier.getVAID();
                        oaIdInfo.aaId = supplier.getAAID();
                        oaIdInfo.isSupport = supplier.isSupported();
                        OaId.this.subOaIdListener.onSupport(oaIdInfo);
                    }
                }
            };
            OaIdHelper helper = new OaIdHelper(listener);
            helper.getDeviceIds(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
