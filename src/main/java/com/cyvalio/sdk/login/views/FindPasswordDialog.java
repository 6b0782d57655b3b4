/*
 * Builds the password-recovery dialog. onCreate calls initViews, which inflates the layout, wires
 * a back action that returns to the login view, and fills the hotline, QQ and SMS texts from
 * ServiceContact. The SMS number and body stored there feed both the send button, which opens a
 * messaging app only when both are non-empty, and the tip line above it. A ViewFlipper holds the
 * recovery pages: showNextStep and showPreviousStep flip it and call setStep to mark the matching
 * step button, and currentStep records which page is shown. Every view field is assigned in
 * initViews, so the step methods and getters need the dialog to have been created first.
 */
package com.cyvalio.sdk.login.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.info.DeviceBaseInfo;
import com.cyvalio.sdk.core.info.ServiceContact;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.login.LoginManager;

public class FindPasswordDialog extends Dialog {

    /**
     * Both start empty and are replaced in initViews only by non-empty ServiceContact values; the
     * send button and the tip each treat an empty value as unavailable.
     */
    public String smsBody = "";
    public String phoneNumber = "";
    /**
     * The step methods keep this at 1 or 2 and use it to skip a flip when the requested page is
     * already shown.
     */
    public int currentStep = 1; // 当前步骤，默认第1步
    public TextView tipText;
    public ViewFlipper viewFlipper; // 视图翻页器
    /**
     * Template for the tip: every ASCII '?' becomes smsBody and every ASCII '!' becomes
     * phoneNumber. The full-width exclamation mark near the end is a different character and is
     * left as is.
     */
    public final String promptHtml = "<span><font color='#535353'>您可以使用绑定手机编辑短信</font><font color='#ff7700'>?</font><font color='#535353'>发送到  </font><font color='#ff7700'>!</font><font color='#535353'>找回密码！</font></span> ";
    public RelativeLayout backLayout;
    public TextView infoText;
    public TextView phoneHotlineText; // 热线
    public TextView phoneQqText; // QQ
    public TextView applyHotlineText; // 热线
    public TextView applyQqText; // QQ
    private Activity activity; // 上下文
    private AccountStore accountStore; // 账户存储
    private View rootView; // 根视图
    private LinearLayout stepsLayout; // 步骤标题布局
    private Button stepOneButton; // 第一步按钮
    private Button stepTwoButton; // 第二步按钮
    private Button sendButton; // 发送按钮
    private LinearLayout phoneRow; // 手机验证模块

    public FindPasswordDialog(Activity activity) {
        // The dialog style is resolved by resource name through ResUtil. The AccountStore is built
        // on the activity's base context.
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountStore = new AccountStore(activity.getBaseContext());
    }

    /**
     * Static accessor so the anonymous listeners can reach the host activity; the send button
     * starts its SMS intent through it.
     */
    public static Activity getActivity(FindPasswordDialog dialog) {
        return dialog.activity;
    }

