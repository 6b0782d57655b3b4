/*
 * Lists user account types with numeric codes and maps a code back to its type, falling back to
 * SDK.
 */
package com.cyvalio.sdk.enums;

public enum UserTypeEnum {

    NULL(0),
    SDK(1),
    MOBILE(2),
    EMAIL(3),
    FACEBOOK(4),
    GOOGLE(5),
    APPLE(6),
    QQ(11),
    WEI_XIN(13),
    ALI_PAY(14),
    WEI_BO(15),
    TAP_TAP(16),
    HUA_WEI(101),
    XIAO_MI(102),
    OPPO(103),
    VIVO(104),
    XIAO_QI(105),
    ;

    private Integer value;

    UserTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    // 未匹配时默认返回 SDK
    public static UserTypeEnum valueOf(Integer integer) {
        // Example: 13 gives WEI_XIN, while 7 or null gives SDK. The catch only matters if setValue
        // left a constant's value null; equals then throws, the scan stops and SDK is returned.
        try {
            for (UserTypeEnum type : values()) {
                if (type.value.equals(integer)) {
                    return type;
                }
            }
        } catch (Exception e) {}
        return SDK;
    }
}
