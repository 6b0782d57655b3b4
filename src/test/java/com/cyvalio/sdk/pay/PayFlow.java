package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.common.utils.OrderDbHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game as the pay tests play it: it starts the SDK against the backend stand-in, a new player
 * signs up (the session the pay requests carry), and it pays through SdkManager.pay; the screens
 * the SDK opens are followed as the player would.
 */
final class PayFlow {
    private static int players = 0;
    private static List<Integer> channels;
    private static List<StubBackend.Coupon> coupons;

    final StubBackend backend = TestBackend.start();
    private final TestGame testGame = new TestGame();
    final Activity game = testGame.activity;
    /** How many pay results the game had heard when it last paid. */
    private int paysBefore;
    PayActivity screen;

    /**
     * The game has started the SDK and a new player has signed up; the stand-in, shared by the
     * tests of a class, lists its first pay channels and coupons (none used) again and holds no
     * orders.
     */
    PayFlow() {
        if (channels == null) {
            channels = new ArrayList<>(backend.payChannels);
            coupons = new ArrayList<>(backend.payCoupons);
        }
        backend.payChannels.clear();
        backend.payChannels.addAll(channels);
        backend.payCoupons.clear();
        for (StubBackend.Coupon c : coupons) {
            backend.payCoupons.add(new StubBackend.Coupon(c.id, c.name, c.amount, c.minAmount, c.count));
        }
        backend.presetChannel = 0;
        backend.feeLimit = 0;
        backend.orders.clear();
        backend.payReports.clear();
        testGame.init(8000);
        SdkApi.getInstance(game).userRegister("payer" + (++players), "secret1", "", "");
    }

    /** The game pays amount for 60 diamonds; the pay screen it opens. */
    PayActivity pay(double amount) {
        OrderInfo order = new OrderInfo();
        order.setAmount(amount);
        order.setGoodsID("d60");
        order.setGoodsName("60钻石");
        order.setCount(1);
        order.setCpOrderID("cp-" + System.nanoTime());
        order.setCallBackInfo("game-extra");
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("英雄");
        role.setGameRoleLevel("10");
        role.setVipLevel("1");
        paysBefore = testGame.of("pay").size();
        SdkManager.getInstance().pay(game, order, role, testGame.payListener());
        screen = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        return screen;
    }

    void await(Callable<Boolean> condition) {
        assertTrue(TestBackend.waitUntil(condition, 8000));
    }

    /** What the game's PayResultListener heard since the game paid ("pay ok msg" or "pay failed msg", the latest); null until then. */
    String result() {
        List<String> pays = testGame.of("pay");
        return pays.size() > paysBefore ? pays.get(pays.size() - 1) : null;
    }

    String awaitResult() {
        await(() -> result() != null);
        return result();
    }

    String text(String name) {
        return game.getString(ResUtil.getStringId(game, name));
    }

    <T extends View> T view(String id) {
        return screen.findViewById(ResUtil.getId(screen, id));
    }

    /** The pay screen's pay button, once the channel list is shown. */
    TextView payButton() {
        await(() -> view("mqaw_pay_type_paybtn") != null);
        return view("mqaw_pay_type_paybtn");
    }

    /** The ConfirmDialog (a tip) on screen once it shows, with its message. */
    ConfirmDialog awaitTip() {
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResUtil.getId(dialog.getContext(), "mqaw_confirm_message"))).getText().toString();
    }

    /** The order the stand-in created for channel paymentId, once it has. */
    StubBackend.Order awaitOrder(int paymentId) {
        final StubBackend.Order[] found = {null};
        await(() -> {
            synchronized (backend.orders) {
                for (StubBackend.Order o : backend.orders.values()) {
                    if (o.paymentId == paymentId) {
                        found[0] = o;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row the order table holds for orderId; null for none. */
    OrderDbHelper.OrderRecord row(String orderId) {
        OrderDbHelper orderDb = new OrderDbHelper(game);
        try {
            return orderDb.getOrder(orderId);
        } finally {
            orderDb.close();
        }
    }

    /** The outcome ("ChargeResult") the SDK reported for orderId, once it has. */
    JSONObject awaitReport(String orderId) {
        final JSONObject[] found = {null};
        await(() -> {
            synchronized (backend.payReports) {
                for (JSONObject report : backend.payReports) {
                    JSONObject result = report.optJSONObject("ChargeResult");
                    if (result != null && orderId.equals(result.optString("b"))) {
                        found[0] = result;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The web page the pay screen opened (WebViewActivity), running. */
    WebViewActivity openedPage() {
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().endsWith("WebViewActivity"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The player taps the page's link back to the game: the page is loaded from the stand-in as
     * the WebView loads it (posting the params when there are some), and its mqaw://result link
     * goes to the WebView's client.
     */
    void followPage(WebViewActivity page) throws Exception {
        String url = page.getIntent().getStringExtra("url");
        String params = page.getIntent().getStringExtra("params");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (params != null && !params.isEmpty()) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(html);
        }
        Matcher link = Pattern.compile("href=\"(mqaw://result[^\"]*)\"").matcher(html.toString("UTF-8"));
        assertTrue(link.find());
        WebView webView = page.findViewById(ResUtil.getId(page, "mqaw_webview"));
        assertNotNull(webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
    }
}
