/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk), which the registry here does not serve:
 * the TapTap profile of the signed-in user, as supplied through TapLoginHelper.supplyLoginResult.
 */
package com.taptap.sdk;

public class Profile {
    private final String openid;
    private final String name;
    private final String avatar;

    public Profile(String openid, String name, String avatar) {
        this.openid = openid;
        this.name = name;
        this.avatar = avatar;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
