/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk), which the registry here does not serve:
 * the settings TapLoginHelper.init is given. The two switches belong to TapTap's own SDK; the
 * stand-in only keeps them as given.
 */
package com.taptap.sdk;

public class LoginSdkConfig {
    public final boolean switch1;
    public final boolean switch2;
    public final RegionType regionType;

    public LoginSdkConfig(boolean switch1, boolean switch2, RegionType regionType) {
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.regionType = regionType;
    }
}
