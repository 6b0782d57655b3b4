/*
 * Drives the management centre for a fresh player through the CenterTestBase helpers (openCentre,
 * tap, page, waitFor, toast, shown) and checks both what the views show and what the backend
 * recorded. One test goes through the coupon wallet's tabs and the exchange-code dialog, then pays
 * a game order through SdkManager.pay and checks that the wallet lists change. Another claims a
 * gift bag, copies its code to the clipboard and checks that the claim survives a list reload. The
 * third covers the gift centre balance, the notice list and its web page, and the customer service
 * page.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.service.BindPhoneView;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.managementCenter.views.CouponWalletView;
import com.cyvalio.sdk.managementCenter.views.ExchangeCodeDialog;
import com.cyvalio.sdk.managementCenter.views.GiftBagListView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView;
import com.cyvalio.sdk.managementCenter.views.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon wallet and exchange code, gift bags, notices and customer service. */
public class WalletAndGiftsTest extends CenterTestBase {

    @Test
    public void walletShowsTheTabsCouponsAndExchangesACode() {
        final ManagementCenterActivity centre = openCentre("player21", "");
        // The wallet opens from its entry on the centre's first page, and page(centre) then
        // returns whichever view the centre shows now.
        tap(page(centre), "mqaw_mc_mbag_layout");
        View wallet = page(centre);
        assertTrue(wallet instanceof CouponWalletView);
        final ListView coupons = wallet.findViewById(id("mqaw_coupon_list_view"));
        // The coupon list is filled when the backend answers, so its adapter stays null until
        // then, and reading it earlier would fail.
        waitFor(() -> coupons.getAdapter() != null);
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("满6减1", text(coupons.getAdapter().getView(0, null, coupons), "mqaw_coupon_item_name"));
        tap(wallet, "mqaw_coupon_used");
        // At this point no coupon has been used, so the used tab leaves the list with no adapter
        // at all rather than an empty one.
        waitFor(() -> coupons.getAdapter() == null);
        // The selected tab is told apart only by its text colour: the used tab turns mqaw_red and
        // the unused tab does not.
        int red = centre.getColor(ResUtil.getColorId(centre, "mqaw_red"));
        assertEquals(red, ((TextView) wallet.findViewById(id("mqaw_coupon_used"))).getCurrentTextColor());
        assertFalse(red == ((TextView) wallet.findViewById(id("mqaw_coupon_not_used"))).getCurrentTextColor());

        tap(wallet, "mqaw_exchange_code");
        Dialog dialog = shown(ExchangeCodeDialog.class);
        // An empty input only raises a prompt toast, and the check that request 47 never reached
        // the backend shows that the check happens before any request is sent.
        tap(dialog, "mqaw_mc_exchange_submit_bt");
        toast("请输入兑换码");
        assertFalse(backend.requests.contains(47));
        ((TextView) dialog.findViewById(id("mqaw_mc_exchange_code_input"))).setText("WELCOME2024");
        tap(dialog, "mqaw_mc_exchange_submit_bt");
        final View message = dialog.findViewById(id("mqaw_mc_exchange_result_message"));
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("新手礼包：钻石x100", text(dialog, "mqaw_mc_exchange_result_message"));
        assertEquals("WELCOME2024", text(dialog, "mqaw_mc_exchange_result_code"));
        // Sending the same code again gets a different message from the backend, which arrives
        // later, so it is awaited rather than read at once.
        tap(dialog, "mqaw_mc_exchange_submit_bt");
        waitFor(() -> "兑换码已使用".equals(text(dialog, "mqaw_mc_exchange_result_message")));

        // the game's order of 6 uses 满6减1 on the pay screen: the coupon moves to the used tab
        OrderInfo order = new OrderInfo();
        order.setAmount(6);
        order.setGoodsID("d60");
        SdkManager.getInstance().pay(game, order, new RoleInfo(), testGame.payListener());
        // started() takes the pay screen the SDK launched from the game activity, and the pay
        // button exists only once the channel list has loaded.
        PayActivity pay = started(game, PayActivity.class);
        waitFor(() -> pay.findViewById(id("mqaw_pay_type_paybtn")) != null);
        pay.findViewById(id("mqaw_pay_type_paybtn")).performClick();
        // The order must exist at the backend before the tabs are tapped again, because each tap
        // fetches its list anew; the unused tab then has one coupon left.
        waitFor(() -> !backend.orders.isEmpty());
        tap(wallet, "mqaw_coupon_not_used");
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        assertEquals("满30减5", text(coupons.getAdapter().getView(0, null, coupons), "mqaw_coupon_item_name"));
        tap(wallet, "mqaw_coupon_used");
        // The used tab must now hold exactly the coupon the order took, so both its name and a
        // count of 1 are checked.
        waitFor(() -> coupons.getAdapter() != null
                && "满6减1".equals(text(coupons.getAdapter().getView(0, null, coupons), "mqaw_coupon_item_name")));
        assertEquals(1, coupons.getAdapter().getCount());
    }

