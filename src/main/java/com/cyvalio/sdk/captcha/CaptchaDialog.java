/*
 * Requests an SMS code for an account and phone on a worker thread and manages the "get code"
 * button around that request. The button is disabled while the request runs. It is enabled again
 * on a null response, a non-zero backend code or a cancel. On code 0 it shows a seconds countdown
 * and becomes clickable again when the countdown ends. The backend's message is toasted whatever
 * the code, unless it is empty.
 */
package com.cyvalio.sdk.captcha;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.response.DefaultResponse;
import com.cyvalio.sdk.core.util.LocalizedStrings;

/**
 * Asks the backend to send an SMS code to a phone and turns the "get code" button into a 60
 * second countdown. type: "1" bind phone, "2" reset password, "3" phone login.
 */
public class CaptchaDialog {
    /**
     * The wait before another code can be asked for; ticks come one second apart.
     */
    private static final long COUNTDOWN_MS = 60000;

    public void show(final Activity activity, final String account, final String phone, final String type,
                     final Button codeButton) {
        // Disabled before the request starts so repeated taps can't send several requests; each
        // outcome below enables it again, the success path only once the countdown ends.
        codeButton.setEnabled(false);
        new AsyncCallback<DefaultResponse>() {
            @Override
            public DefaultResponse doInBackground() {
                return SdkApi.getInstance(activity).verifyCode(account, phone, type, "");
            }

            @Override
            public void onPostExecute(DefaultResponse response) {
                // A null response is treated as a network failure: the button is freed at once and
                // a localized error string is shown.
                if (response == null) {
                    codeButton.setEnabled(true);
                    toast(activity, LocalizedStrings.getString(activity,
                            ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                toast(activity, response.message);
                if (response.code == 0) {
                    countDown(activity, codeButton);
                } else {
                    codeButton.setEnabled(true);
                }
            }

            @Override
            public void onCancelled() {
                codeButton.setEnabled(true);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private static void countDown(final Activity activity, final Button codeButton) {
        new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 59500 ms remaining shows "59s".
                codeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeButton.setText(LocalizedStrings.getString(activity,
                        ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
                codeButton.setEnabled(true);
            }
        }.start();
    }

    private static void toast(Activity activity, String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
