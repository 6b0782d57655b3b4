/*
 * Fills the customer-service page of the account centre, one text line per contact from
 * ServiceContact, and drives the host's title bar. Constructing the view inflates the layout and
 * sets every line once. Attaching shows the title bar with this page's title, and detaching hides
 * it again.
 */
package com.cyvalio.sdk.core.service;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.info.ServiceContact;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;

/**
 * The customer-service page of the account centre: how to reach service (QQ, hotline, SMS) and
 * when, as the init reply gave it (ServiceContact). A contact the backend left empty is not shown.
 */
public class BindPhoneView extends BaseView {
    private final DialogHost host;

    public BindPhoneView(Context context, DialogHost host) {
        super(context, ResUtil.getLayoutId(context, "mqaw_customer_service_view"));
        this.host = host;
        // Each template takes its value as its only format argument; a value StringUtils.isEmpty
        // calls empty hides the line rather than showing the bare template.
        show("mqaw_service_qq_tv", "mqaw_service_qq", ServiceContact.getQq(context));
        show("mqaw_service_hotline_tv", "mqaw_service_hotline", ServiceContact.getHotline(context));
        show("mqaw_service_time_tv", "mqaw_service_time", ServiceContact.getServiceTime(context));
        show("mqaw_service_hours_tv", "mqaw_service_hours", ServiceContact.getServiceHours(context));
        TextView smsText = (TextView) findViewById(ResUtil.getId(context, "mqaw_service_sms_tv"));
        String smsNumber = ServiceContact.getSmsNumber(context);
        String smsContent = ServiceContact.getSmsContent(context);
        // The SMS line needs both parts, so if either is empty the whole line is hidden. Its
        // template gets the content first and the number second.
        if (StringUtils.isEmpty(smsNumber) || StringUtils.isEmpty(smsContent)) {
            smsText.setVisibility(GONE);
        } else {
            smsText.setText(context.getString(ResUtil.getStringId(context, "mqaw_service_sms"), smsContent, smsNumber));
        }
    }

    /**
     * The view and template are looked up by resource name through ResUtil on each call;
     * getContext() is the context given to the constructor.
     */
    private void show(String viewName, String templateName, String value) {
        TextView text = (TextView) findViewById(ResUtil.getId(getContext(), viewName));
        if (StringUtils.isEmpty(value)) {
            text.setVisibility(GONE);
        } else {
            text.setText(getContext().getString(ResUtil.getStringId(getContext(), templateName), value));
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The bar is shown and titled on attach rather than in the constructor, so the title
        // returns whenever this page comes back on top of the stack.
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE, LocalizedStrings.getString(getContext(),
                ResUtil.getStringId(getContext(), "mqaw_m_title_customer_service")));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Undoes what attach set: the bar is hidden and its text cleared, so the next page does
        // not inherit this title.
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }
}
