/*
 * Shows a login-limit message in a dialog that cannot be cancelled. loginType chooses the exit
 * button's label, whether pressing it logs out through SdkDelegate, and whether a second button
 * appears that opens RealNameDialog in a given mode. Views are built in onCreate from the content
 * and type passed to the constructor.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.SdkDelegate;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.login.LoginManager;

public class LimitLoginDialog extends Dialog {

    private Activity activity;
    /**
     * Only read in initViews, where the switch maps it to the button label, the logout choice and
     * the real-name mode.
     */
    private int loginType;

    private View rootView;

    public Button exitButton;
    public AsyncCallback<UserRegResponse> callback = null;
    public WebView webView;
    public TextView contentText;

    private String content;
    public Button realNameButton;

    public LimitLoginDialog(Activity context, String content, int loginType) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));
        activity = context;
        this.content = content;
        this.loginType = loginType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        rootView = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_limit_login_view"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Mapping: type 1 uses the first label, logs out and has no real-name button; type 2 uses
        // the second label, does not log out and uses mode 1; type 3 logs out and uses mode 2; any
        // other value behaves like type 2 but without the button. For example, loginType 3 gives
        // an exit that logs out and a real-name button that opens RealNameDialog in mode 2.
        String exitText = "退   出";
        boolean isLogout = true;
        int jump = 0;
        switch (loginType) {
            case 1:
                exitText = "退   出";
                isLogout = true;
                jump = 0;
                break;
            case 2:
                exitText = "确   定";
                isLogout = false;
                jump = 1;
                break;
            case 3:
                exitText = "退   出";
                isLogout = true;
                jump = 2;
                break;
            default:
                exitText = "确   定";
                isLogout = false;
                jump = 0;
                break;
        }
        // The anonymous listener below can only capture a final local, so the chosen logout
        // setting is copied here.
        final boolean exitOnClick = isLogout;

        exitButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_exit_bt"));
        exitButton.setText(exitText);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // limitShown is reset on every close. Logout runs only when this type requires it
                // and the delegate has a current activity.
                LimitLoginDialog.this.dismiss();
                LoginManager.getInstance().limitShown = false;
                if (exitOnClick && SdkDelegate.getInstance().getActivity() != null) {
                    SdkDelegate.getInstance().logout(SdkDelegate.getInstance().getActivity());
                }
            }
        });
        // The content view is looked up on the inflated tree; the content set at the end replaces
        // the layout text only when it is non-empty.
        contentText = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);
        realNameButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_limit_realname_bt"));
        // A mode of 0 hides the real-name button with GONE, so it takes no layout space and gets
        // no listener.
        if (jump > 0) {
            // Final copy of the mode, captured by the listener and passed to RealNameDialog.
            final int mode = jump;
            realNameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The real-name dialog opens before this one closes. Leaving this way skips
                    // the logout and the limitShown reset done by the exit button.
                    new RealNameDialog(activity, mode).show();
                    LimitLoginDialog.this.dismiss();
                }
            });
        } else {
            realNameButton.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    /**
     * Returns null until onCreate has run initViews.
     */
    public TextView getContentText() {
        return contentText;
    }
}
