/*
 * Confirms removing the email bound to the signed-in account. It shows the stored email and
 * account name, and the commit click sends only the session token from SDKSettings to the
 * presenter. receiveUserUnBandEmail returns to UserCenterActivity on code 0 and gives no feedback
 * for any other code.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.usercenter.UnbandEmailPresenter;
import com.dornebex.usercenter.UnbandEmailView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandEmailActivity extends BaseActivity<UnbandEmailView, UnbandEmailPresenter> implements UnbandEmailView, View.OnClickListener {

    private static TextView emailText, accountText, commitButton;

    @Override
    protected UnbandEmailPresenter createPresenter() {
        return new UnbandEmailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "sh_user_unbind_email");
    }

    @Override
    protected void initViews() {
        baseSetContentView(null);
        getRightButton().setVisibility(View.INVISIBLE);
        emailText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        commitButton = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));
        emailText.setText(SDKSettings.mail);
        // The label is the localized prefix followed directly by the account name, with no
        // separator added.
        accountText.setText(getString(ResourceUtil.getStringId(this, "sh_your_account_number")) + SDKSettings.uname);
        commitButton.setOnClickListener(this);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_sure_unband_email")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
            // No input is gathered on this screen; the stored token is the only value passed to
            // the presenter.
            presenter.userUnBandEmail(this, SDKSettings.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String data) {
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "sh_unband_email_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            // Same return path as the other user-center screens: status usercenter plus the
            // clear-top flag.
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
