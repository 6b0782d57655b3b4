/*
 * Binds each payment channel in the given list to a recycled row, drawing the checked or unchecked
 * mark from the channel's own isSelected flag. A tap hands the tapped channel's id and the whole
 * list to the PayTypeView's refreshPayList. The adapter never changes a selection itself; it only
 * shows the flags it finds on the items when the list is next drawn.
 */
package com.cyvalio.sdk.pay.common.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.HtmlImageGetter;
import com.cyvalio.sdk.common.utils.HtmlUtil;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * The rows of the pay screen's channel list: the channel's name, its help text and a mark on the
 * selected one. Tapping a row selects that channel on the PayTypeView.
 */
public class PayTypeAdapter extends BaseAdapter {
    private final PayActivity activity;
    private final List<PaymentChannelList> payItems;
    private final PayTypeView payTypeView;

    public PayTypeAdapter(PayActivity activity, List<PaymentChannelList> payItems, PayTypeView payTypeView) {
        this.activity = activity;
        this.payItems = payItems;
        this.payTypeView = payTypeView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return payItems == null ? 0 : payItems.size();
    }

    @Override
    public PaymentChannelList getItem(int position) {
        return payItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The channel's payment id, not its position, serves as the row id.
        return getItem(position).getPaymentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the help view's visibility, the mark image and the click listener
        // are all set again on every bind.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_pay_type_item"), parent, false);
        }
        final PaymentChannelList item = getItem(position);
        TextView nameTv = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_pay_type_name"));
        TextView helpTv = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_pay_type_help"));
        ImageView checkIv = (ImageView) row.findViewById(ResUtil.getId(activity, "mqaw_pay_type_check"));

        nameTv.setText(item.getPaymentName());
        // With no help text the help view is GONE, which also removes its space, leaving the name
        // alone in the row.
        if (StringUtils.isEmpty(item.getHelpInfo())) {
            helpTv.setVisibility(View.GONE);
        } else {
            helpTv.setVisibility(View.VISIBLE);
            // Help text is HTML; images in it are loaded through an HtmlImageGetter made for the
            // activity.
            helpTv.setText(HtmlUtil.fromHtml(item.getHelpInfo(), new HtmlImageGetter(activity)));
        }
        checkIv.setImageResource(ResUtil.getDrawableId(activity,
                item.isSelected() ? "mqaw_pay_type_checked" : "mqaw_pay_type_unchecked"));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row always selects the
                // channel it now shows.
                payTypeView.refreshPayList(item.getPaymentId(), payItems);
            }
        });
        return row;
    }
}
