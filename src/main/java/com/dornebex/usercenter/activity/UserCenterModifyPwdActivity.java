/*
 * Changes the signed-in account's password. The commit click captures the account name and new
 * password into fields, then sends the old, new and confirmation values to the presenter. On a 0
 * result, receiveUserModifyPwd writes the captured password to the deepsea_self preferences and to
 * the local user table, then returns to UserCenterActivity. Codes -1, -2 and -9 show toasts.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.usercenter.ModifyPwdPresenter;
import com.dornebex.usercenter.ModifyPwdView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.UserCenterApi;
import com.dornebex.util.Utils;

public class UserCenterModifyPwdActivity extends BaseActivity<ModifyPwdView, ModifyPwdPresenter> implements ModifyPwdView, View.OnClickListener {

    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private TextView commitButton, accountText;
    /**
     * Captured at click time so the success handler stores exactly the values that were sent, even
     * if the fields change while the request is pending.
     */
    private String userName;
    private String newPassword;

    @Override
    protected ModifyPwdPresenter createPresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "sh_user_modify_pwd");
    }

    @Override
    protected void initViews() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_ing")));
        baseSetContentView(null);
        oldPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        newPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));
        confirmPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));
        commitButton = (TextView) findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));

        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_account_number"));

        accountText.setText(SDKSettings.uname);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "iv_usercenter_commit")) {

            this.userName = SDKSettings.uname;
            this.newPassword = newPwdInput.getEditableText().toString();
            presenter.userModifyPwd(this, userName, oldPwdInput.getEditableText().toString(), newPassword, confirmPwdInput.getEditableText().toString());
        }
    }

    @Override
    public void receiveUserModifyPwd(int code, String data) {
        // Codes other than 0, -1, -2 and -9 give no feedback.
        if (code == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_success")));
            SharedPreferences preferences = getSharedPreferences("deepsea_self", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("password", newPassword);
            // commit writes synchronously and blocks until the write is done, so the value is
            // persisted before the next screen starts.
            editor.commit();
            // The password and name each pass through escapeSql before being spliced into the
            // statement. time gets the current epoch milliseconds.
            new UserCenterApi(UserCenterModifyPwdActivity.this).excuteSql("update user set time = '" + System.currentTimeMillis() + "',pwd = '" + escapeSql(newPassword)
                    + "' where name = '" + escapeSql(userName) + "'");
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -1) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_modify_pwd_fail")));
        } else if (code == -2) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_http_param_error")));
        } else if (code == -9) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, "shsdk_input_wrong_pwd")));
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For it's this returns it''s, which SQL reads back as it's. A null stays null.
        return value == null ? null : value.replace("'", "''");
    }

}
