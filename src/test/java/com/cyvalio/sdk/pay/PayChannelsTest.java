package com.cyvalio.sdk.pay;

import com.cyvalio.sdk.common.views.ConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pay channels: each creates its order at the stand-in and hands it to its provider. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private PayFlow flow;

    private static PayFlow flowWith(Integer... channels) {
        PayFlow flow = new PayFlow();
        flow.backend.payChannels.clear();
        flow.backend.payChannels.addAll(Arrays.asList(channels));
        return flow;
    }

    /** The player pays 6 on the pay screen with channel as its only one; the order it makes. */
    private StubBackend.Order payWith(int channel) {
        flow = flowWith(channel);
        flow.pay(6);
        flow.payButton().performClick();
        return flow.awaitOrder(channel);
    }

    /** A channel the reply presets opens its handler at once, without the channel list. */
    @Test
    public void presetChannelOpensItsHandlerAtOnce() {
        PayFlow flow = flowWith(10, 11, 21, 101);
        flow.backend.presetChannel = 11;
        flow.pay(6);
        assertTrue(flow.openedPage().getIntent().getStringExtra("url").endsWith("/h5pay"));
        assertNull(flow.view("mqaw_pay_type_paybtn"));

        flow.backend.presetChannel = 10;
        flow.pay(6);
        StubBackend.Order order = flow.awaitOrder(10);
        assertTrue(flow.openedPage().getIntent().getStringExtra("url").endsWith("/pay/" + order.id));

        flow.backend.presetChannel = 21;
        flow.pay(6);
        order = flow.awaitOrder(21);
        ConfirmDialog tip = flow.awaitTip();
        assertEquals(flow.text("mqaw_pay_fail") + " 未支付", PayFlow.message(tip));
        assertEquals("-1", flow.awaitReport(order.id).optString("c"));
        tip.getConfirmButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_fail"), flow.awaitResult());

        // 101 hands the order to NoticeDialogManager, which keeps the screen open.
        flow.backend.presetChannel = 101;
        flow.pay(6);
        String id = flow.awaitOrder(101).id;
        flow.await(() -> flow.row(id) != null);
        assertFalse(flow.screen.isFinishing());
        flow.screen.onBackPressed();
        assertEquals("pay failed " + flow.text("mqaw_pay_cancel"), flow.awaitResult());
    }

    /** Channel 13: the Alipay app says unpaid; that is reported and shown, and closing fails. */
    @Test
    public void alipayAppPayShowsUnpaid() {
        StubBackend.Order order = payWith(13);
        JSONObject report = flow.awaitReport(order.id);
        assertEquals("6001", report.optString("d"));
        flow.await(() -> flow.text("mqaw_pay_fail").equals(ShadowToast.getTextOfLatestToast()));

        flow.view("mqaw_account_base_close").performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_cancel"), flow.awaitResult());
    }

    /**
     * Channel 14: Alipay says unpaid; the fail tip shows and the game hears the failure. The order
     * used the coupon up: the next one costs the full price.
     */
    @Test
    public void alipayPayShowsUnpaidAndFails() {
        StubBackend.Order order = payWith(14);
        assertEquals("c1", order.couponId);
        assertEquals(5.0, order.amount, 0);
        assertEquals("6001", flow.awaitReport(order.id).optString("d"));
        flow.awaitTip().getConfirmButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_fail"), flow.awaitResult());

        flow.pay(6);
        assertEquals("确认支付:￥6.0", flow.payButton().getText().toString());
        flow.payButton().performClick();
        flow.await(() -> flow.backend.orders.size() == 2);
        order = flow.awaitOrder(14);
        assertEquals("", order.couponId);
        assertEquals(6.0, order.amount, 0);
    }

    /** Channel 20: balance pay succeeds once the backend has settled the order. */
    @Test
    public void balancePaySucceedsWhenTheBackendSettles() {
        StubBackend.Order order = payWith(20);
        order.paid = true;
        assertEquals("pay ok " + flow.text("mqaw_pay_success"), flow.awaitResult());
        assertEquals("0", flow.awaitReport(order.id).optString("c"));
    }

    /** Channel 22: WeChat's cashier page opens on the order; once paid, it tells the game so. */
    @Test
    public void wechatPaySucceedsWhenTheCashierPageSaysPaid() throws Exception {
        StubBackend.Order order = payWith(22);
        WebViewActivity page = flow.openedPage();
        assertEquals("orderId=" + order.id, page.getIntent().getStringExtra("params"));
        order.paid = true;
        flow.followPage(page);
        assertEquals("pay ok " + flow.text("mqaw_pay_success"), flow.awaitResult());
        assertEquals("0", flow.awaitReport(order.id).optString("c"));
    }

    /** The H5 page picks web order pay; the order's page reports it paid to the game. */
    @Test
    public void h5PageLeadsToOrderPageAndItsResult() throws Exception {
        PayFlow flow = flowWith(11);
        flow.backend.presetChannel = 11;
        flow.pay(6);
        flow.followPage(flow.openedPage());
        StubBackend.Order order = flow.awaitOrder(10);
        WebViewActivity page = flow.openedPage();
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/pay/" + order.id));
        order.paid = true;
        flow.followPage(page);
        assertEquals("pay ok " + flow.text("mqaw_pay_success"), flow.awaitResult());
        assertEquals("0", flow.awaitReport(order.id).optString("c"));
    }
}
