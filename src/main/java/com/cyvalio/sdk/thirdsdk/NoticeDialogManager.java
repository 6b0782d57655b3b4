/*
 * Shows notice dialogs through one lazily created singleton. showNoticeDialog picks a
 * LoadingDialog or a ConfirmDialog by message type and replaces their button handlers so that the
 * positive button also calls dismissDialog on the singleton. PayDialog drives the payment hooks
 * here, handleMessage, reportPayment and onPayActivityAttach, from its order response.
 */
package com.cyvalio.sdk.thirdsdk;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.pay.PayActivity;

public class NoticeDialogManager {
    private static NoticeDialogManager instance;
    private ConfirmDialog noticeDialog;
    public static boolean isShowingDialog;
    private static Class cachedClass;
    private UserTypeEnum userType;
    private int state = 0;
    public static boolean isSdkReady;

    private NoticeDialogManager() {
    }

    /**
     * synchronized so that two threads cannot both see null and create two instances.
     */
    public static synchronized NoticeDialogManager getInstance() {
        if (instance == null) {
            instance = new NoticeDialogManager();
        }
        return instance;
    }

    public void onActivityAttach(Activity activity) {
    }

    public void onPayActivityAttach(PayActivity payActivity) {
    }

    public void handleMessage(final String message) {
    }

    public void reportPayment(String orderNo, String payToken, String notifyUrl, int payType, String deviceId, double amount) {
    }

    public void onActivityDetach(Activity activity) {
    }

    public void handleError(String error) {
    }

    public void dismissDialog() {
    }


    public UserTypeEnum getUserType() {
        return userType;
    }


    public int getState() {
        return state;
    }


    /**
     * Type 102 selects the LoadingDialog, with its ensure button as the positive one; every other
     * value, including 0 or negatives, gets a ConfirmDialog. Setting listeners here replaces the
     * handlers the dialogs install themselves, so only these run. Each call creates a new dialog
     * and keeps no reference to it, so this method leaves nothing to close it later.
     */
    public void showNoticeDialog(Activity activity, int msgType, String message) {
        if (msgType == 102) {
            LoadingDialog loadingDialog = new LoadingDialog(activity, message);
            loadingDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.cancel();
                }
            });
            loadingDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.cancel();
                    NoticeDialogManager.getInstance().dismissDialog();
                }
            });
            loadingDialog.show();
        } else {

            ConfirmDialog confirmDialog = new ConfirmDialog(activity, message);
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });

            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                    NoticeDialogManager.getInstance().dismissDialog();
                }
            });

            confirmDialog.show();
        }
    }


}
