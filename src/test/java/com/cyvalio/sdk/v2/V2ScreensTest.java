/*
 * Exercises the v2 UI pieces under Robolectric, each hosted in a TempActivty: its lifecycle log,
 * MqawWebViewFragment in agreement and limit modes, DialogTitleView's buttons, and LoadingOverlay
 * on the window's decor view. Fragments are attached with commitNow or executePendingTransactions
 * so their views exist before lookup. The main looper is idled where a click or page event posts
 * its work.
 */
package com.cyvalio.sdk.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.R;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.info.SdkPreferences;
import com.cyvalio.sdk.v2.activity.TempActivty;
import com.cyvalio.sdk.v2.fragment.MqawWebViewFragment;
import com.cyvalio.sdk.v2.view.DialogTitleView;
import com.cyvalio.sdk.v2.view.LoadingOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 activity, agreement page, title bar and loading overlay, each in a v2 activity. */
@RunWith(RobolectricTestRunner.class)
public class V2ScreensTest {

    @Test
    public void tempActivityGoesThroughItsLifecycle() {
        // The log is cleared so only this activity's entries under the quickgame tag are read.
        ShadowLog.clear();
        ActivityController<TempActivty> controller = Robolectric.buildActivity(TempActivty.class).setup();
        controller.pause().stop().destroy();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("quickgame")) {
            log.append(item.msg).append(' ');
        }
        // No onCreate or onStart entry is expected, only these four in this order, each followed
        // by one space.
        assertEquals("TempActivty-onResume TempActivty-onPause TempActivty-onStop TempActivty-onDestroy ",
                log.toString());
    }

    @Test
    public void agreementPageFromLoginIsAcceptedAndClosesWithResultOne() {
        // from=LOGIN makes accepting the page set result code 1 and store agreementCheck as "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempActivty.class).putExtra("from", "LOGIN");
        TempActivty host = Robolectric.buildActivity(TempActivty.class, intent).setup().get();
        MqawWebViewFragment page = new MqawWebViewFragment();
        page.setAgreementType(MqawWebViewFragment.TYPE_USER_AGREEMENT);
        // commitNow attaches the fragment at once, so its views and its LoadingDialog exist for
        // the asserts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("用户协议", ((TextView) host.findViewById(R.id.mqaw_webview_title)).getText().toString());
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView web = host.findViewById(R.id.mqaw_webview);
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL());
        // Robolectric's WebView does not load the page, so the client's onPageFinished is called
        // directly, and idling lets the loading dialog's dismissal run.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        ((Button) host.findViewById(R.id.mqaw_accept_agreement)).performClick();
        assertEquals(1, shadowOf(host).getResultCode());
        assertEquals("1", SdkPreferences.getString(host, "agreementCheck"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void limitPageLeavesNoLoadingDialogAndItsAcknowledgementGoesBack() {
        // opened outside the login and register flows: no "from"
        TempActivty host = Robolectric.buildActivity(TempActivty.class).setup().get();
        MqawWebViewFragment page = new MqawWebViewFragment();
        page.setAgreementType(MqawWebViewFragment.TYPE_LIMIT_WEB);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // Limit mode relabels the accept button and hides refuse, and the LoadingDialog exists but
        // is not showing.
        assertEquals("我知道了", ((Button) host.findViewById(R.id.mqaw_accept_agreement)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.mqaw_refuse_agreement).getVisibility());
        assertFalse(((LoadingDialog) ShadowDialog.getLatestDialog()).isShowing());

        ((Button) host.findViewById(R.id.mqaw_accept_agreement)).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void titleBarShowsItsTitleAndItsButtonsGoBackAndClose() {
        TempActivty host = Robolectric.buildActivity(TempActivty.class).setup().get();
        // One back-stack entry is added so that the back button's pop shows up as the count
        // falling to 0.
        host.getSupportFragmentManager().beginTransaction().add(new Fragment(), "page")
                .addToBackStack("page").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The title is passed through the title attribute of a built AttributeSet, as layout XML
        // would supply it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "隐私政策").build();
        DialogTitleView title = new DialogTitleView(host, attrs);
        host.setContentView(title);

        TextView text = null;
        // The loop keeps the last TextView child, which holds the title.
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof TextView) {
                text = (TextView) title.getChildAt(i);
            }
        }
        assertEquals("隐私政策", text.getText().toString());
        // Child 0 pops the back stack and leaves the activity running; child 2 finishes it.
        title.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(host.isFinishing());
        title.getChildAt(2).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void loadingOverlayCoversTheActivityUntilHidden() {
        Activity host = Robolectric.buildActivity(TempActivty.class).setup().get();
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        int children = decor.getChildCount();

        LoadingOverlay.showOverlay(host);
        // showOverlay adds its view as the last decor child, and hideOverlay must remove it so the
        // child count returns to where it started.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof LoadingOverlay.OverlayView);
        ViewGroup content = (ViewGroup) ((ViewGroup) overlay).getChildAt(0);
        assertTrue(content.getChildAt(0) instanceof ProgressBar);

        LoadingOverlay.hideOverlay();
        assertEquals(children, decor.getChildCount());
    }
}
