package com.cyvalio.sdk.managementCenter.views;

import android.content.Context;

import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.view.DialogHost;

/**
 * Binding another phone in place of the one the account has: the bind form in its change mode,
 * which names the phone bound now.
 */
public class ChangeBindPhoneView extends BindPhoneDialog {

    public ChangeBindPhoneView(Context context, DialogHost host, boolean isUpdate) {
        super(context, host, isUpdate, DeviceInfo.getBindPhone(context), DeviceInfo.getBindPhone(context));
    }
}
