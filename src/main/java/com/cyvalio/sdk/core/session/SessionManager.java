/* Stand-in for the SDK's statistics service, which cannot be had here: it only logs what it receives; see the class comment. */
package com.cyvalio.sdk.core.session;

import android.app.Activity;

import com.cyvalio.sdk.core.util.Logger;

/**
 * Tracks the play session for statistics: the channel, who is logged in, when the game is in
 * front, the role played and the purchases made. It keeps them here and logs each event; it sends
 * nothing.
 */
public class SessionManager {
    private static SessionManager instance;

    private String channelId = "";
    private String userId = "";
    private String userName = "";
    private long resumedAt = 0;
    private long playedMs = 0;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void init(Activity activity, String channelId, boolean returningUser) {
        this.channelId = channelId;
        Logger.info("session init: channel=" + channelId + ", returning=" + returningUser);
    }

    public void onShowLogin(Activity activity, boolean returningUser) {
        Logger.info("session: login shown, returning=" + returningUser);
    }

    public void saveSession(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        Logger.info("session: user " + userId + " " + userName + " on channel " + channelId);
    }

    public void onLogout() {
        Logger.info("session: user " + userId + " out after " + playedMs + " ms in front");
        userId = "";
        userName = "";
        playedMs = 0;
    }

    public void onResume(Activity activity) {
        resumedAt = System.currentTimeMillis();
    }

    public void onPause(Activity activity) {
        if (resumedAt > 0) {
            playedMs += System.currentTimeMillis() - resumedAt;
            resumedAt = 0;
        }
    }

    public void reportRole(String userId, String userName, String serverId, String roleName, String roleId,
                           String roleLevel, String vipLevel, String extra) {
        Logger.info("session role: " + userId + " " + userName + " server=" + serverId + " role=" + roleId
                + " " + roleName + " level=" + roleLevel + " vip=" + vipLevel + " " + extra);
    }

    public void reportPaySuccess(String userId, String userName, String serverId, String roleId, String orderId,
                                 String goodsId, String goodsName, int count, double amount, int paymentId) {
        Logger.info("session paid: " + userId + " order=" + orderId + " goods=" + goodsId + " " + goodsName
                + " x" + count + " amount=" + amount + " channel=" + paymentId + " server=" + serverId
                + " role=" + roleId + " " + userName);
    }
}
