package com.cyvalio.sdk.enums;

/**
 * The payment id a channel SDK's orders carry: the channel's own code.
 */
public enum PaymentIdEnum {
    NULL(0),
    OPPO(103),
    ;

    private Integer value;

    PaymentIdEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
