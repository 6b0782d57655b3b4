package com.cyvalio.sdk.pay.yue;

import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

/**
 * Pays the order from the player's balance (channel 20), also when a coupon covers the whole
 * price: the backend settles the order it creates from the balance, and the handler asks it
 * whether it did.
 */
public class BalancePayHandler extends BasePayDialog {

    public BalancePayHandler(PayActivity activity, int payType, ActivityCouponRequest coupon,
                             OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
        super(activity, payType, coupon, orderInfo, roleInfo, payChannel);
    }
}
