/*
 * Runs a two-step password reset dialog built on a ViewFlipper: one page for the phone number and
 * a verification code, one for the new password. The code button checks the phone and hands the
 * request to CaptchaDialog. The submit button checks all three inputs, sends them through SdkApi
 * on an AsyncCallback and shows a waiting dialog. On success the account and new password are
 * saved to AccountStore and AccountHistory, and a TipDialog shows the result. Views exist only
 * after onCreate runs initViews, and currentStep keeps the step bar and the flipper in step.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvalio.sdk.captcha.CaptchaDialog;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.dialog.TipDialog;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.ServiceContact;
import com.cyvalio.sdk.core.listener.FocusHighlightListener;
import com.cyvalio.sdk.core.response.FindPasswordBody;
import com.cyvalio.sdk.core.response.FindPasswordResponse;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginManager;

public class FindPasswordDialog2 extends Dialog {
    public static final int REQUEST_CODE = 753951;

    public static boolean sShowing = false;

    public EditText phoneInput;
    public EditText codeInput;
    /**
     * Both start empty and are replaced in initViews only when ServiceContact returns a non-empty
     * value.
     */
    public String serviceTime = "";
    public String serviceHours = "";
    public TextView hotlineText;
    public TextView qqText;

    public EditText newPasswordInput;
    public TipDialog resultDialog;

    /**
     * Replaced on every submit, so it holds only the most recent request.
     */
    public AsyncCallback<AuthInfo> requestCallback = null;

    private View rootView;

    private Activity activity;
    private RelativeLayout eyeContainer;

    private ImageView phoneIcon;
    private ImageView codeIcon;
    private ImageView eyeIcon;
    private ImageView passwordIcon;
    public RelativeLayout backLayout;
    private LinearLayout stepsLayout;
    private Button step1Button;
    private Button step2Button;
    private Button verifyCodeButton;
    public ViewFlipper stepFlipper;
    /**
     * Holds 1 or 2 and matches the page the flipper shows; the step methods check it so that a
     * repeated call does not flip again.
     */
    public int currentStep = 1;

    private Button submitButton;

    private AccountStore accountCache;

    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Only stores the activity and opens the account store; the view fields stay null until the
     * first show() triggers onCreate.
     */
    public FindPasswordDialog2(Activity context) {
        super(context, ResUtil.getStyleId(context, "mqaw_login_dialog"));
        activity = context;
        accountCache = new AccountStore(context.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Inputs are trimmed and checked in the order phone, code, password; the first one that fails
     * shows its message as a toast and returns before any request is made. Because of the trim, a
     * password with surrounding spaces is sent and saved without them.
     */
    private void submitPasswordReset() {
        final String phone = phoneInput.getText().toString().trim();
        String phoneError = InputValidator.validatePhone(phone, getContext());
        if (!phoneError.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(phoneError);
            return;
        }
        final String code = codeInput.getText().toString().trim();
        String codeError = InputValidator.validateCode(code, getContext());
        if (!codeError.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(codeError);
            return;
        }
        final String password = newPasswordInput.getText().toString().trim();
        String passwordError = InputValidator.validatePassword(UserTypeEnum.SDK, password, getContext());
        if (!passwordError.equals(InputValidator.OK)) {
            LoginManager.getInstance().showToastMsg(passwordError);
            return;
        }

        // doInBackground runs the network call away from the UI thread; onPostExecute handles the
        // result and is the only place the waiting dialog is closed.
        requestCallback = new AsyncCallback<AuthInfo>() {
            @Override
            public Activity getActivity() {
                return FindPasswordDialog2.this.activity;
            }

            @Override
            public FindPasswordResponse doInBackground() {
                return SdkApi.getInstance(getContext()).findPassword(phone, code, password);
            }

            @Override
            public void onPostExecute(AuthInfo response) {
                LoginManager.getInstance().cancelWaitingDialog();
                // A null response means the request produced nothing and leads to the
                // network-error toast in the else branch.
                if (response != null) {
                    // This cast holds because doInBackground() returns a FindPasswordResponse.
                    FindPasswordResponse result = (FindPasswordResponse) response;
                    FindPasswordBody body = result.body;
                    // Code 0 means success. The returned account is saved with type 1, source
                    // sourceTag and the current time.
                    if (result.code == 0) {
                        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
                        record.autoLoginFlag = 1;
                        record.username = body.accountName;
                        record.password = password;
                        record.mobile = body.phoneNumber;
                        record.source = AccountHistory.sourceTag;
                        record.timestamp = System.currentTimeMillis();
                        // The hasAccount check picks an update over an insert, so a reset for an
                        // account already stored rewrites its record instead of adding another.
                        if (accountCache.hasAccount(record)) {
                            accountCache.updateAccount(record);
                        } else {
                            accountCache.insertAccount(record);
                        }

                        // The account is also recorded in AccountHistory under the SDK user type
                        // value, with an empty string as the last argument.
                        AccountHistory.saveAccount(getContext(), new AccountHistory.AccountListener(body.accountName, password, AccountHistory.sourceTag, System.currentTimeMillis(), UserTypeEnum.SDK.getValue(), ""));

                        // The message shows the account name and the new password in plain text,
                        // separated by <br> tags.
                        String msg = "账号：" + body.accountName + "<br>密码：" + password + "<br>修改成功！";
                        resultDialog = new TipDialog(
                                activity, false, msg, new View.OnClickListener() {
                            public void onClick(View v) {
                                // Closing the success dialog also dismisses the reset-password view.
                                resultDialog.cancel();
                                LoginManager.getInstance().dismissResetPasswordView();
                            }
                        });
                        resultDialog.show();
                    } else {
                        // A failure with a non-empty message shows it and clears the code field,
                        // so the user must enter a fresh code; a failure with a null or empty
                        // message changes nothing on screen.
                        String msg = result.message;
                        if (msg != null && !"".equals(msg)) {
                            LoginManager.getInstance().showToastMsg(result.message);
                            codeInput.setText("");
                        }
                    }
                } else {
                    LoginManager.getInstance().showToastMsg(LocalizedStrings.getString(getContext(), ResUtil.getStringId(getContext(), "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {
            }
        };

        // The request starts before the waiting dialog is shown. onPostExecute is the only place that
        // closes it.
        requestCallback.execute();

        LoginManager.getInstance().showWaitingDialog();
    }

    /**
     * Inflates the layout, sets it as content and only then wires the views, because
     * this.findViewById searches the content view.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_find_password_two_view"), null);

        // This lookup uses the inflated tree directly, so it works before setContentView.
        backLayout = rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dismiss() does not run a cancel listener; the back area closes this dialog and
                // asks LoginManager to show the login view again.
                FindPasswordDialog2.this.dismiss();
                LoginManager.getInstance().showLoginView();
            }
        });

        setContentView(rootView);
        // A tap outside the dialog does not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // Every id is resolved by name at runtime through ResUtil, using the activity's base
        // context.
        stepsLayout = (LinearLayout) this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_title_steps"));
        step1Button = (Button) this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_step1"));
        step2Button = (Button) this.findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_step2"));

        stepFlipper = (ViewFlipper) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_view_flipper"));

        phoneIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_phone_img"));
        phoneInput = (EditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_phonenumber_et"));
        // The icon's selected state follows the field's focus, so the icon is highlighted while
        // the phone field is being edited.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setSelected(true);
                } else {
                    phoneIcon.setSelected(false);
                }
            }
        });


        codeIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_vcode_img"));
        codeInput = (EditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_code_et"));
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeIcon.setSelected(true);
                } else {
                    codeIcon.setSelected(false);
                }
            }
        });

        passwordIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_pass1_img"));
        newPasswordInput = (EditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_new_password_et"));
        // The new-password field gets its icon highlight from FocusHighlightListener instead of an
        // inline listener.
        newPasswordInput.setOnFocusChangeListener(new FocusHighlightListener(passwordIcon));
        // setImeOptions replaces the field's IME options; this flag stops the keyboard from
        // opening the full-screen extract editor.
        newPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        eyeContainer = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_find_eye_img_container"));
        eyeIcon = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // The eye starts unselected with the eye_off drawable, which matches a hidden password.
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
        eyeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected eye means the password is shown. Each tap flips the selected state,
                // swaps the drawable and switches the input type between the password and
                // visible-password variations of text.
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_on"));
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });

        // This id is resolved with getContext() rather than the base context used for the other
        // views.
        verifyCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_get_verfiy_code_bt"));
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setSelected(false);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.isAllowed() lets repeated taps through only when it allows them; a
                // tap it refuses does nothing.
                if (ClickGuard.isAllowed()) {
                    String phone = phoneInput.getText().toString().trim();
                    String phoneError = InputValidator.validatePhone(phone, activity);
                    // The phone number is checked before the captcha opens, and a null result also
                    // counts as a failure here.
                    if (phoneError == null || !phoneError.equals(InputValidator.OK)) {
                        LoginManager.getInstance().showToastMsg(phoneError);
                        return;
                    }
                    CaptchaDialog captchaDialog = new CaptchaDialog();
                    // Sending the code is handed to CaptchaDialog.show, which receives the
                    // activity, the checked phone number and the code button.
                    captchaDialog.show(activity, "", phone, "2", verifyCodeButton);
                }
            }
        });

        submitButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_submit_btn"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same click guard keeps repeated taps from starting several reset requests.
                if (ClickGuard.isAllowed()) {
                    submitPasswordReset();
                }
            }
        });

        hotlineText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_apply_hotline_tv"));
        qqText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_apply_qq_tv"));
        String qq = ServiceContact.getQq(activity.getBaseContext());
        String hotline = ServiceContact.getHotline(activity.getBaseContext());
        String time = ServiceContact.getServiceTime(activity.getBaseContext());
        String hours = ServiceContact.getServiceHours(activity.getBaseContext());
        // Each contact line is shown only when non-empty. It is parsed as HTML, and
        // LinkMovementMethod makes its links respond to taps.
        if (hotline != null && !"".equals(hotline)) {
            hotlineText.setText(Html.fromHtml(hotline));
            hotlineText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (qq != null && !"".equals(qq)) {
            qqText.setText(Html.fromHtml(qq));
            qqText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (time != null && !"".equals(time)) {
            serviceTime = time;
        }
        if (hours != null && !"".equals(hours)) {
            serviceHours = hours;
        }
    }

    /**
     * Gives other code access to the step-bar buttons; both return null before onCreate.
     */
    public Button getStep1Button() {
        return step1Button;
    }

    public Button getStep2Button() {
        return step2Button;
    }

    /**
     * Does nothing when already on step 1. Otherwise it selects the first step button, sets the
     * left-to-right animations and then flips back; the animations must be set before showPrevious
     * for the flip to use them.
     */
    public void showPreviousStep() {
        if (currentStep != 1) {
            updateSteps(View.VISIBLE, 1);
            currentStep = 1;
            stepFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_in_left_to_right"));
            stepFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_out_left_to_right"));
            stepFlipper.showPrevious();
        }
    }

    /**
     * Example: with currentStep 1 it sets 2, selects the second step button, sets the
     * right-to-left animations and flips forward. A second call does nothing, which matters
     * because ViewFlipper.showNext wraps around from the last child to the first.
     */
    public void showNextStep() {
        if (currentStep != 2) {
            currentStep = 2;
            updateSteps(View.VISIBLE, 2);
            stepFlipper.setInAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_in_right_to_left"));
            stepFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(activity.getBaseContext(), "mqaw_find_out_right_to_left"));
            stepFlipper.showNext();
        }
    }


    /**
     * Sets the step bar's visibility and selects the button for the given step. Steps other than 1
     * and 2 change only the visibility.
     */
    public void updateSteps(int visible, int step) {
        stepsLayout.setVisibility(visible);
        if (step == 1) {
            step1Button.setSelected(true);
            step2Button.setSelected(false);
        } else if (step == 2) {
            step1Button.setSelected(false);
            step2Button.setSelected(true);
        }
    }

}
