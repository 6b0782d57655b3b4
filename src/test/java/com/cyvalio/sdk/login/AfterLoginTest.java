/*
 * Logs in with backend settings that shape what follows the login reply: a notice page, an update
 * offer, a rating prompt or a login limit. Each test sets those backend fields before logIn and
 * checks the dialogs ShadowDialog records, in order. The limit test goes on through the real-name
 * dialog, where a bad ID number is refused on the device, and then reads the stored details back
 * through SdkManager.realNameInfo. The last test reports a role and reads it back from the
 * backend.
 */
package com.cyvalio.sdk.login;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.login.views.LimitLoginDialog;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.RealNameDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a login reply brings on screen; real name from the limit dialog; the role report. */
public class AfterLoginTest extends LoginTestBase {

    @Test
    public void noticeThenUpdateOfferAndNoStaleNoticeLater() {
        account("player51", "secret51", "");
        // A non-empty notice address and update URL make the login reply bring both on screen.
        backend.loginNotice = backend.host() + "/page/notice-51";
        backend.updateUrl = backend.host() + "/download/game.apk";
        logIn("player51", "secret51");
        NoticeDialog notice = shown(NoticeDialog.class);
        assertEquals(backend.loginNotice, shadowOf((WebView) view(notice, "mqaw_bbs_webview")).getLastLoadedUrl());
        // Closing the notice is what brings up the update offer, titled "版本更新".
        tap(notice, "mqaw_back");
        assertEquals("版本更新", title(ShadowDialog.getLatestDialog()));

        SdkManager.getInstance().logout(game);
        backend.loginNotice = "";
        backend.updateUrl = "";
        // The count of dialogs shown so far marks where the second login's dialogs begin, so only
        // those are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        logIn("player51", "secret51");
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            // A dialog with a title is a DialogManager dialog, such as the update offer; none of
            // those and no notice may appear.
            assertFalse("nothing after a plain login: " + dialog, dialog instanceof NoticeDialog || title(dialog) != null);
        }
    }

    @Test
    public void reviewPromptOpensTheRatingPage() {
        account("player52", "secret52", "");
        // With ratingPrompt set, the login reply brings up the "给个小鼓励吧" prompt.
        backend.ratingPrompt = true;
        logIn("player52", "secret52");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("给个小鼓励吧", title(prompt));
        tap(prompt, "mqaw_dialog_positive");
        // Its positive button starts an ACTION_VIEW intent for the backend's rate page.
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(backend.host() + "/page/rate", rate.getDataString());
    }

    @Test
    public void limitDialogLeadsToRealNameThenTheNotice() {
        account("player53", "secret53", "");
        // Limit type 2 makes the login reply show LimitLoginDialog with loginLimitContent as its
        // text.
        backend.loginLimitType = 2;
        backend.loginLimitContent = "未实名账号每日限玩1小时";
        backend.loginNotice = backend.host() + "/page/notice-53";
        logIn("player53", "secret53");
        LimitLoginDialog limit = shown(LimitLoginDialog.class);
        assertEquals(backend.loginLimitContent, limit.getContentText().getText().toString());
        tap(limit, "mqaw_limit_realname_bt");
        RealNameDialog realName = shown(RealNameDialog.class);

        type(realName, "mqaw_realname_input", "张三");
        // This number's last digit fails the checksum (LoginRulesTest expects BAD_CHECKSUM for
        // it), so the dialog refuses it with a toast.
        type(realName, "mqaw_idcard_input", "110105194912310021");
        tap(realName, "mqaw_realname_bt");
        toast("身份证输入不合法");
        // The refused number must not send the backend a request of kind 11.
        assertFalse(backend.requests.contains(11));
        // Only the last character changes, to X, and the number passes.
        type(realName, "mqaw_idcard_input", "11010519491231002X");
        tap(realName, "mqaw_realname_bt");
        // Once real name is accepted, the real-name dialog closes and the notice from loginNotice
        // follows.
        NoticeDialog notice = shown(NoticeDialog.class);
        assertFalse(realName.isShowing());
        assertEquals("11010519491231002X", backend.accounts.get("player53").idCard);

        final RealNameInfo[] info = {null};
        SdkManager.getInstance().realNameInfo(game, new RealNameInfoListener() {
            @Override
            public void onSuccess(RealNameInfo realNameInfo) {
                info[0] = realNameInfo;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        // Checked without any wait, so the listener must be answered before realNameInfo returns.
        assertNotNull(info[0]);
        // RealNameInfo(userId, resumeGame, realName, age) carries name, id number and birthday
        assertEquals("张三", info[0].resumeGame);
        assertEquals("11010519491231002X", info[0].realName);
        // 19491231 is the eight digits after the first six of the ID number, held as an int.
        assertEquals(19491231, info[0].age);
        // Asking for real-name details leaves the notice on screen.
        assertTrue(notice.isShowing());
    }

    /** The game reports its player's role after a login; the backend holds it as the game gave it. */
    @Test
    public void roleReportReachesTheBackend() throws Exception {
        account("player54", "secret54", "");
        logIn("player54", "secret54");
        RoleInfo role = new RoleInfo();
        role.setServerID("s2");
        role.setServerName("二区");
        role.setGameRoleID("r54");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("12");
        role.setVipLevel("3");
        // The list size before the report is the index the new role will land at.
        int before = backend.roles.size();
        SdkManager.getInstance().setGameRoleInfo(game, role, RoleInfo.ENTER_SERVER);
        waitFor(() -> backend.roles.size() > before);
        JSONObject held = backend.roles.get(before);
        // The six fields are joined into one string so a single failure message shows every field.
        assertEquals("s2 二区 r54 勇者 12 3", held.getString("serverId") + " " + held.getString("serverName") + " "
                + held.getString("roleId") + " " + held.getString("roleName") + " "
                + held.getString("roleLevel") + " " + held.getString("vipLevel"));
    }

    /** The title of a DialogManager dialog, or null for any other dialog. */
    private String title(Dialog dialog) {
        // Null when the dialog has no mqaw_dialog_title view, which is how dialogs from other
        // sources are told apart.
        TextView title = view(dialog, "mqaw_dialog_title");
        return title == null ? null : title.getText().toString();
    }
}
