/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk), which the registry here does not serve:
 * the token of a TapTap sign-in. The stand-in makes none; it holds the one the game, an example
 * or a test supplies through TapLoginHelper.supplyLoginResult.
 */
package com.taptap.sdk;

public class AccessToken {
    public String kid;
    public String access_token;
    public String token_type;
    public String mac_key;
    public String mac_algorithm;
}
