/*
 * STAND-IN for the Huawei sign-in provider (the Huawei sign-in SDK cannot be had here): it signs in
 * with the account it is given in `account`, see StandInLoginProvider.
 */
package com.cyvalio.sdk.core.provider;

import com.cyvalio.sdk.enums.UserTypeEnum;

/**
 * Stand-in Huawei provider: signs in with {@link #account}.
 */
public class HuaweiLoginProvider extends StandInLoginProvider {
    /** The Huawei account to sign in with; null: none. */
    public static Account account;

    @Override
    protected Account account() {
        return account;
    }

    @Override
    protected int userType() {
        return UserTypeEnum.HUA_WEI.getValue();
    }
}
