package com.cyvalio.sdk.core.thirdlogin;

import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.sub.ChannelSdk;
import com.cyvalio.sdk.sub.TapCsi;
import com.cyvalio.sdk.sub.login.TapBridge;

/**
 * Hands out the third-party sign-in of a user type: the channel SDK itself (TapCsi for TapTap),
 * used to initialise it and to log its account out, and the TapBridge the built-in login dialog
 * starts a TapTap sign-in through.
 */
public class ThirdPartyLoginManager {
    private static ThirdPartyLoginManager instance = null;

    private ThirdPartyLoginManager() {
    }

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    /**
     * The channel SDK that signs in with that user type; null for a type that has none.
     */
    public ChannelSdk getLogin(UserTypeEnum userType) {
        switch (userType) {
            case TAP_TAP:
                return TapCsi.getInstance();
            default:
                return null;
        }
    }

    /**
     * A bridge to the channel SDK of that user type; for a type without one every call on it does
     * nothing.
     */
    public TapBridge getLoginBridge(UserTypeEnum userType) {
        return new TapBridge(userType);
    }
}
