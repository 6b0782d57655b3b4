/*
 * Lets the signed-in account bind a phone number. Requesting a code sends the stored account name,
 * the typed password and the typed phone to the presenter. Binding sends the same fields plus the
 * typed code. The view callbacks receiveUserBandPhoneGetCode and receiveUserBandPhone handle the
 * results: a successful code request starts a 60-second countdown on the code button and arms SMS
 * auto-fill, and a successful bind returns to UserCenterActivity. The countdown timer, the SMS
 * observer and the awaitingSmsCode flag are shared by these callbacks, and onDestroy releases the
 * timer and observer.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.usercenter.BandPhonePresenter;
import com.dornebex.usercenter.BandPhoneView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own BandPhoneView and as the click listener registered on the get-code and commit
 * buttons.
 */
public class UserCenterBandPhoneActivity extends BaseActivity<BandPhoneView, BandPhonePresenter> implements BandPhoneView, View.OnClickListener {

    EditText phoneInput, codeInput, pwdInput;
    TextView accountText, commitButton;
    Button getCodeButton;
    private SmsContentObserver smsObserver;
    /**
     * Both durations must stay declared above countDownTimer, because its initializer reads them
     * and Java runs field initializers top to bottom. 60 000 ms in 1 000 ms steps gives roughly
     * one tick per second for a minute.
     */
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1 * 1000;
    private CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (!(getCodeButton == null)) {
                    // Integer division truncates the remaining time to whole seconds, so 42 700 ms
                    // left shows the label followed by 42s.
                    getCodeButton.setText(getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, "sh_get_code_time")) + millisUntilFinished / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs when the countdown ends, and the commit click and onDestroy also call it directly
        // to put the button back into its enabled get-code state.
        @Override
        public void onFinish() {
            try {
                if (!(getCodeButton == null)) {
                    getCodeButton.setEnabled(true);
                    // The int overload of setText loads the string resource with that id.
                    getCodeButton.setText(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, "sh_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected BandPhonePresenter createPresenter() {
        return new BandPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "sh_user_band_phone");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "tv_get_code")) {
            // Sends whatever the password and phone fields hold, empty strings included, and does
            // no local check before the request.
            presenter.userBandPhoneGetCode(this, SDKSettings.uname, pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString());
        } else if (id == ResourceUtil.getId(this, "iv_phone_band_commit")) {
            // onFinish is called by hand to re-enable the button and reset its label. cancel then
            // stops any pending tick from overwriting that label while the bind request is in
            // flight.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            presenter.userBandPhone(this, SDKSettings.uname, pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString(), codeInput.getEditableText()
                    .toString());
        }
    }

    @Override
    protected void initViews() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "sh_band_phone")));
        baseSetContentView(null);
        phoneInput = (EditText) findViewById(ResourceUtil.getId(this, "et_phone_input"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(this, "et_code_input"));
        pwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        getCodeButton = (Button) findViewById(ResourceUtil.getId(this, "tv_get_code"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
        commitButton = (TextView) findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));

        accountText.setText(SDKSettings.uname);
        // The observer is created and registered only when the code field exists, so onDestroy
        // must null-check it before unregistering.
        if (codeInput != null) {
            smsObserver = new SmsContentObserver(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Fills in the code taken from an incoming SMS while a code request is pending
                    if (msg.what == SmsContentObserver.MSG_CODE && awaitingSmsCode) {
                        // msg.obj holds the code posted by the observer. Clearing the flag means
                        // only the first code after each successful request is written, so later
                        // SMS changes cannot overwrite the field.
                        codeInput.setText(msg.obj.toString());
                        awaitingSmsCode = false;
                    }
                }
            });
            Uri uri = Uri.parse("content://sms");
            getContentResolver().registerContentObserver(uri, true, smsObserver);
        }
        getCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Same stop sequence as the commit click, so ticks cannot reach the button after the
        // activity is gone, followed by releasing the observer registration.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    /**
     * Starts false, so SMS activity before any code request is ignored. Each code-0 response sets
     * it, and the SMS handler clears it after one fill.
     */
    private boolean awaitingSmsCode = false;

    @Override
    public void receiveUserBandPhone(int code, String data) {
        // Only 0 and -1 give feedback; any other code leaves the screen unchanged.
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_band_phone_success")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            // Returns to the user center, passing status usercenter and the clear-top flag to
            // Utils.startActivity.
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_band_phone_fail")));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int code, String data) {
        if (code == 0) {
            try {
                new JSONObject(data).getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flag is armed before the countdown starts, so an SMS arriving during the minute
            // fills the field. The button shows 60s until onTick replaces it with the prefixed
            // label.
            awaitingSmsCode = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_get_phone_code_fail")));
        } else if (code == -7) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_band_phone_hasband")));
        } else if (code == -8) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_band_account_hasband")));
        } else if (code == -9) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_band_pwd_error")));
        }
    }
}
