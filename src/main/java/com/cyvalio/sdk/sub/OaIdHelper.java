/*
 * Adapter between the MSA mdid library and OaIdCallback: getDeviceIds calls MdidSdkHelper.InitSdk
 * with this object as the IIdentifierListener. The library's OnSupport call then forwards the
 * IdSupplier to the callback given to the constructor, dropping a null supplier.
 */
package com.cyvalio.sdk.sub;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaIdHelper implements IIdentifierListener {
    private OaIdHelper.OaIdCallback _listener;

    public OaIdHelper(OaIdHelper.OaIdCallback listener) {
        this._listener = listener;
    }

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        if (this._listener != null) {
            // The isSupport flag is not forwarded; the callback reads supplier.isSupported()
            // instead.
            this._listener.onSupplied(_supplier);
        }

    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        // The InitSdk return code is only printed and logged; results reach the caller solely
        // through OnSupport.
        int nres = this.CallFromReflect(cxt);
        long timeEnd = System.currentTimeMillis();
        System.out.print("" + nres);
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(nres));
    }

    public interface OaIdCallback {
        void onSupplied(IdSupplier supplier);
    }
}
