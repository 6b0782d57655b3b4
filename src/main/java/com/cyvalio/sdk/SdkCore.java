/*
 * Keeps one shared SdkCore that holds the activity its two server calls run against. init stores
 * the activity, sends a game-login request through SdkApi inside an AsyncCallback, and turns the
 * reply into the listener's onSuccess or onFailed in onPostExecute. refresh sends a game-quit
 * request the same way and ignores the reply. Both read the stored field rather than their
 * parameter, so init is expected first: refresh fills the field only while it is still null.
 */
package com.cyvalio.sdk;

import android.app.Activity;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.info.GameLoginInfo;
import com.cyvalio.sdk.core.request.GameLoginRequest;
import com.cyvalio.sdk.core.request.GameQuitRequest;
import com.cyvalio.sdk.core.response.ExtendedResponse;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.listener.InitSdkListener;

public class SdkCore {
    private static SdkCore instance;
    /**
     * Overwritten by every init and filled by refresh only while null; doInBackground and
     * getActivity read this field, not the method parameters.
     */
    private Activity activity = null;

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void init(final Activity activity, final InitSdkListener listener) {
        Logger.info("init Sdk " + activity + " " + listener);
        this.activity = activity;
        new AsyncCallback<GameLoginInfo>() {
            @Override
            public GameLoginInfo doInBackground() {
                // Reads the field at run time, so another init arriving before this runs changes
                // which context the pending request uses.
                SdkApi sdkApi = SdkApi.getInstance(SdkCore.this.activity.getBaseContext());
                GameLoginRequest request = new GameLoginRequest(0);
                return sdkApi.gameLogin(request);
            }

            @Override
            public void onPostExecute(GameLoginInfo gameLoginInfo) {
                if (gameLoginInfo != null) {
                    // Code 0 is the only success. Any other code, with or without a message,
                    // and a null reply report SDK_INIT_FAILED.
                    if (gameLoginInfo.code == 0) {
                        listener.onSuccess();
                        return;
                    }
                    String message = gameLoginInfo.message;
                    if (message == null || "".equals(message)) {
                        listener.onFailed(InitSdkListener.SDK_INIT_FAILED_DES);
                        return;
                    }
                    listener.onFailed(InitSdkListener.SDK_INIT_FAILED_DES);
                    return;
                }
                listener.onFailed(InitSdkListener.SDK_INIT_FAILED_DES);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public Activity getActivity() {
                return SdkCore.this.activity;
            }
        }.execute();

    }

    public void refresh(Activity activity) {
        // Keeps an activity already stored by init; for example, after init(A), refresh(B) still
        // sends through A.
        if (this.activity == null) {
            this.activity = activity;
        }
        new AsyncCallback<ExtendedResponse>() {
            @Override
            public ExtendedResponse doInBackground() {
                GameQuitRequest request = new GameQuitRequest();
                request.setValue("");
                return SdkApi.getInstance(SdkCore.this.activity).gameQuit(request);
            }

            @Override
            public void onPostExecute(ExtendedResponse extendedResponse) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public Activity getActivity() {
                return SdkCore.this.activity;
            }
        }.execute();

    }

}