    @Test
    public void claimingAGiftBagShowsAndCopiesItsCode() {
        ManagementCenterActivity centre = openCentre("player22", "");
        // The gift bag page opens from the menu strip, not from the centre's first page.
        tap(centre.findViewById(id("mqaw_menu_items")), "mqaw_menu_activity_gift_bag");
        View view = page(centre);
        assertTrue(view instanceof GiftBagView);
        final ListView list = view.findViewById(id("mqaw_gift_bag_list_view"));
        waitFor(() -> list.getAdapter() != null);
        ListAdapter bags = list.getAdapter();
        View first = bags.getView(0, null, list);
        View second = bags.getView(1, null, list);
        assertEquals("新手礼包", text(first, "mqaw_item_gift_bag_name"));
        assertEquals("不可领", text(second, "mqaw_item_gift_bag_btn"));
        // a claimable row the list recycles for the other bag claims nothing
        View recycled = bags.getView(1, bags.getView(0, null, list), list);
        assertEquals("不可领", text(recycled, "mqaw_item_gift_bag_btn"));
        // performClick returns false when no OnClickListener is set, so the reused row's button
        // claims nothing.
        assertFalse(recycled.findViewById(id("mqaw_item_gift_bag_btn")).performClick());

        // The same row View changes its label after the claim, without the list being rebuilt
        // first.
        tap(first, "mqaw_item_gift_bag_btn");
        toast("领取成功！");
        // the claimed row turns into copy, the other keeps its state
        assertEquals("复制", text(first, "mqaw_item_gift_bag_btn"));
        assertEquals("不可领", text(second, "mqaw_item_gift_bag_btn"));
        // The gift code expected from the backend is "a1" followed by the player's uid,
        // upper-cased; for example, a uid of x9 gives A1X9.
        String code = ("a1" + backend.accounts.get("player22").uid).toUpperCase();
        tap(first, "mqaw_item_gift_bag_btn");
        toast("礼包码已复制");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The list later gets a new adapter, and its first row still shows the copy label, so the
        // claim was kept at the backend and not only on the old row.
        waitFor(() -> list.getAdapter() != bags);
        assertEquals("复制", text(list.getAdapter().getView(0, null, list), "mqaw_item_gift_bag_btn"));
    }

    @Test
    public void giftBagCentreNoticesAndCustomerService() {
        final ManagementCenterActivity centre = openCentre("player23", "");
        View menu = centre.findViewById(id("mqaw_menu_items"));
        tap(menu, "mqaw_menu_gift_bag");
        View gifts = page(centre);
        assertTrue(gifts instanceof GiftBagListView);
        final LinearLayout giftList = gifts.findViewById(id("mqaw_gift_bag_center_list"));
        // Both the two items and the starting balance of 100 come from the backend, so the test
        // waits on both.
        waitFor(() -> giftList.getChildCount() == 2 && text(gifts, "mqaw_gift_bag_balance").equals("礼包币余额：100"));
        assertEquals("金币礼包", text(giftList.getChildAt(0), "mqaw_gift_item_name"));
        tap(giftList.getChildAt(0), "mqaw_gift_item_btn");
        toast("兑换成功");
        // Exchanging the first item costs 20 gift coins: 100 − 20 leaves a shown balance of 80.
        waitFor(() -> text(gifts, "mqaw_gift_bag_balance").equals("礼包币余额：80"));

        tap(menu, "mqaw_menu_notice");
        final LinearLayout notices = page(centre).findViewById(id("mqaw_notice_list"));
        waitFor(() -> notices.getChildCount() == 1);
        assertEquals("维护公告", text(notices.getChildAt(0), "mqaw_notice_item_title"));
        // performClick returning true shows that the notice row has a click listener, and that
        // listener opens a NoticeDialog.
        assertTrue(notices.getChildAt(0).performClick());
        NoticeDialog page = shown(NoticeDialog.class);
        // The dialog's WebView loads the notice's page from the backend host, with the notice id
        // in the path.
        assertEquals(backend.host() + "/page/notice-1", shadowOf(page.webView).getLastLoadedUrl());
        page.dismiss();

        tap(menu, "mqaw_menu_acct");
        tap(page(centre), "mqaw_mc_customer_service_go");
        View service = page(centre);
        // Customer service is reached from the account page, and the page it shows is a
        // BindPhoneView instance carrying the QQ, hotline and hours lines.
        assertTrue(service instanceof BindPhoneView);
        assertEquals("客服QQ：800800", text(service, "mqaw_service_qq_tv"));
        assertEquals("客服电话：400-800-8000", text(service, "mqaw_service_hotline_tv"));
        assertEquals("服务时间：9:00-21:00", text(service, "mqaw_service_time_tv"));
    }
}
