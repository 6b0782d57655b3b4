/*
 * Finds the float ball and its menu among the views Robolectric's shadow window manager holds for
 * the game, and drives them through SdkManager's resume and pause hooks, logins and taps. Account,
 * login, init, started, page, shown, waitFor and id come from CenterTestBase. Test a runs with no
 * forum address and checks that a tap on the ball opens the management centre straight away. Test
 * b puts a forum address and switches into the backend, inits again and checks the two-item menu.
 * The @After method puts back what test b changes.
 */
package com.cyvalio.sdk.floatball;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.floatmenu.FloatMenuContainer;
import com.cyvalio.sdk.floatball.ball.FloatBall;
import com.cyvalio.sdk.floatball.menu.FloatBallMenuView;
import com.cyvalio.sdk.managementCenter.CenterTestBase;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.views.AccountManageView;
import com.cyvalio.sdk.managementCenter.views.NoticeDialog;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball over the game after a login, and its menu when the init reply names a
 * forum. In name order: once the forum is known, every later ball of the process has the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FloatBallTest extends CenterTestBase {

    /**
     * Runs after each test and puts back the settings test b changes: an empty forum address and
     * every switch at 1.
     */
    @After
    public void switchesAsTheyStart() {
        backend.bbsUrl = "";
        backend.giftBagSwitch = 1;
        backend.noticeSwitch = 1;
        backend.walletSwitch = 1;
        backend.activityGiftSwitch = 1;
    }

    /** The float-ball window of that type over the game, or null when none is shown. */
    private <T extends View> T window(Class<T> type) {
        // The ball and menu are looked for among the views added through the game's window
        // manager, not inside the activity's own layout.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        // Walks from the newest view back so the last added match wins; views without a parent are
        // skipped, so a removed window counts as not shown.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (type.isInstance(views.get(i)) && views.get(i).getParent() != null) {
                return type.cast(views.get(i));
            }
        }
        return null;
    }

    @Test
    public void a_ballFollowsTheGameAfterALoginAndOpensTheCentre() {
        // Resuming before any login must leave the ball off screen.
        SdkManager.getInstance().onResume(game);
        assertNull(window(FloatBall.class));
        account("player31", "secret01", "");
        login("player31", "secret01");
        assertNotNull(window(FloatBall.class));
        // Pausing the game takes the ball away, and the next resume brings it back.
        SdkManager.getInstance().onPause(game);
        assertNull(window(FloatBall.class));
        SdkManager.getInstance().onResume(game);
        FloatBall ball = window(FloatBall.class);
        assertNotNull(ball);

        // With bbsUrl empty, a tap goes straight to the centre, so no menu window may appear.
        assertTrue(ball.performClick());
        assertNull(window(FloatBallMenuView.class));
        ManagementCenterActivity centre = started(game, ManagementCenterActivity.class);
        assertTrue(page(centre) instanceof AccountManageView);
    }

    @Test
    public void b_withAForumTheBallOpensTheMenuWhoseItemsOpenTheCentreAndTheForum() {
        // A non-empty forum address is what gives the ball a menu; activityGiftSwitch stays at 1
        // so the centre shows one switch still on.
        backend.bbsUrl = backend.host() + "/page/bbs";
        backend.giftBagSwitch = 0;
        backend.noticeSwitch = 0;
        backend.walletSwitch = 0;
        // Inits again so that a reply carrying these settings reaches the SDK before the login.
        init();
        account("player32", "secret01", "");
        login("player32", "secret01");
        FloatBall ball = window(FloatBall.class);
        assertTrue(ball.performClick());
        final FloatBallMenuView menu = window(FloatBallMenuView.class);
        assertNotNull(menu);
        final FloatMenuContainer items = (FloatMenuContainer) menu.getChildAt(0);
        // Counting or tapping items mid-animation could race the expansion, so the test waits
        // until it has settled.
        waitFor(() -> items.isExpanded() && !items.isAnimating());
        assertTrue(menu.isExpanded());
        // One item for the centre (index 0) and one for the forum (index 1), as the taps below use
        // them.
        assertEquals(2, items.getChildCount());
        // the menu's own ball, a tap on which folds the menu, has the ball's size
        ViewGroup.LayoutParams ballIcon = menu.getChildAt(1).getLayoutParams();
        assertEquals(ball.getSize(), ballIcon.width);

        // The centre item starts ManagementCenterActivity, and its menu window then goes away.
        assertTrue(items.getChildAt(0).performClick());
        ManagementCenterActivity centre = started(game, ManagementCenterActivity.class);
        waitFor(() -> window(FloatBallMenuView.class) == null);
        // the switches of the init reply: gift-bag centre and notices off, activity gift bags on
        assertEquals(View.GONE, centre.findViewById(id("mqaw_menu_gift_bag")).getVisibility());
        assertEquals(View.GONE, centre.findViewById(id("mqaw_menu_notice")).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(id("mqaw_menu_activity_gift_bag")).getVisibility());
        // The account page's mqaw_mc_mbag_layout is also expected gone under these switches.
        assertEquals(View.GONE, page(centre).findViewById(id("mqaw_mc_mbag_layout")).getVisibility());

        // The same ball object still answers taps and reopens the menu.
        assertTrue(ball.performClick());
        waitFor(() -> items.isExpanded() && !items.isAnimating());
        assertTrue(items.getChildAt(1).performClick());
        // The forum item opens a NoticeDialog whose web view loads bbsUrl exactly.
        NoticeDialog forum = shown(NoticeDialog.class);
        assertEquals(backend.bbsUrl, shadowOf(forum.webView).getLastLoadedUrl());
        // a secure forum page loads no insecure scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, forum.webView.getSettings().getMixedContentMode());
        // Opening the forum does not finish the centre activity.
        assertFalse(centre.isFinishing());

        // back closes the open menu
        assertTrue(menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The menu may close after a delay, so this waits instead of asserting at once.
        waitFor(() -> window(FloatBallMenuView.class) == null);
    }
}
