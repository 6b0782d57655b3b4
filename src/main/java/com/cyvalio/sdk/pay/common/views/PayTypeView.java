/*
 * Builds the payment screen: it lists the payment channels, shows a coupon row and a pay button
 * whose label carries the price after the coupon, then hands the chosen channel to a per-channel
 * payment handler. The constructor stores the channel list, coupons and tip. initViews then binds
 * the views, preselects the largest available coupon, restores the last cached payment id and
 * draws the list. selectPayId and selectActivityCoupon are shared by refreshPayList, which redraws
 * the list and the label, and by startPay, which computes the charge and dispatches on the id.
 * Choosing a coupon through setSelectActivityCoupon triggers a redraw, so the label tracks the
 * coupon.
 */
package com.cyvalio.sdk.pay.common.views;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.ChargeStyleResponse;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.core.stats.PayTypeCache;
import com.cyvalio.sdk.core.util.MathUtil;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.dialog.DialogBuilder;
import com.cyvalio.sdk.dialog.DialogManager;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * 支付界面
 */
public class PayTypeView extends BaseView {

    /**
     * Shows the name of the selected payment channel, rendered as HTML by refreshPayList; it is
     * empty when there are no channels.
     */
    private TextView productNameTv;

    public ListView typeListView;
    /**
     * Recreated on every refreshPayList call and handed to typeListView.
     */
    private PayTypeAdapter typeAdapter;

    public LinearLayout typeContainer;
    public Button payButton;
    private FrameLayout backIv;
    /**
     * Label for the chosen coupon; it is written only by setSelectActivityCoupon.
     */
    private TextView couponAmountTv;

    /**
     * Owning activity; it supplies resources, order info and role info to the payment handlers
     * started from startPay.
     */
    public com.cyvalio.sdk.pay.PayActivity payActivity;

    private ManagementCenterActivity managementCenter = null;

    /**
     * Built anew each time the pay button is pressed without a valid channel selected.
     */
    private ConfirmDialog tipDialog;

    private int selectPayId = 0; // 默认是尚未选择支付方式
    /**
     * Coupon applied to the price; null means no coupon. refreshPayList reads it for the button
     * label and startPay reads it for the charged amount.
     */
    private ActivityCouponRequest selectActivityCoupon;

    /**
     * Channel list shared with PayTypeAdapter; refreshPayList flips each item's selected flag in
     * place, and startPay may overwrite an item's pay amount and payment id.
     */
    private List<PaymentChannelList> payItems;
    /**
     * Coupons offered in CouponSelectDialog; the largest available one is preselected in
     * initViews.
     */
    private List<ActivityCouponRequest> coupons;
    /**
     * Hidden when there are no coupons, so the coupon dialog cannot be opened then.
     */
    private RelativeLayout couponLayout;

    /**
     * Its help info becomes the message of the confirmation dialog shown for coupons of type
     * "tip".
     */
    private ChargeStyleResponse payTip;

