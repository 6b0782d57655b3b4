/*
 * Each test builds a PayFlow (a started SDK, a new player, and a backend with its channels,
 * coupons and orders reset), then changes the backend's channels, coupons or fee limit. It pays
 * through the pay screen and checks the price on the pay button, the selected channel, the orders
 * the backend received and the latest result the game's pay listener heard. Failures show a
 * ConfirmDialog, and the tests press its button before reading the result.
 */
package com.cyvalio.sdk.pay;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.payment.PaymentChannelList;
import com.cyvalio.sdk.login.views.LimitFeeDialog;
import com.cyvalio.sdk.pay.common.views.CouponSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pay screen: the channel list, coupons and prices, and the replies that end it early. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

    /**
     * Joins the payment ids of the list's items in adapter order; for example, items 14 and 20
     * give "14 20" once trim drops the trailing space.
     */
    private static String channels(ListView list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.append(((PaymentChannelList) list.getAdapter().getItem(i)).getPaymentId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** The channels the game may use, the one used last picked again, the price; closing fails. */
    @Test
    public void channelListShowsKnownChannelsLastUsedOneAndPrice() {
        PayFlow flow = new PayFlow();
        flow.backend.payChannels.clear();
        // Channel 99 is missing from the list checked below, so the screen keeps only the channels
        // it knows, in the backend's order.
        flow.backend.payChannels.addAll(Arrays.asList(99, 14, 20, 101, 22));
        flow.pay(6);
        // With the default coupons, a price of 6 drops by 1 to 5.0.
        assertEquals("确认支付:￥5.0", flow.payButton().getText().toString());
        ListView list = flow.view("mqaw_typeLV");
        assertEquals("14 20 101 22", channels(list));
        TextView product = flow.view("mqaw_pay_productNameTV");
        assertEquals("支付宝", product.getText().toString());
        // Row 3 is channel 22, and clicking it changes the product name shown.
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals("微信支付", product.getText().toString());
        flow.payButton().performClick();
        // Leaving the opened web page by back shows a fail tip, and confirming it reports a
        // failure.
        flow.openedPage().onBackPressed();
        flow.awaitTip().getConfirmButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_fail"), flow.awaitResult());

        // The second pay opens with channel 22, the one used last, already selected; payButton()
        // here only waits for the list to load.
        flow.pay(6);
        flow.payButton();
        assertEquals("微信支付", ((TextView) flow.view("mqaw_pay_productNameTV")).getText().toString());
        // Closing without paying reports a cancel and finishes the screen.
        flow.view("mqaw_account_base_close").performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_cancel"), flow.awaitResult());
        assertTrue(flow.screen.isFinishing());
    }

    /** The channel list and the stand-in's refusals: an empty list, no session, a price of 0. */
    @Test
    public void refusedOrEmptyListsAndOrdersEndInFailure() {
        PayFlow flow = new PayFlow();
        flow.backend.payChannels.clear();
        // Neither channel is known, so the list is empty and the tip shows the channel list
        // failure; confirming it reports a cancel, not a failure.
        flow.backend.payChannels.addAll(Arrays.asList(98, 99));
        flow.pay(6);
        ConfirmDialog tip = flow.awaitTip();
        assertEquals(flow.text("mqaw_pay_paylist_fail"), PayFlow.message(tip));
        tip.getConfirmButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_cancel"), flow.awaitResult());

        // Channel 20 makes the list usable, but the backend refuses an amount of 0: its reason is
        // appended to the fail text and no order is stored.
        flow.backend.payChannels.add(20);
        flow.pay(0);
        flow.payButton().performClick();
        tip = flow.awaitTip();
        assertEquals(flow.text("mqaw_pay_fail") + " 订单金额不合法", PayFlow.message(tip));
        tip.getConfirmButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_fail"), flow.awaitResult());
        assertTrue(flow.backend.orders.isEmpty());

        // Clearing DeviceInfo drops the session, so the screen asks the player to log in, and its
        // cancel button also reports a cancel.
        DeviceInfo.clear(flow.game);
        flow.pay(6);
        tip = flow.awaitTip();
        assertEquals("请先登录", PayFlow.message(tip));
        tip.getCancelButton().performClick();
        assertEquals("pay failed " + flow.text("mqaw_pay_cancel"), flow.awaitResult());
    }

    /** Over the fee limit the limit notice shows over the open pay screen; its OK closes the screen. */
    @Test
    public void feeLimitShowsLimitNoticeWhoseOkClosesTheScreen() {
        PayFlow flow = new PayFlow();
        // A price of 648 is over the limit of 500, so the limit dialog names 500 while the screen
        // stays open beneath it until OK both dismisses it and finishes the screen.
        flow.backend.feeLimit = 500;
        flow.pay(648);
        flow.await(() -> ShadowDialog.getLatestDialog() instanceof LimitFeeDialog);
        LimitFeeDialog limit = (LimitFeeDialog) ShadowDialog.getLatestDialog();
        assertTrue(limit.getContentText().getText().toString().contains("500"));
        assertFalse(flow.screen.isFinishing());

        limit.getOkButton().performClick();
        assertFalse(limit.isShowing());
        assertTrue(flow.screen.isFinishing());
        assertTrue(flow.backend.orders.isEmpty());
    }

    /** The best usable coupon is picked; picking another changes the price and the order's cost. */
    @Test
    public void bestCouponIsPickedAndChoosingAnotherChangesThePrice() {
        PayFlow flow = new PayFlow();
        // For 30 the best default coupon takes off 5, giving 25.0; picking row 0 instead (take 1)
        // gives 29.0 and puts c1 on the order.
        flow.pay(30);
        TextView payButton = flow.payButton();
        assertEquals("确认支付:￥25.0", payButton.getText().toString());
        assertTrue(((TextView) flow.view("mqaw_pay_coupon_amount")).getText().toString().startsWith("满30减5"));

        flow.view("mqaw_pay_view_coupon_layout").performClick();
        CouponSelectDialog dialog = (CouponSelectDialog) ShadowDialog.getLatestDialog();
        ListView coupons = dialog.findViewById(ResUtil.getId(flow.game, "mqaw_pay_coupon_list"));
        coupons.getAdapter().getView(0, null, coupons).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("确认支付:￥29.0", payButton.getText().toString());
        assertTrue(((TextView) flow.view("mqaw_pay_coupon_amount")).getText().toString().startsWith("满6减1"));
        payButton.performClick();
        StubBackend.Order order = flow.awaitOrder(14);
        assertEquals("c1", order.couponId);
        assertEquals(29.0, order.amount, 0);
    }

    /**
     * The coupon price rule: the price is rounded to cents, a coupon with none left is
     * not picked, and a coupon worth the whole price makes it 0 and pays from the balance.
     */
    @Test
    public void couponPriceIsRoundedAndAFreeOrderGoesToBalancePay() {
        PayFlow flow = new PayFlow();
        // c3 takes off 0.1 and has one left, while c4 has none, so c4 is skipped: 0.3 − 0.1 shows
        // as 0.2 rather than the double 0.19999999999999998.
        flow.backend.payCoupons.add(new StubBackend.Coupon("c3", "立减0.1", 0.1, 0, 1));
        flow.backend.payCoupons.add(new StubBackend.Coupon("c4", "免单券", 10, 0, 0));
        flow.pay(0.3);
        assertEquals("确认支付:￥0.2", flow.payButton().getText().toString());

        // Index 3 is c4, after the two default coupons and c3, and giving it one use makes it the
        // pick for 6.
        flow.backend.payCoupons.get(3).count = 1;
        flow.pay(6);
        // c4's value of 10 is more than the price of 6, yet the shown price stops at 0.0 and the
        // order goes to channel 20 with an amount of 0.
        assertEquals("确认支付:￥0.0", flow.payButton().getText().toString());
        flow.payButton().performClick();
        StubBackend.Order order = flow.awaitOrder(20);
        assertEquals("c4", order.couponId);
        assertEquals(0, order.amount, 0);
        order.paid = true;
        assertEquals("pay ok " + flow.text("mqaw_pay_success"), flow.awaitResult());
    }
}
