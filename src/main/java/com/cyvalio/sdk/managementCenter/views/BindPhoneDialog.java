/*
 * Lets the signed-in user bind a phone number to the account, inside a DialogHost that must be a
 * ManagementCenterActivity. Two constructors build an editable form through initViews. The
 * constructor that takes boundPhone instead inflates a read-only layout that only says a phone is
 * already bound, so the form fields stay null for that instance. The code button validates input
 * and opens a CaptchaDialog. The submit button validates username, phone and code, then sends the
 * bind request in the background and shows a waiting dialog that the result handler closes.
 * Countdown ticks come in as handler messages that relabel the code button, and attach and detach
 * show or hide the host's title bar.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.captcha.CaptchaDialog;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.core.result.BindRequest;
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.ui.BindSuccessView;
import com.cyvalio.sdk.core.util.ClickGuard;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

public class BindPhoneDialog extends BaseView {

    /**
     * Message code the handler matches to spot countdown ticks; every other message goes to the
     * default Handler handling.
     */
    public static final int WHAT_COUNTDOWN_TICK = 753951;
    /**
     * 标记当前View是否已脱离窗口
     */
    public static boolean detached = false;

    public Button verifyCodeButton;
    public Button submitButton;

    public EditText usernameEdit;
    public EditText passwordEdit;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView changeBindMsg;
    public LinearLayout changeBindLayout;

    public ImageView userIcon;
    public ImageView phoneIcon;
    public ImageView codeIcon;

    /**
     * Starting number of seconds that startCountdown writes into the code button label.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Null until the first submit; kept so onCancel can cancel a request that is still running.
     */
    public AsyncCallback<AuthInfo> requestCallback = null;
    public AsyncTask<String, Integer, Integer> countdownTask = null;

     public DialogHost host;
     public ManagementCenterActivity activity = null;
     public Context context;
    public boolean isChangeBind = false;
    public String newPhone;
    public String displayPhone;
    private TextView alreadyBoundMsg = null;
    private String boundPhone = "";

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this view.
     * msg.obj must be non-null, because its toString is used as the seconds left. For example obj
     * 42 gives the label "42" followed by the localized retry text, while obj 0 or "0" restores
     * the button.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_COUNTDOWN_TICK) {
                String secondsText = msg.obj.toString();
                // Comparing text means an Integer 0 and a String "0" both end the countdown.
                if ("0".equals(secondsText)) {
                    onCountdownFinished(BindPhoneDialog.this);
                } else if (verifyCodeButton != null){
                    verifyCodeButton
                            .setText(secondsText + LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again")));
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };



    /**
     * Used for first-time binding, so the change-bind notice is hidden. The cast throws
     * ClassCastException if host is not a ManagementCenterActivity.
     */
    public BindPhoneDialog(Context context, DialogHost host) {
        super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view"));
        this.context = context;
        this.host = host;
        this.activity = (ManagementCenterActivity)host;
        this.isChangeBind = false;
        initViews();
    }
    /**
     * Shows a read-only layout with no form and no initViews call. The bound phone number is put
     * into the message text.
     */
    public BindPhoneDialog(Context context, DialogHost host, String boundPhone) {
        super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view_done"));
        this.context = context;
        this.host = host;
        this.activity = (ManagementCenterActivity)host;
        this.isChangeBind = false;
        this.boundPhone = boundPhone;
        initAlreadyBoundMsg();
    }

    /**
     * Used when changing the bound phone. When isUpdate is true, displayPhone must be non-null,
     * because initViews passes it to String.replace, which throws on null.
     */
    public BindPhoneDialog(Context context, DialogHost host, boolean isUpdate, String phone, String displayPhone) {
        super(context, ResUtil.getLayoutId(context, "mqaw_bind_phone_view"));
        this.context = context;
        this.host = host;
        this.activity = (ManagementCenterActivity)host;

        this.isChangeBind = isUpdate;
        newPhone = phone;
        this.displayPhone = displayPhone;

        initViews();
    }

    /**
     * Static entry point for the handler's zero tick. The dialog is passed in explicitly.
     */
    public static void onCountdownFinished(BindPhoneDialog dialog) {
        dialog.resetVerifyButton();
    }

    /**
     * Checks username, then phone, then code. The first check that fails shows its message as a
     * toast and stops, so the user sees one error at a time. Only after all three pass is the
     * request sent.
     */
    private void submitBind() {
        final String username = usernameEdit.getText().toString().trim();
        String usernameError = InputValidator.validateUsername(UserTypeEnum.SDK, username,getContext(), null);
        // Each validator returns InputValidator.OK on success and otherwise returns the text to
        // show.
        if (!usernameError.equals(InputValidator.OK)) {
            host.showToastMsg(usernameError);
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        String phoneCheck = InputValidator.validatePhone(phone, getContext());
        if (!phoneCheck.equals(InputValidator.OK)) {
            host.showToastMsg(phoneCheck);
            return;
        }
        final String code = codeEdit.getText().toString().trim();
        String codeCheck = InputValidator.validateCode(code, getContext());
        if (!codeCheck.equals(InputValidator.OK)) {
            host.showToastMsg(codeCheck);
            return;
        }
        // Stored in the field so onCancel can stop this request.
        requestCallback = new AsyncCallback<AuthInfo>() {

            @Override
            public BindRequest doInBackground() {
                // Passes the literal 1 and the MOBILE user type value along with the trimmed
                // inputs.
                return SdkApi.getInstance(getContext()).bindUnbindPhone(username, phone, code, 1, UserTypeEnum.MOBILE.getValue());
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onPostExecute(AuthInfo response) {
                // Closed first, whatever the outcome, to balance showWaitingDialog in submitBind.
                host.cancelWaitingDialog();
                if (response != null) {
                    // The cast depends on doInBackground returning a BindRequest.
                    BindRequest bindResponse = (BindRequest)response;
                    // Only code 0 counts as success. Any other code shows the server message.
                    if (bindResponse.code == 0) {
                        // A running countdown is stopped once the bind succeeds.
                        if (countdownTask != null) {
                            countdownTask.cancel(true);
                        }
                        // When the activity was opened only to bind a phone, the caller's callback
                        // gets 0, the token, the bound phone and the reply message, and the activity closes.
                        // Without a callback the activity just goes back. The trim calls require
                        // the stored name and token to be non-null.
                        if (ManagementCenterActivity.isOpenedForBindPhone == true) {
                            activity.showToastMsg(LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_directly_bind_phone_done")));
                            if (ManagementCenterActivity.bindCallback != null) {
                                String userId = DeviceInfo.getUserId(context);
                                String username = DeviceInfo.getUserName(context).trim();
                                String sessionToken = DeviceInfo.getToken(context).trim();
                                ManagementCenterActivity.bindCallback.callback(0, sessionToken, phone, bindResponse.message);
                                activity.finish();
                            } else {
                                activity.onBackPressed();
                            }
                        } else {
                            // Pops this form before pushing the success view, so the success view
                            // takes the form's place on the host's stack.
                            host.popViewFromStack();
                            host.pushViewToStack(new BindSuccessView(getContext(), host, LocalizedStrings
                                    .getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_success_title")), username, phone));
                        }
                    } else {
                        String msg = bindResponse.message;
                        // A null or empty message gives the user no feedback at all.
                        if (msg != null && !"".equals(msg)) {
                            host.showToastMsg(bindResponse.message);
                        }
                    }
                } else {
                    // A null response is reported as a network error.
                    host.showToastMsg(LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_netwrok_error")));
                }
            }
        };
        // The request starts first and the waiting dialog appears right after. onPostExecute and
        // onCancel both close that dialog.
        requestCallback.execute();
        host.showWaitingDialog();
    }

    /**
     * Undoes startCountdown: re-enables the button, clears its selected state and restores its
     * normal label.
     */
    private void resetVerifyButton() {
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setSelected(false);
        verifyCodeButton.setText(LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_vcode_submit_bt")));
    }

    /**
     * Every lowercase "x" in the localized template is replaced with boundPhone. For example,
     * "bound to x" with "123" becomes "bound to 123".
     */
    private void initAlreadyBoundMsg() {
        alreadyBoundMsg = findViewById(ResUtil.getId(context, "mqaw_already_binded_dis_msg"));
        String msg = LocalizedStrings.getString(context, ResUtil.getStringId(context, "mqaw_already_finish_binding_phone"));
        msg = msg.replace("x", this.boundPhone);
        alreadyBoundMsg.setText(msg);
    }

    /**
     * Looks up each widget by resource name through ResUtil. A missing id gives a null view and a
     * NullPointerException on its first use here.
     */
    private void initViews() {
        submitButton = (Button) findViewById(ResUtil.getId(context, "mqaw_bind_submit_btn"));
        submitButton.setOnClickListener(this);

        verifyCodeButton = (Button) findViewById(ResUtil.getId(context, "mqaw_get_verfiy_code_bt"));
        verifyCodeButton.setOnClickListener(this);
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setSelected(false);

        usernameEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_username_et"));
        // The username comes from DeviceInfo and is locked, so a bind always targets the stored
        // account.
        usernameEdit.setText(DeviceInfo.getUserName(context));
        usernameEdit.setEnabled(false);
        userIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_user_img"));
        // Marked selected from the start because the disabled username field never takes focus.
        userIcon.setSelected(true);

        phoneIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_phone_img"));
        phoneEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_phonenumber_et"));
        // The icon's selected state follows the field's focus, and the code field below works the
        // same way.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneIcon.setSelected(true);
                } else {
                    phoneIcon.setSelected(false);
                }
            }
        });

        codeIcon = (ImageView) findViewById(ResUtil.getId(context, "mqaw_bind_vcode_img"));
        codeEdit = (EditText) findViewById(ResUtil.getId(context, "mqaw_bind_code_et"));
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeIcon.setSelected(true);
                } else {
                    codeIcon.setSelected(false);
                }
            }
        });

        changeBindMsg = (TextView) findViewById(ResUtil.getId(context, "mqaw_change_bind_dis_msg"));
        changeBindLayout = (LinearLayout) findViewById(ResUtil.getId(context, "mqaw_change_bind_dis_layout"));
        // The change-bind notice puts displayPhone in place of each "x" in the localized template.
        if (isChangeBind) {
            changeBindLayout.setVisibility(View.VISIBLE);
            String msg = LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_change_bind_info"));
            msg = msg.replace("x", displayPhone);
            changeBindMsg.setText(msg);
        } else {
            changeBindLayout.setVisibility(View.GONE);
        }
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen extract
        // mode, for example in landscape.
        usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        phoneEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Sets up the title bar for this view. onDetachedFromWindow undoes each of these steps.
     */
    @Override
    public void onAttachedToWindow() {
        detached = false;
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE,
                LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_bind_title")));
        super.onAttachedToWindow();
    }

    /**
     * Both buttons are throttled by ClickGuard.isAllowed. Ids are resolved by name on each click
     * because they come from ResUtil rather than R constants.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(context, "mqaw_bind_submit_btn")) {
            if (ClickGuard.isAllowed()) {
                submitBind();
            }
        } else if (id == ResUtil.getId(context, "mqaw_get_verfiy_code_bt")) {
            // The code button checks only username and phone, since no code exists yet at this
            // step.
            if (ClickGuard.isAllowed()) {
                    String username = usernameEdit.getText().toString().trim();
                    String usernameCheck = InputValidator.validateUsername(UserTypeEnum.SDK, username, getContext(), null);
                    if (!usernameCheck.equals(InputValidator.OK)) {
                        host.showToastMsg(usernameCheck);
                        return;
                    }
                    String phone = phoneEdit.getText().toString().trim();
                    String phoneCheck = InputValidator.validatePhone(phone, getContext());
                    if (!phoneCheck.equals(InputValidator.OK)) {
                        host.showToastMsg(phoneCheck);
                        return;
                    }
                    CaptchaDialog captchaDialog = new CaptchaDialog();
                    // Passes the literal "1", the same as the bind request's 1, along with the
                    // button itself.
                    captchaDialog.show(activity, username, phone, "1", verifyCodeButton);
            }
        }
    }

    /**
     * Hides the title bar and clears its text when this view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        detached = true;
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * Locks the button and shows the full count. For example, 60 followed by the localized retry
     * text. The handler's ticks then replace this label.
     */
    private void startCountdown() {
        verifyCodeButton.setEnabled(false);
        verifyCodeButton.setSelected(true);

        String text = COUNTDOWN_SECONDS + LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_get_vcode_again"));
        verifyCodeButton.setText(text);
    }

    /**
     * Cancels a pending request if there is one, and always closes the waiting dialog, even when
     * nothing was sent.
     */
    @Override
    public void onCancel(boolean isAttach) {
        if (requestCallback != null) {
            requestCallback.cancel(isAttach);
        }
        host.cancelWaitingDialog();
    }

}
