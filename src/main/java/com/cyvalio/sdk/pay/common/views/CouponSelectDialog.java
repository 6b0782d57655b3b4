/*
 * Shows the coupons it is given as a list in a dialog styled and laid out from named resources. A
 * tap on a usable row and a tap on the separate no-coupon view both end in select, which hands the
 * pick to the PayTypeView and closes the dialog. The dialog keeps no selection of its own, so the
 * current pick lives only on the PayTypeView, and a new dialog shows no mark of it.
 */
package com.cyvalio.sdk.pay.common.views;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * Lets the player pick the coupon for the payment, or none: the pick goes to the PayTypeView,
 * which relabels the coupon row and the price. Coupons with none left to use are shown but
 * cannot be picked.
 */
public class CouponSelectDialog extends Dialog {
    private final PayActivity activity;
    private final PayTypeView payTypeView;
    /**
     * Read directly by the adapter on every bind; null is allowed and gives an empty list.
     */
    private final List<ActivityCouponRequest> coupons;

    public CouponSelectDialog(PayActivity activity, PayTypeView payTypeView, List<ActivityCouponRequest> coupons) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        this.activity = activity;
        this.payTypeView = payTypeView;
        this.coupons = coupons;
        // The content view must be set before the findViewById calls below, which look up views
        // inside it and would find nothing without it.
        setContentView(ResUtil.getLayoutId(activity, "mqaw_pay_coupon_dialog"));

        ListView couponList = (ListView) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list"));
        couponList.setAdapter(new CouponAdapter());
        // The no-coupon view passes null as the pick.
        findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_none")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(null);
            }
        });
    }

    /**
     * Every pick, coupon or none, ends here: the PayTypeView is updated first, then the dialog
     * closes.
     */
    private void select(ActivityCouponRequest coupon) {
        payTypeView.setSelectActivityCoupon(coupon);
        dismiss();
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the dialog still opens, with only the no-coupon
            // choice.
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public ActivityCouponRequest getItem(int position) {
            // Only called for positions below getCount, so the list is non-null here.
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused row still carries the enabled state and click
            // listener of the coupon it last showed; both are set again on every call below.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_pay_coupon_item"), parent, false);
            }
            final ActivityCouponRequest coupon = getItem(position);
            TextView nameTv = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_name"));
            TextView amountTv = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_value"));
            nameTv.setText(coupon.getName());
            // An amount of 5, for example, shows as "-5元".
            amountTv.setText("-" + coupon.getAmount() + "元");

            // A count of zero or less disables the row and both texts, which lets the layout grey
            // them out.
            boolean usable = coupon.getAvailableCount() > 0;
            row.setEnabled(usable);
            nameTv.setEnabled(usable);
            amountTv.setEnabled(usable);
            if (usable) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(coupon);
                    }
                });
            } else {
                // Needed for a recycled row that last held a usable coupon: without it, a tap on a
                // used-up coupon would still select that earlier coupon.
                row.setOnClickListener(null);
            }
            return row;
        }
    }
}
