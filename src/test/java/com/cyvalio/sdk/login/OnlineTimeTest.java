package com.cyvalio.sdk.login;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.login.views.LimitLoginDialog;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The online-time poll after a login, at the period the init reply gives; a logout ends it,
 * and the next login polls again.
 */
public class OnlineTimeTest extends LoginTestBase {

    @After
    public void usualPeriod() {
        backend.onlineIntervalMs = 60000;
        backend.onlineLimitSeconds = 0;
    }

    @Test
    public void pollOpensTheLimitDialogWhenTimeIsUp() {
        // a first session polls at the usual period, once a minute, and ends
        account("player60", "secret60", "");
        logIn("player60", "secret60");
        SdkManager.getInstance().logout(game);

        backend.onlineIntervalMs = 1000;
        backend.onlineLimitSeconds = 2;
        init();
        account("player61", "secret61", "");
        logIn("player61", "secret61");
        LimitLoginDialog limit = shown(LimitLoginDialog.class);
        assertEquals("您今日的游戏时间已用完", limit.getContentText().getText().toString());
        assertTrue(backend.accounts.get("player61").onlineSeconds >= 2);
        tap(limit, "mqaw_limit_exit_bt");
        waitFor(() -> events.contains("logout ok"));
    }
}