    // 初始化视图
    private void initViews() {
        // Inflated with no parent, so the root's own layout params are not applied here. The back
        // view is found on rootView because content is not set until setContentView below.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_find_password_view"), null);
        backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog before asking LoginManager for the login view, so going back
                // swaps one screen for the other.
                FindPasswordDialog.this.dismiss();
                LoginManager.getInstance().showLoginView();
            }
        });

        setContentView(rootView);
        setCanceledOnTouchOutside(false); // 界面不可点击其他区域
        setCancelable(true); // 界面可取消显示

        // These lookups go through the dialog after setContentView, so they search the inflated
        // rootView.
        stepsLayout = (LinearLayout) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_title_steps"));
        stepOneButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_step1"));
        stepTwoButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_step2"));
        viewFlipper = (ViewFlipper) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_view_flipper"));

        tipText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_111"));
        sendButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_phone_send_bt"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values must be non-empty, otherwise the tap does nothing and no intent is
                // started.
                if (!phoneNumber.equals("") && !smsBody.equals("")) {
                    // An smsto: URI addresses the message to the configured number, and the
                    // sms_body extra pre-fills the text in the messaging app that opens.
                    Intent sendToIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                    sendToIntent.putExtra("sms_body", smsBody);
                    sendToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FindPasswordDialog.getActivity(FindPasswordDialog.this).startActivity(sendToIntent);
                }
            }
        });

        phoneRow = (LinearLayout) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_1_2"));
        // If the permission is missing or the lookup throws, the phone row stays hidden.
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, READ_PHONE_STATE is a runtime permission, so without the grant the
                // phone type is never read.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    phoneType = telephonyManager.getPhoneType();
                }
            } else {
                // Below API 23 the permission is granted at install, so the type is read directly.
                TelephonyManager telephonyManager = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                phoneType = telephonyManager.getPhoneType();
            }
        } catch (Exception e) {
            // 无法获取时按无电话功能处理
        }

        // Any phone type other than PHONE_TYPE_NONE, such as GSM, CDMA or SIP, shows the
        // phone-recovery row.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            phoneRow.setVisibility(View.GONE);
        } else {
            phoneRow.setVisibility(View.VISIBLE);
        }


        phoneHotlineText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_phone_hotline_tv"));
        phoneQqText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_phone_qq_tv"));
        applyHotlineText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_apply_hotline_tv"));
        applyQqText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_apply_qq_tv"));

        String qq = ServiceContact.getQq(activity.getBaseContext());
        String hotline = ServiceContact.getHotline(activity.getBaseContext());
        String smsContent = ServiceContact.getSmsContent(activity.getBaseContext());
        String smsNumber = ServiceContact.getSmsNumber(activity.getBaseContext());


        // Each contact text is set only for a non-empty value, otherwise the layout's own text
        // stays. replace swaps every lowercase x in the localized template, so a template holding
        // two x characters would show the hotline twice.
        if (hotline != null && !"".equals(hotline)) {
            phoneHotlineText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity.getBaseContext(), "mqaw_hotline")).replace("x", hotline));
            applyHotlineText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity.getBaseContext(), "mqaw_hotline")).replace("x", hotline));
        }
        if (qq != null && !"".equals(qq)) {
            phoneQqText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity.getBaseContext(), "mqaw_qq")).replace("x", qq));
            applyQqText.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity.getBaseContext(), "mqaw_qq")).replace("x", qq));
        }

        if (smsContent != null && !"".equals(smsContent)) {
            smsBody = smsContent;
        }

        if (smsNumber != null && !"".equals(smsNumber)) {
            phoneNumber = smsNumber;
        }


        // The tip shows only when both SMS values are set and DeviceBaseInfo.DevFlags.flagSecond
        // is 0; every other case hides it. The null checks always pass, because both fields start
        // as empty strings and are only ever given non-empty values.
        if (smsBody != null && !"".equals(smsBody) && phoneNumber != null && !"".equals(phoneNumber) && DeviceBaseInfo.DevFlags.flagSecond == 0) {
            String displayText = promptHtml
                    .replace("!", phoneNumber)
                    .replace("?", smsBody);
            tipText.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the font tags into colored spans for display.
            tipText.setText(Html.fromHtml(displayText));
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * 获得第二步按钮
     */
    public Button getStepTwoButton() {
        return stepTwoButton;
    }

    /**
     * Going back updates the step header before currentStep and uses left-to-right animations, the
     * mirror of showNextStep.
     */
    public void showPreviousStep() {
        if (currentStep == 1)  // 如果当前处于步骤一，就不执行后续操作
            return;

        setStep(View.VISIBLE, 1);
        currentStep = 1;
        viewFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_in_left_to_right"));
        viewFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_out_left_to_right"));
        viewFlipper.showPrevious();
    }

    /**
     * 显示下一步
     */
    public void showNextStep() {
        if (currentStep == 2) // 如果当前已经显示第二步，则直接执行返回
            return;

        // The animations must be set before showNext, because the flipper reads them at the moment
        // it changes child.
        currentStep = 2;
        setStep(View.VISIBLE, 2);
        viewFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_in_right_to_left"));
        viewFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_out_right_to_left"));
        viewFlipper.showNext();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views exist only after this runs, which happens when the dialog is first created or
        // shown.
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * 设置步骤布局
     */
    public void setStep(int visibility, int step) {
        // Visibility applies to the whole step header. A step other than 1 or 2 changes only the
        // visibility and leaves both buttons' selection unchanged.
        stepsLayout.setVisibility(visibility);

        if (step == 1) {
            stepOneButton.setSelected(true);
            stepTwoButton.setSelected(false);
        } else if (step == 2) {
            stepOneButton.setSelected(false);
            stepTwoButton.setSelected(true);
        }
    }

    public Button getStepOneButton() {
        return stepOneButton;
    }
}
