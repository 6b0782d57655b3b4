package com.cyvalio.sdk.pay.test;

import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.common.views.BasePayDialog;

/**
 * Pays through the backend's test channel (21), which the backend also orders for a game under
 * a fee limit: the backend settles the order it creates without money, and the handler asks it
 * whether it did.
 */
public class TestPayHandler extends BasePayDialog {

    public TestPayHandler(PayActivity activity, int payType, ActivityCouponRequest coupon,
                          OrderInfo orderInfo, RoleInfo roleInfo, PaymentChannelList payChannel) {
        super(activity, payType, coupon, orderInfo, roleInfo, payChannel);
    }
}
