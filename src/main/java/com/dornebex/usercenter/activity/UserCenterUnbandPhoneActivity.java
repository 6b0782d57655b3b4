/*
 * Lets the signed-in account remove its bound phone. The get-code click sends the session token,
 * and a 0 result disables the button and runs a 60-second countdown on it. The commit click stops
 * the countdown and sends the token with the typed code. receiveUserUnBandPhone returns to
 * UserCenterActivity on success. No SMS observer is registered here, so the code has to be typed
 * by hand.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.usercenter.UnbandPhonePresenter;
import com.dornebex.usercenter.UnbandPhoneView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandPhoneActivity extends BaseActivity<UnbandPhoneView, UnbandPhonePresenter> implements UnbandPhoneView, View.OnClickListener {

    private TextView phoneText, accountText, getCodeButton, commitButton;
    private EditText codeInput;
    /**
     * Must stay above countDownTimer, whose initializer reads both values when the activity is
     * constructed.
     */
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1 * 1000;
    private CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (!(getCodeButton == null)) {
                    // Whole seconds by integer division, so 1 999 ms left shows the label followed
                    // by 1s.
                    getCodeButton.setText(getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this, "sh_get_code_time")) + millisUntilFinished / 1000 + "s");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also called directly by the commit click and onDestroy, so the button is re-enabled and
        // relabelled whether or not the minute ran out.
        @Override
        public void onFinish() {
            try {
                if (!(getCodeButton == null)) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this, "sh_get_code"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected UnbandPhonePresenter createPresenter() {
        return new UnbandPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "sh_user_unbind_phone");
    }

    @Override
    protected void initViews() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_phone")));
        baseSetContentView(null);
        phoneText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        getCodeButton = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
        commitButton = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));
        commitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneText.setText(SDKSettings.phone);
        accountText.setText(SDKSettings.uname);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
            // The token alone identifies the request, and a second tap before a response arrives
            // sends another request, because the button is disabled only on a 0 result.
            presenter.userUnBandPhoneGetCode(this, SDKSettings.token);
        } else if (id == ResourceUtil.getId(this, "usercenter_unband_commit")) {
            // Resets the button before cancel, so it is usable again if the unbind request fails
            // and a new code is needed.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            presenter.userUnBandPhone(this, SDKSettings.token, codeInput.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps later ticks from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void receiveUserUnBandPhone(int code, String data) {
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_unband_success_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -11) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_your_account_unbind_phone")));
        } else if (code == -2) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_find_pwd_param_error")));
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_your_send_code_error")));
        }else {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_request_time_out_tip")));
        }
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int code, String data) {
        if (code == 0) {
            getCodeButton.setEnabled(false);
            // 60s shows at once, until the timer's ticks replace it with the prefixed label.
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (code == -11) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_your_account_unbind_phone")));
        } else if (code == -2) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_find_pwd_param_error")));
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_your_send_code_error")));
        }
    }
}
