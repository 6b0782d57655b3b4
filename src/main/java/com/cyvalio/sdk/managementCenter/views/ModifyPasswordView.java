/*
 * Provides a change-password form that checks its inputs locally, calls SdkApi.modifyPassword on a
 * background task and, on success, stores the new password in AccountStore and AccountHistory
 * before returning to the previous view. A submit click goes through onClick, which allows at most
 * one every two seconds, and then through submitPasswordChange, which validates the fields, starts
 * pendingTask and shows the host's waiting dialog. The host closes that dialog when the result
 * arrives or when onCancel runs. The host also provides the toasts and the title bar, and pops
 * this view off its stack.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.AccountHistory;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.listener.FocusHighlightListener;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.response.CommonDataResponse;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

public class ModifyPasswordView extends BaseView {

    private Button cancelButton;
    private Button submitButton;

    private EditText usernameInput;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private ImageView userIcon;
    private ImageView oldPasswordIcon;
    private ImageView newPasswordIcon;
    private ImageView confirmPasswordIcon;
    private ImageView eyeIcon;
    private DialogHost host;

    /**
     * Pre-fills the username field; usernameEditable decides whether the user may change it.
     */
    private String initialUsername = "";
    /**
     * The running modify request, kept so that onCancel can cancel it. It is replaced on every
     * accepted submit.
     */
    public AsyncCallback<CommonDataResponse> pendingTask;
    public Context context;
    /**
     * Stays null unless the host is a ManagementCenterActivity. It is the value pendingTask
     * returns from getActivity.
     */
    public Activity activity = null;
    public AccountStore accountStore;
    public boolean usernameEditable = false;
    /**
     * Time of the last accepted submit, in ms. Its initial 0 lets the first click through.
     */
    private long lastSubmitTime = 0L;

    public ModifyPasswordView(Context context, DialogHost host, String username, boolean canEdit) {
        super(context, ResUtil.getLayoutId(context, "mqaw_modify_password_view"));
        this.context = context;
        this.host = host;
        if (host instanceof ManagementCenterActivity) {
            this.activity = (ManagementCenterActivity) host;
        }
        this.initialUsername = username;
        this.usernameEditable = canEdit;
        // Receives the new credentials after a successful change.
        this.accountStore = new AccountStore(getContext());
        initViews();
    }

    private void initViews() {
        userIcon = findViewById(ResUtil.getId(context, "mqaw_modify_user_img"));
        usernameInput = findViewById(ResUtil.getId(context, "mqaw_modify_username"));
        usernameInput.setText(initialUsername);
        usernameInput.setOnFocusChangeListener(new FocusHighlightListener(userIcon));
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen text editor,
        // so the form stays visible while typing.
        usernameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // A fixed username is disabled and its icon kept selected, because a disabled field never
        // gains focus to highlight its icon.
        if (!this.usernameEditable) {
            usernameInput.setEnabled(false);
            userIcon.setSelected(true);
        }
        oldPasswordIcon = findViewById(ResUtil.getId(context, "mqaw_modify_pass1_img"));
        oldPasswordInput = findViewById(ResUtil.getId(context, "mqaw_modify_old_password_et"));
        oldPasswordInput.setOnFocusChangeListener(new FocusHighlightListener(oldPasswordIcon));
        oldPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        newPasswordIcon = findViewById(ResUtil.getId(context, "mqaw_modify_pass2_img"));
        newPasswordInput = findViewById(ResUtil.getId(context, "mqaw_modify_new_password_et"));
        newPasswordInput.setOnFocusChangeListener(new FocusHighlightListener(newPasswordIcon));
        newPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        eyeIcon = findViewById(ResUtil.getId(context, "mqaw_modify_eye_img"));
        eyeIcon.setSelected(false);
        eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_off"));
        // The eye toggles only the new-password field between hidden and visible text. Its
        // selected state and drawable change together, so the next tap knows which way to switch.
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eyeIcon.isSelected()) {
                    eyeIcon.setSelected(false);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_off"));
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIcon.setSelected(true);
                    eyeIcon.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_eye_on"));
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        confirmPasswordIcon = findViewById(ResUtil.getId(context, "mqaw_modify_pass3_img"));
        confirmPasswordInput = findViewById(ResUtil.getId(context, "mqaw_modify_confirm_password_et"));
        confirmPasswordInput.setOnFocusChangeListener(new FocusHighlightListener(confirmPasswordIcon));
        confirmPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        submitButton = findViewById(ResUtil.getId(context, "mqaw_modify_submit_bt"));
        // Both buttons route to this view's onClick, which tells them apart by id.
        submitButton.setOnClickListener(this);
        cancelButton = findViewById(ResUtil.getId(context, "mqaw_modify_cancel_bt"));
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shows the host's title bar with the change-password title when this view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE, LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_modify_password_title")));
        super.onAttachedToWindow();
    }

    /**
     * Hides the title bar and clears its text when this view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * Submit is accepted only when more than 2000 ms have passed since the last accepted submit;
     * rejected clicks do not move that window. For example, a click at t is accepted, one at
     * t+1500 is ignored and one at t+2500 is accepted. Cancel pops this view from the host's
     * stack.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        long curTime = System.currentTimeMillis();
        if (viewId == ResUtil.getId(context, "mqaw_modify_submit_bt")) {
            if (curTime - lastSubmitTime > 2000) {
                lastSubmitTime = curTime;
                submitPasswordChange();
            }
        } else if (viewId == ResUtil.getId(context, "mqaw_modify_cancel_bt")) {
            host.popViewFromStackWithUpdatedContent();
        }
    }

    /**
     * Trims all four fields, then checks the username, old password, new password and confirmation
     * in that order. The first failure shows its message and stops the submit. The old password
     * goes through the same validatePassword rules as the new one. Only after every check passes
     * is pendingTask built and started and the waiting dialog shown.
     */
    private void submitPasswordChange() {
        final String username = usernameInput.getText().toString().trim();
        final String oldPassword = oldPasswordInput.getText().toString().trim();
        final String newPassword = newPasswordInput.getText().toString().trim();
        final String confirmPassword = confirmPasswordInput.getText().toString().trim();

        String usernameErrorMessage = InputValidator.validateUsername(UserTypeEnum.SDK, username, getContext(), null);
        if (!usernameErrorMessage.equals(InputValidator.OK)) {
            host.showToastMsg(usernameErrorMessage);
            return;
        }
        String oldPasswordMessage = InputValidator.validatePassword(UserTypeEnum.SDK, oldPassword, getContext());
        if (!oldPasswordMessage.equals(InputValidator.OK)) {
            host.showToastMsg(oldPasswordMessage);
            return;
        }
        String newPasswordMessage = InputValidator.validatePassword(UserTypeEnum.SDK, newPassword, getContext());
        if (!newPasswordMessage.equals(InputValidator.OK)) {
            host.showToastMsg(newPasswordMessage);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            host.showToastMsg(LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_password_match_error")));
            return;
        }
        pendingTask = new AsyncCallback<CommonDataResponse>() {

            @Override
            public CommonDataResponse doInBackground() {
                return SdkApi.getInstance(getContext()).modifyPassword(username, oldPassword, newPassword);
            }

            @Override
            public void onPostExecute(CommonDataResponse result) {
                // The waiting dialog is closed first, for every outcome including a null result.
                host.cancelWaitingDialog();
                if (result != null) {
                    if (result.code == 0) {
                        // On success the credentials are upserted: a matching stored record is
                        // updated, otherwise a new one is inserted. userType 1 is reused below for
                        // the history entries.
                        AccountStore.AccountRecord record = new AccountStore.AccountRecord();
                        record.userType = 1;
                        record.username = username;
                        record.password = newPassword;
                        record.deviceId = DeviceInfo.getDeviceId(context);
                        record.source = AccountHistory.sourceTag;
                        record.timestamp = System.currentTimeMillis();
                        if (accountStore.hasAccount(record)) {
                            accountStore.updateAccount(record);
                        } else {
                            accountStore.insertAccount(record);
                        }
                        // The history entry for the changed account carries an empty token.
                        AccountHistory.AccountListener accountHistory = new AccountHistory.AccountListener(
                                username,
                                newPassword,
                                AccountHistory.sourceTag, System.currentTimeMillis(), record.userType, "");
                        AccountHistory.saveAccount(context, accountHistory);

                        // 修改的账号与设备上记录的另一个账号名对应时，也为其保存新密码
                        String sessionUsername = DeviceInfo.getUserName(context);
                        String savedUsername = DeviceInfo.getSavedUsername(context);
                        // These branches pick which other name gets a second entry. A valid
                        // session username equal to the changed one saves under savedUsername. An
                        // invalid session username, with savedUsername equal to the changed one,
                        // saves under sessionUsername. If neither holds, no second entry is
                        // written. Both branches pass record.token, which this method never sets.
                        if (InputValidator.validateUsername(UserTypeEnum.SDK, sessionUsername, context, null).equals(InputValidator.OK)
                                && sessionUsername.equals(username)) {
                            accountHistory = new AccountHistory.AccountListener(
                                    savedUsername,
                                    newPassword,
                                    AccountHistory.sourceTag, System.currentTimeMillis(), record.userType, record.token);
                            AccountHistory.saveAccount(context, accountHistory);
                        } else if (!InputValidator.validateUsername(UserTypeEnum.SDK, sessionUsername, context, null).equals(InputValidator.OK)
                                && savedUsername.equals(username)) {
                            accountHistory = new AccountHistory.AccountListener(
                                    sessionUsername,
                                    newPassword,
                                    AccountHistory.sourceTag, System.currentTimeMillis(), record.userType, record.token);
                            AccountHistory.saveAccount(context, accountHistory);
                        }
                        // Shows the success toast, then pops this view so the previous screen
                        // returns.
                        host.showToastMsg(LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_modify_password_ok")));
                        host.popViewFromStackWithUpdatedContent();
                    } else {
                        // A non-zero code with a null or empty message only closes the waiting
                        // dialog, and no toast appears.
                        if (result.message != null && !"".equals(result.message)) {
                            host.showToastMsg(result.message);
                        }
                    }
                } else {
                    // A null result is reported as a network failure.
                    host.showToastMsg(LocalizedStrings.getString(getContext(), ResUtil.getStringId(context, "mqaw_netwrok_error")));
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        // The task is started before the waiting dialog is shown. The dialog is closed from
        // onPostExecute or from onCancel.
        pendingTask.execute();
        host.showWaitingDialog();
    }

    /**
     * Cancels the running request, passing byUser through, and closes the waiting dialog even when
     * no request was started.
     */
    @Override
    public void onCancel(boolean byUser) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel(byUser);
        }
        host.cancelWaitingDialog();
    }

}
