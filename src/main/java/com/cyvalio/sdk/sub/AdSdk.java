/*
 * Declares what an ad and analytics channel must offer: initialisation from an Application or an
 * Activity with an app id and debug flag, a privacy consent switch, calls that load or show
 * splash, banner, video, interstitial and reward ads, and reports of orders, purchases and player
 * roles.
 */
package com.cyvalio.sdk.sub;

import android.app.Activity;
import android.app.Application;

public interface AdSdk {

    void init(Application application, String appId, boolean debug);

    void initWithActivity(Activity activity, String appId, boolean debug);

    void setPrivacyAgreed(Activity activity, boolean agreed);

    void showSplash(Activity activity);

    void loadBanner(String adId, String extra);

    void loadVideo(String adId, String extra);

    void showInterstitial();

    void showRewardVideo(Activity activity);

    void reportOrder(String orderId, String productId, String productName, String price,
            String currency, String roleId, String roleName, String serverId);

    void trackPurchase(String orderId, String productId, String productName, String productType,
            String currency, String paymentChannel, String roleId, int quantity, double amount,
            int status);

    void reportRole(String roleId, String roleName, String roleLevel, String serverId,
            String serverName);
}
