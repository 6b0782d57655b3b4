/*
 * Shows a dialog where the user enters an exchange code and a password, sends them through
 * SdkApi.doExchangeCode on a background task, and shows the server's reply inside the dialog.
 * initViews runs from onCreate, so the view fields are set only once the dialog is first shown,
 * and submitExchange relies on them to show its result. Replies are rendered as HTML with tappable
 * links in up to three text views, each shown or hidden by whether its field is empty. The dialog
 * stays open after a reply; the back area is what calls dismiss.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.model.ExchangeCodeRequest;
import com.cyvalio.sdk.core.result.ExchangeCodeResponse;

public class ExchangeCodeDialog extends Dialog implements View.OnClickListener {

    private boolean cancelable = true;
    private View dialogView;

    public RelativeLayout backLayout;

    public EditText passwordInput;
    public Button submitButton;
    public WebView webView;

    private int pendingRequestId = -1;

    private ConfirmDialog waitingDialog;
    private String message;
    private Activity activity;

    public TextView resultCodeText;
    public TextView resultMessageText;
    public TextView resultUrlText;
    public EditText exchangeCodeInput;
    public TextView amountText;

    private CouponWalletView parentCouponView;
    private int mode;

    /**
     * The constructor only stores its arguments. The layout is inflated later in onCreate, so the
     * public view fields are null until the dialog is first shown.
     */
    public ExchangeCodeDialog(Activity activity, int mode, String message, CouponWalletView view) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.message = message;
        this.parentCouponView = view;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialogView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_mc_mbag_exchange_dialog"), null);
        setContentView(dialogView);
        // Touches outside the dialog do not close it; only the back area below dismisses it.
        setCanceledOnTouchOutside(false);
        backLayout = (RelativeLayout) dialogView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // These lookups use Dialog.findViewById, which searches the content view set above, so
        // they must come after setContentView.
        exchangeCodeInput = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_code_input"));
        passwordInput = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_passwd_input"));
        resultCodeText = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_result_code"));
        resultMessageText = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_result_message"));
        resultUrlText = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_result_url"));

        submitButton = findViewById(ResUtil.getId(activity, "mqaw_mc_exchange_submit_bt"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            // Holds the time of the last accepted click. It starts when the listener is built, so
            // the first click after the dialog opens is delayed too.
            private long curTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                // 距上次点击不足一秒时忙等到满一秒
                while (curTime > 0) {
                    // curTime is always positive, so the loop ends only through this break, once
                    // more than 1000 ms have passed since curTime. For example, a click 300 ms
                    // after the previous one spins for about 700 ms more before the request is
                    // built.
                    if (System.currentTimeMillis() - curTime > 1000) {
                        break;
                    }
                }
                curTime = System.currentTimeMillis();
                String exchangeCode = exchangeCodeInput.getText().toString();
                String passWord = passwordInput.getText().toString();

                // Only the code is required. The password is sent exactly as typed, even when
                // empty, and neither value is trimmed.
                if (exchangeCode == null || exchangeCode.equals("")) {
                    showToast("请输入兑换码");
                    return;
                }
                ExchangeCodeRequest meta = new ExchangeCodeRequest();
                meta.setCode(exchangeCode);
                meta.setPassword(passWord);
                submitExchange(meta);

            }
        });

    }

    /**
     * Sends the request on a background task and fills the result views in onPostExecute. On code
     * 0, each of the code, message and URL fields is shown as parsed HTML when non-empty and
     * hidden otherwise; if common is null, the views keep their previous state. On any other code,
     * the message view shows common's result message, or else the top-level message, or else is
     * hidden, and the code and URL views are left unchanged.
     */
    public void submitExchange(ExchangeCodeRequest meta) {
        new AsyncCallback<ExchangeCodeResponse>() {

            @Override
            public ExchangeCodeResponse doInBackground() {
                return SdkApi.getInstance(getActivity()).doExchangeCode(meta);
            }

            @Override
            public void onPostExecute(ExchangeCodeResponse response) {
                if (response.code == 0) {
                    if (response.common != null) {
                        if (!StringUtils.isEmpty(response.common.getResultCode())) {
                            Spanned resultCodeSpanned = Html.fromHtml(response.common.getResultCode());
                            resultCodeText.setVisibility(View.VISIBLE);
                            resultCodeText.setText(resultCodeSpanned);
                            // LinkMovementMethod makes the links in the parsed HTML respond to
                            // taps.
                            resultCodeText.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            resultCodeText.setVisibility(View.GONE);
                        }

                        if (!StringUtils.isEmpty(response.common.getResultMessage())) {
                            Spanned resultMessageSpanned = Html.fromHtml(response.common.getResultMessage());
                            resultMessageText.setVisibility(View.VISIBLE);
                            resultMessageText.setText(resultMessageSpanned);
                            resultMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            resultMessageText.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(response.common.getResultUrl())) {
                            Spanned resultUrlSpanned = Html.fromHtml(response.common.getResultUrl());
                            resultUrlText.setVisibility(View.VISIBLE);
                            resultUrlText.setText(resultUrlSpanned);
                            resultUrlText.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            resultUrlText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (response.common != null && !StringUtils.isEmpty(response.common.getResultMessage())) {
                        Spanned resultMessageSpanned = Html.fromHtml(response.common.getResultMessage());
                        resultMessageText.setVisibility(View.VISIBLE);
                        resultMessageText.setText(resultMessageSpanned);
                        resultMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (!StringUtils.isEmpty(response.message)) {
                        Spanned resultMessageSpanned = Html.fromHtml(response.message);
                        resultMessageText.setVisibility(View.VISIBLE);
                        resultMessageText.setText(resultMessageSpanned);
                        resultMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }else {
                        resultMessageText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();

    }

    public TextView getAmountText() {
        return amountText;
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread. It does nothing when
     * activity is null.
     */
    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
