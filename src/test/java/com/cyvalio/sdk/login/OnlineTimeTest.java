package com.cyvalio.sdk.login;

import com.cyvalio.sdk.login.views.LimitLoginDialog;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: the online-time poll after a login. Its own class: the poll runs for the life of the
 * process at the period the first login found.
 */
public class OnlineTimeTest extends LoginTestBase {

    @After
    public void usualPeriod() {
        backend.onlineIntervalMs = 60000;
        backend.onlineLimitSeconds = 0;
    }

    @Test
    public void pollOpensTheLimitDialogWhenTimeIsUp() {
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
