/*
 * STAND-IN for the Facebook sign-in provider (the Facebook sign-in SDK cannot be had here): it signs in
 * with the account it is given in `account`, see StandInLoginProvider.
 */
package com.cyvalio.sdk.core.provider;

import com.cyvalio.sdk.enums.UserTypeEnum;

/**
 * Stand-in Facebook provider: signs in with {@link #account}.
 */
public class FacebookLoginProvider extends StandInLoginProvider {
    /** The Facebook account to sign in with; null: none. */
    public static Account account;

    @Override
    protected Account account() {
        return account;
    }

    @Override
    protected int userType() {
        return UserTypeEnum.FACEBOOK.getValue();
    }
}
