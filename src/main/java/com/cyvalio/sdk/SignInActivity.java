/*
 * Runs one third-party sign-in inside a short-lived activity. startLogin stores the caller's
 * callback in a static field and launches the activity with the chosen login type. onCreate looks
 * up the matching provider, hands it the callback and starts its flow, and onActivityResult
 * forwards results back to that same provider. Google and Huawei providers are initialised before
 * login, Huawei asynchronously so that it logs in only after init succeeds, while Facebook logs in
 * directly. A missing provider reports "Not Supported" and finishes, and a loading dialog covers
 * the activity until finish dismisses it.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.sdk.core.callback.LoginCallback;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.config.AppConfig;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.model.LoginType;
import com.cyvalio.sdk.core.provider.LoginProvider;
import com.cyvalio.sdk.core.provider.LoginProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    // Intent 参数 login_type
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Static so it carries over from startLogin into the new activity instance; each startLogin
     * call replaces the previous caller's callback.
     */
    public static LoginCallback callback;
    public Activity activity;
    public LoginType loginType;

    public LoadingDialog loadingDialog;

    public static void startLogin(Context context, LoginType loginType, LoginCallback callback) {
        SignInActivity.callback = callback;

        Intent intent = new Intent();
        intent.putExtra(LOGIN_TYPE, loginType);

        // Needed because the context may be an application context, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // 此处无需要处理
    }

    @Override
    public void finish() {
        // loadingDialog is only created when onCreate did not already finish, so early failure
        // paths skip this; the dismiss is posted to the UI thread.
        if (loadingDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the login type read in onCreate; any other type, or null, is
        // ignored.
        if (loginType != null && loginType.equals(LoginType.GOOGLE)) {
            LoginProviderManager.getInstance().getProvider(LoginType.GOOGLE).onActivityResult(requestCode, resultCode, data);
        } else if (loginType != null && loginType.equals(LoginType.FACEBOOK)) {
            LoginProviderManager.getInstance().getProvider(LoginType.FACEBOOK).onActivityResult(requestCode, resultCode, data);
        } else if (loginType != null && loginType.equals(LoginType.HUAWEI_HW)) {
            LoginProviderManager.getInstance().getProvider(LoginType.HUAWEI_HW).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 28 and above the window is made fullscreen and allowed to extend into short-edge
        // display cutouts.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
            //全屏显示状态
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        this.activity = this;
        Intent intent = getIntent();
        // Null if the intent carries no login type; then no branch below runs and only the loading
        // dialog is shown.
        loginType = (LoginType) intent.getSerializableExtra(LOGIN_TYPE);

        if (loginType != null && loginType.equals(LoginType.GOOGLE)) {
            LoginProvider platformProvider = LoginProviderManager.getInstance().getProvider(LoginType.GOOGLE);
            if (platformProvider != null) {
                platformProvider.setCallback(callback);
                // The Google provider receives its configuration as a JSON string holding the app
                // id; a JSONException is only printed, and init still runs with whatever the
                // object holds.
                JSONObject object = new JSONObject();
                try {
                    object.put("appId", AppConfig.appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                platformProvider.init(activity, object.toString(), null);
                platformProvider.login(activity, null);
            } else {
                callback.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType != null && loginType.equals(LoginType.FACEBOOK)) {
            LoginProvider platformProvider = LoginProviderManager.getInstance().getProvider(LoginType.FACEBOOK);
            if (platformProvider != null) {
                platformProvider.setCallback(callback);
                platformProvider.login(activity, null);
            } else {
                callback.onFailed("Not Supported");
                activity.finish();
            }
        } else if (loginType != null && loginType.equals(LoginType.HUAWEI_HW)) {
            LoginProvider platformProvider = LoginProviderManager.getInstance().getProvider(LoginType.HUAWEI_HW);
            if (platformProvider != null) {
                platformProvider.setCallback(callback);
                // Login waits for the Huawei init callback: onSuccess starts it, and onFailed
                // reports the message and closes the activity.
                platformProvider.init(activity, "", new ResultCallback() {
                    @Override
                    public void onFailed(String message) {
                        callback.onFailed(message);
                        activity.finish();
                    }

                    @Override
                    public void onSuccess(String s) {
                        platformProvider.login(activity, null);
                    }
                });
            } else {
                callback.onFailed("Not Supported");
                activity.finish();
            }
        }
        // Skipped on the paths that already called finish; otherwise the finish override
        // dismisses it.
        if (!isFinishing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }
}
