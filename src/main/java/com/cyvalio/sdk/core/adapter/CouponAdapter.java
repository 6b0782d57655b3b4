/*
 * Feeds the coupon wallet list. Each row is inflated once from the mqaw_mc_coupon_item layout and
 * reused, then filled with the coupon's name, its amount and its remaining count, each formatted
 * through a localized string template.
 */
package com.cyvalio.sdk.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.managementCenter.views.CouponWalletView;

import java.util.List;

/**
 * The rows of the coupon wallet: each coupon's name, value and how many are left.
 */
public class CouponAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ActivityCouponRequest> coupons;

    public CouponAdapter(Activity activity, List<ActivityCouponRequest> coupons, CouponWalletView walletView) {
        this.activity = activity;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks no row of it.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the coupon, when
        // the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only new rows are inflated, since a recycled row already has the layout; all three
        // fields are set on both paths, so no text from an earlier coupon stays.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_coupon_item"), parent, false);
        }
        ActivityCouponRequest coupon = coupons.get(position);
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_coupon_item_name"))).setText(coupon.getName());
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_coupon_item_amount"))).setText(activity.getString(
                ResUtil.getStringId(activity, "mqaw_coupon_amount"), coupon.getAmount()));
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_coupon_item_count"))).setText(activity.getString(
                ResUtil.getStringId(activity, "mqaw_coupon_count"), coupon.getAvailableCount()));
        return row;
    }
}
