/*
 * Shows user-agreement, privacy-policy or notice HTML in a WebView with a title, accept and refuse
 * buttons and a close icon, all chosen from agreementType. initContent first runs initViews, which
 * looks up views by resource name, sets the title and labels for the type, shows a loading dialog
 * and attaches a client that dismisses it when a page finishes. It then loads or configures
 * content per type. handleClick routes the three buttons and reads the host activity's "from"
 * intent extra to decide whether to report an agreement check, set a result code and finish, or go
 * back.
 */
package com.cyvalio.sdk.v2.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AgreementReporter;
import com.cyvalio.sdk.core.config.AgreementContent;
import com.cyvalio.sdk.core.dialog.LoadingDialog;

public class MqawWebViewFragment extends BaseFragment {
    //用户协议
    public final static int TYPE_USER_AGREEMENT = 0;
    public final static int TYPE_USER_AGREEMENT_ALT = 1;
    //隐私政策
    public final static int TYPE_PRIVACY_POLICY = 2;
    public final static int TYPE_PRIVACY_POLICY_ALT = 2;
    public final static int TYPE_LIMIT_WEB = 3;

    private LoadingDialog progressDialog;
    private WebView webView;
    public Button acceptButton;
    public Button refuseButton;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout container;

    private RelativeLayout titleLayout;

    /**
     * Defaults to 0, TYPE_USER_AGREEMENT, when setAgreementType is never called; it must be set
     * before initContent for another type to take effect.
     */
    private int agreementType;

    @Override
    public String getLayoutResName() {
        return "R.layout.mqaw_fragment_webview";
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void initContent(View view) {
        // Must run first: it assigns the views and creates the progressDialog that the
        // TYPE_LIMIT_WEB branch dismisses.
        initViews();
        switch (agreementType) {
            case TYPE_USER_AGREEMENT:
            case TYPE_USER_AGREEMENT_ALT:
                loadPrivacyPolicy(false);
                break;
            case TYPE_PRIVACY_POLICY:
                loadPrivacyPolicy(true);
                break;
            case TYPE_LIMIT_WEB:
                // Only relabels the buttons; this type loads no page content here, so no page
                // finishes to close the loading dialog.
                showAcknowledgeButton();
                progressDialog.dismiss();
                break;
            // Any value outside 0 to 3, such as 5 or -1, is treated as a notice.
            default:
                showNoticeContent();
                break;
        }
    }

    private void initViews() {
        webView = (WebView) findViewByName("R.id.mqaw_webview");
        acceptButton = (Button) findViewByName("R.id.mqaw_accept_agreement");
        refuseButton = (Button) findViewByName("R.id.mqaw_refuse_agreement");
        titleView = (TextView) findViewByName("R.id.mqaw_webview_title");
        closeButton = (ImageView) findViewByName("R.id.mqaw_agreement_cancle_button");
        container = (LinearLayout) findViewByName("R.id.mqaw_agreement_container");
        // Enabled before initContent loads any content into the view.
        webView.getSettings().setJavaScriptEnabled(true);
        switch (agreementType) {
            case TYPE_USER_AGREEMENT:
            case TYPE_USER_AGREEMENT_ALT:
                //用户协议
                titleView.setText(getStringByName("R.string.mqaw_useragreement_user_agreement"));
                break;
            case TYPE_PRIVACY_POLICY:
                //隐私政策
                titleView.setText(getStringByName("R.string.mqaw_priavateagreement_priavate_agreement"));
                break;
            case TYPE_LIMIT_WEB:
                titleView.setText(getStringByName("R.string.mqaw_limit_web_title"));
                refuseButton.setText("返回");
                acceptButton.setText("确定");
                break;
            default:
                titleView.setText(getStringByName("R.string.mqaw_notice"));
                break;
        }
        refuseButton.setOnClickListener(clickListener);
        acceptButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // The dialog is shown before the client is attached, and the client's onPageFinished is
        // what dismisses it, for every type that loads a page.
        progressDialog = new LoadingDialog(hostActivity);
        progressDialog.show();
        webView.setWebViewClient(new DismissOnPageFinishedClient());
    }


    /**
     * 设置打开方式
     */
    public void setAgreementType(int agreementType) {
        this.agreementType = agreementType;
    }

    public class DismissOnPageFinishedClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissal is posted through runOnUiThread and repeats for every page that
                    // finishes, including later navigations.
                    getProgressDialog(MqawWebViewFragment.this).dismiss();
                }
            });
        }
    }

    @Override
    public void handleClick(int id) {
        // Refusing reports "0" only when the host activity was started with "from" set to REGIST
        // or REGIST_P; every refusal then goes back.
        if (refuseButton.getId() == id) {
            if ("REGIST".equals(getActivity().getIntent().getStringExtra("from")) || "REGIST_P".equals(getActivity().getIntent().getStringExtra("from"))) {
                AgreementReporter.report(hostActivity, "agreementCheck", "0");
            }
            goBack();
        } else if (acceptButton.getId() == id) {
            // Accepting with LOGIN sets result 1 and with REGIST sets result 2, both reporting "1"
            // and finishing the activity; REGIST_P reports and goes back with no result; any other
            // or missing "from" just goes back. For example, from=REGIST gives report
            // agreementCheck=1, setResult(2), finish.
            if ("LOGIN".equals(getActivity().getIntent().getStringExtra("from"))) {
                getActivity().setResult(1);
                AgreementReporter.report(hostActivity, "agreementCheck", "1");
                hostActivity.finish();
            } else if ("REGIST".equals(getActivity().getIntent().getStringExtra("from"))) {
                AgreementReporter.report(hostActivity, "agreementCheck", "1");
                getActivity().setResult(2);
                hostActivity.finish();
            } else if ("REGIST_P".equals(getActivity().getIntent().getStringExtra("from"))) {
                AgreementReporter.report(hostActivity, "agreementCheck", "1");
                goBack();
            } else {
                goBack();
            }
        } else if (closeButton.getId() == id) {
            // Closing never reports anything, whatever the "from" extra holds.
            goBack();
        }
    }


    /**
     * Static accessor the inner WebViewClient uses to reach the dialog of the fragment that
     * created it.
     */
    public static LoadingDialog getProgressDialog(MqawWebViewFragment mqawWebViewFragment) {
        return mqawWebViewFragment.progressDialog;
    }

    /**
     * 隐私政策
     *
     * @param isPrivacyPolicy true=隐私政策，false=用户协议
     */
    private void loadPrivacyPolicy(boolean isPrivacyPolicy) {
        webView.loadDataWithBaseURL(
                "", "<font color='red'>\u9690\u79c1\u653f\u7b56\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001</font>", "text/html", "utf-8", "");
    }

    /**
     * 公告
     */
    private void showNoticeContent() {
        // Notices keep a single button, whose click still goes through handleClick's accept
        // branch.
        refuseButton.setVisibility(View.GONE);
        acceptButton.setText("我知道了");
        String content = AgreementContent.NOTICE_HTML;
        // An empty base URL with text/html and utf-8 makes the WebView render the constant's
        // markup directly.
        webView.loadDataWithBaseURL(
                "", content, "text/html", "utf-8", "");
    }

    /**
     * Same single-button layout as a notice, but loads nothing into the WebView.
     */
    private void showAcknowledgeButton() {
        refuseButton.setVisibility(View.GONE);
        acceptButton.setText("我知道了");
    }
}
