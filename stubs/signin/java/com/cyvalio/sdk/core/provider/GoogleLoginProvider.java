/*
 * STAND-IN for the Google sign-in provider (the Google sign-in SDK cannot be had here): it signs in
 * with the account it is given in `account`, see StandInLoginProvider.
 */
package com.cyvalio.sdk.core.provider;

import com.cyvalio.sdk.enums.UserTypeEnum;

/**
 * Stand-in Google provider: signs in with {@link #account}.
 */
public class GoogleLoginProvider extends StandInLoginProvider {
    /** The Google account to sign in with; null: none. */
    public static Account account;

    @Override
    protected Account account() {
        return account;
    }

    @Override
    protected int userType() {
        return UserTypeEnum.GOOGLE.getValue();
    }
}
