package com.dornebex.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/**
 * The user centre the user-centre screens return to once a change is made: the session's
 * account with its bound phone and email, as they are now. Back closes it.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sh_user_center"));
        SDKSettings.load(this);
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_center_title")))
                .setText(getString(ResourceUtil.getStringId(this, "sh_user_center")));
        findViewById(ResourceUtil.getId(this, "tv_center_right")).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_account_number"))).setText(SDKSettings.uname);
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_phone_number"))).setText(SDKSettings.phone);
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_email"))).setText(SDKSettings.mail);
        findViewById(ResourceUtil.getId(this, "ib_center_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