    /**
     * initViews runs last, after every field it reads (channels, coupons, tip) has been set.
     */
    public PayTypeView(com.cyvalio.sdk.pay.PayActivity activity, ChargeStyleResponse tip, List<PaymentChannelList> payListItem,
            List<ActivityCouponRequest> couponsItem) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_pay_view"));
        this.payActivity = activity;
        this.payItems = payListItem;
        this.coupons = couponsItem;
        this.payTip = tip;
        initViews();
    }

    /**
     * Does nothing; clicks are handled by the listeners set in initViews.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Sizes the list to show every row without scrolling, on the assumption that each row is as
     * tall as the first. Example: 3 rows measured at 120 px give 3 × 120 + 50 = 410 px.
     */
    private void setListViewHeight(ListView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        View listviewItem = listAdapter.getView(0, null, listview);
        // A spec of 0 is unspecified with size 0, so the row reports its natural height.
        listviewItem.measure(0, 0);
        int totalHeight = listviewItem.getMeasuredHeight() * listAdapter.getCount();
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                totalHeight + 50);
        listview.setLayoutParams(par);
    }

    public FrameLayout getBackIv() {
        return backIv;
    }

    public ActivityCouponRequest getSelectActivityCoupon() {
        return selectActivityCoupon;
    }

    public int getSelectPayId() {
        return selectPayId;
    }

    public void setBackIv(FrameLayout backIv) {
        this.backIv = backIv;
    }

    /**
     * Updates the coupon label, stores the coupon and redraws the list so the pay button shows the
     * discounted price; null clears the coupon and shows the no-coupon text.
     */
    public void setSelectActivityCoupon(ActivityCouponRequest selectActivityCoupon) {
        if (couponAmountTv != null) {
            if (selectActivityCoupon != null) {
                // The amount follows the name in red with a minus sign, so a coupon worth 5 is
                // shown as its name followed by -5元.
                Spanned couponName = Html.fromHtml(
                        selectActivityCoupon.getName() + "<font color='red'>-" + selectActivityCoupon.getAmount()
                                + "元</font>");
                couponAmountTv.setText(couponName);
            } else {
                couponAmountTv.setText("暂不使用优惠");
            }
        }
        // Stored before refreshPayList runs, because that method reads this field to compute the
        // button price.
        this.selectActivityCoupon = selectActivityCoupon;
        // 刷新actitivyAmount 和 button 的支付金额显示
        refreshPayList(selectPayId, payItems);
    }

    /**
     * Only stores the id; the list highlight and the button label stay as they are until
     * refreshPayList runs.
     */
    public void setSelectPayId(int selectPayId) {
        this.selectPayId = selectPayId;
    }

    /**
     * Every view that refreshPayList touches (list, product name, pay button) is bound before the
     * first call that can reach it, which is setSelectActivityCoupon below.
     */
    private void initViews() {

        typeListView = (ListView) findViewById(ResUtil.getId(payActivity, "mqaw_typeLV"));

        productNameTv = (TextView) findViewById(ResUtil.getId(payActivity, "mqaw_pay_productNameTV"));

        couponLayout = (RelativeLayout) findViewById(ResUtil.getId(payActivity, "mqaw_pay_view_coupon_layout"));
        couponLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CouponSelectDialog(payActivity, PayTypeView.this, coupons).show();
            }
        });
        couponAmountTv = (TextView) findViewById(ResUtil.getId(payActivity, "mqaw_pay_coupon_amount"));
        payButton = (Button) findViewById(ResUtil.getId(payActivity, "mqaw_pay_type_paybtn"));
        // 选出可用且金额最大的优惠
        ActivityCouponRequest selectCp = null;
        // Picks the available coupon (count above 0) with the largest amount; ties keep the
        // earlier coupon because the comparison is strict.
        if (this.coupons != null && this.coupons.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            for (ActivityCouponRequest tmpCp : coupons) {
                if (selectCp == null) {
                    // Until an available coupon is found, each coupon is tested on availability
                    // alone. Example: amounts 5 (count 0), 3 (count 1) and 8 (count 2) end with
                    // the 8 coupon, because the 5 is skipped, the 3 is taken and the 8 replaces
                    // it.
                    selectCp = tmpCp.getAvailableCount() > 0 ? tmpCp : null;
                } else if (tmpCp.getAmount() > selectCp.getAmount() && tmpCp.getAvailableCount() > 0) {
                    selectCp = tmpCp;
                }
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        //默认使用最优优惠
        if (selectCp != null) {
            // When no coupon is available, nothing is selected and the label keeps its layout
            // text.
            setSelectActivityCoupon(selectCp);
        }
        backIv = (FrameLayout) findViewById(ResUtil.getId(payActivity, "mqaw_account_base_close"));
        // 默认选择支付项

        selectPayId = PayTypeCache.getPayType(payActivity);
        // Selects the cached id if a channel has it; a cached id of 0 or below selects the first
        // channel instead.
        refreshPayList(selectPayId, payItems);

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks up the channel whose id matches the current selection; payItem stays null
                // if none matches.
                PaymentChannelList payItem = null;
                for (PaymentChannelList item : payItems) {
                    if (item.getPaymentId() == selectPayId) {
                        payItem = item;
                        break;
                    }
                }

                // Pays only when a positive id maps to a listed channel; otherwise the user is
                // asked to choose a payment method.
                if (selectPayId > 0 && payItem != null) {
                    // A coupon of type "tip" needs confirmation first, and payment then starts
                    // only from the dialog's confirm button.
                    if (selectActivityCoupon != null && !StringUtils.isEmpty(selectActivityCoupon.getType()) &&
                            selectActivityCoupon.getType().equals("tip")) {
                        DialogBuilder dialog = new DialogBuilder(payActivity);
                        // Final copy so that the anonymous listener can capture the channel.
                        final PaymentChannelList selected = payItem;
                        dialog.setTitle("支付提示").setConfirmText("确定支付")
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 执行当前的支付项的逻辑
                                        startPay(selected);
                                        DialogManager.INSTANCE.dismiss();
                                    }
                                });
                        // Without help info, the dialog has a title and confirm text but no
                        // message.
                        if (payTip != null && !StringUtils.isEmpty(payTip.getHelpInfo())) {
                            dialog.setMessage(com.cyvalio.sdk.common.utils.HtmlUtil.fromHtml(payTip.getHelpInfo(),
                                    new com.cyvalio.sdk.common.utils.HtmlImageGetter(payActivity)));
                        }
                        DialogManager.INSTANCE.show(dialog, true);
                    } else {
                        // 执行当前的支付项的逻辑
                        startPay(payItem);
                    }
                } else {
                    tipDialog = new ConfirmDialog(payActivity, "请选择支付方式");
                    tipDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.show();
                }
            }
        });
    }

    /**
     * Computes the charged amount and starts the handler that matches selectPayId. With a coupon,
     * the amount is the channel's max amount minus the coupon, rounded to 2 decimals and floored
     * at 0; without a coupon, the channel's pay amount is left untouched.
     */
    private void startPay(PaymentChannelList payItem) {
        double realAmount = payItem.getMaxAmount();
        if (selectActivityCoupon != null) {
            realAmount = MathUtil.round(realAmount - selectActivityCoupon.getAmount(), 2);
            if (realAmount < 0) {
                realAmount = 0.0d;
            }
            payItem.setPayAmount(realAmount);
            // A fully covered price goes to payment id 20, whatever channel was chosen. Example:
            // max 6.00 with a 10 coupon gives -4, which is clamped to 0, so BalancePayHandler
            // runs.
            if (realAmount == 0) {
                // 当优惠后的价格为0时,采用余额支付
                selectPayId = 20;
                // Both the view's selection and the channel item are rewritten to 20, so later
                // reads of either one see 20.
                payItem.setPaymentId(20);
                new com.cyvalio.sdk.pay.yue.BalancePayHandler(payActivity, selectPayId, selectActivityCoupon,
                        payActivity.orderInfo, payActivity.roleInfo, payItem).startPay();
                return;
            }
        }
        // Ids other than 20, 21, 13, 14 and 22 start nothing.
        switch (selectPayId) {
            case 20:
                new com.cyvalio.sdk.pay.yue.BalancePayHandler(payActivity, selectPayId, selectActivityCoupon,
                        payActivity.orderInfo, payActivity.roleInfo, payItem).startPay();
                break;
            case 21:
                new com.cyvalio.sdk.pay.test.TestPayHandler(payActivity, selectPayId, selectActivityCoupon,
                        payActivity.orderInfo, payActivity.roleInfo, payItem).startPay();
                break;
            // Id 13 goes through confirmPay on a dialog rather than a startPay call.
            case 13:
                new com.cyvalio.sdk.pay.alipay.AlipayPayDialog(payActivity, selectPayId, selectActivityCoupon, payActivity.orderInfo,
                        payActivity.roleInfo, payItem).confirmPay();
                break;
            case 14:
                new com.cyvalio.sdk.pay.alipay.AlipayPayHandler(payActivity, selectPayId, selectActivityCoupon,
                        payActivity.orderInfo, payActivity.roleInfo, payItem).startPay();
                break;
            case 22:
                new com.cyvalio.sdk.pay.weixin.WeixinPayHandler(payActivity, selectPayId, selectActivityCoupon,
                        payActivity.orderInfo, payActivity.roleInfo, payItem)
                                .startPay();
                break;

            default:
                break;
        }
    }

    /**
     * Marks the item whose id equals payType as selected and clears the rest, then updates the
     * product name, the button price and the adapter. When payType is not above 0, the first item
     * is selected instead. The button label shows the price of the item now selected.
     */
    public void refreshPayList(int payType, List<PaymentChannelList> payItems) {
        // Falls back to the first channel's name when no id matches.
        String productName = "";
        if (payItems != null && payItems.size() > 0) {
            // 构建支付通道列表
            if (payType > 0) {
                for (PaymentChannelList item : payItems) {
                    // Takes the first item's name once; a match later in the loop overwrites it.
                    productName = productName == "" ? item.getPaymentName() : productName;
                    // If no item matches, every item ends up deselected and selectPayId keeps its
                    // previous value.
                    if (payType == item.getPaymentId()) {
                        productName = item.getPaymentName();
                        item.setSelected(true);
                        this.selectPayId = payType;
                    } else {
                        item.setSelected(false);
                    }
                }
            } else {
                // Only the first item is set selected; flags already set on other items are left
                // as they are.
                productName = payItems.get(0).getPaymentName();
                payItems.get(0).setSelected(true);
                selectPayId = payItems.get(0).getPaymentId();
            }
            // The price comes from the item in the field list whose id equals selectPayId; with no
            // such item, the button label is left unchanged.
            PaymentChannelList selectedItem = null;
            for (PaymentChannelList item : this.payItems) {
                if (item.getPaymentId() == selectPayId) {
                    selectedItem = item;
                    break;
                }
            }
            if (selectedItem != null) {
                double selectPayItemAmount = selectedItem.getMaxAmount();
                if (selectActivityCoupon != null) {
                    // Example: a max of 30 with a 5 coupon shows 确认支付:￥25.0, and a 40 coupon shows
                    // ￥0.0.
                    selectPayItemAmount = MathUtil.round(selectPayItemAmount - selectActivityCoupon.getAmount(), 2);
                    if (selectPayItemAmount < 0.0d) {
                        selectPayItemAmount = 0.0d;
                    }
                }
                payButton.setText("确认支付:￥" + selectPayItemAmount);
            }
        }
        // Runs even with a null or empty list, which then shows an empty name.
        productNameTv.setText(com.cyvalio.sdk.common.utils.HtmlUtil.fromHtml(productName,
                new com.cyvalio.sdk.common.utils.HtmlImageGetter(payActivity)));
        // A new adapter on each call makes the list redraw with the new selection flags.
        typeAdapter = new PayTypeAdapter(payActivity, payItems, this);
        typeListView.setAdapter(typeAdapter);

        // Must come after setAdapter, since the height is measured from the adapter's rows.
        setListViewHeight(typeListView);
    }
}
