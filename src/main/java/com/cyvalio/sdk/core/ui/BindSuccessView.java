/*
 * Shows the result page after a phone was bound, filling the account and phone lines once when it
 * is constructed. The title is kept for later, and the title bar is set on attach and reset on
 * detach. The OK button asks the host to pop this view.
 */
package com.cyvalio.sdk.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;

/**
 * Shown in the account centre after a phone was bound: the title, the account and the phone now
 * bound to it. Its button goes back to the page below.
 */
public class BindSuccessView extends BaseView {
    private final DialogHost host;
    /**
     * Kept as a field because it is needed again each time the view is attached, not only while it
     * is built.
     */
    private final String title;

    public BindSuccessView(Context context, DialogHost host, String title, String user, String phone) {
        super(context, ResUtil.getLayoutId(context, "mqaw_bind_success_view"));
        this.host = host;
        this.title = title;
        ((TextView) findViewById(ResUtil.getId(context, "mqaw_bind_success_user_tv")))
                .setText(context.getString(ResUtil.getStringId(context, "mqaw_bind_success_user"), user));
        ((TextView) findViewById(ResUtil.getId(context, "mqaw_bind_success_phone_tv")))
                .setText(context.getString(ResUtil.getStringId(context, "mqaw_bind_success_phone"), phone));
        // The view is its own listener, so onClick must tell this button apart by its id.
        Button okButton = (Button) findViewById(ResUtil.getId(context, "mqaw_bind_success_ok_bt"));
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the OK button is handled; other clicks routed here do nothing.
        if (view.getId() == ResUtil.getId(getContext(), "mqaw_bind_success_ok_bt")) {
            host.popViewFromStackWithUpdatedContent();
        }
    }

    @Override
    public void onAttachedToWindow() {
        host.showTitleBar(true);
        // Using the title passed in lets one page serve any caller that supplies its own title.
        host.setTitleDesc(View.VISIBLE, title);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Mirrors the attach step so the host's bar is left hidden and empty for the next page.
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }
}
