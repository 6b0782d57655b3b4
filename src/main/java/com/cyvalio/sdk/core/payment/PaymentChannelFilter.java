package com.cyvalio.sdk.core.payment;

import java.util.Arrays;
import java.util.List;

/**
 * The pay channels this SDK can handle; the pay screen drops any other the backend lists.
 */
public class PaymentChannelFilter {
    /** 10 order page, 11 H5 page, 13 Alipay app, 14 Alipay, 20 balance, 21 test, 22 WeChat, 101 partner. */
    private static final List<Integer> SUPPORTED = Arrays.asList(10, 11, 13, 14, 20, 21, 22, 101);

    public static List<Integer> getSupportedChannelIds() {
        return SUPPORTED;
    }
}
