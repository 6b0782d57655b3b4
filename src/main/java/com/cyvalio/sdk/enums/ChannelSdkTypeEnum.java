/*
 * Lists the channel SDK types, each tied to a numeric code, with a lookup from code back to
 * constant.
 */
package com.cyvalio.sdk.enums;

public enum ChannelSdkTypeEnum {

    NULL(0),
    MQW_SDK(1),
    HUA_WEI(101),
    XIAO_MI(102),
    OPPO(103),
    VIVO(104),
    XIAO_QI(105),
    ;

    private Integer value;

    ChannelSdkTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * This changes the code on the shared constant itself, so every user of it and every later
     * valueOf lookup sees the new value.
     */
    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order; it returns null for an unknown code or a null
     * argument, e.g. 104 gives VIVO and 7 gives null.
     */
    public static ChannelSdkTypeEnum valueOf(Integer integer) {
        for (ChannelSdkTypeEnum type : values()) {
            if (type.value.equals(integer)) {
                return type;
            }
        }
        return null;
    }
}
