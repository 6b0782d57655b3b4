/*
 * Pays through PayFlow and checks the row the SDK saved in the local order table.
 * OrderSyncManager's background thread then polls the backend: an order the backend marks paid
 * becomes status 3 and is logged as "session paid", and a row whose order the backend lacks is
 * removed. The poll interval is cut to 200 ms by reflection so that these changes happen within
 * PayFlow.await's 8-second limit.
 */
package com.cyvalio.sdk.pay;

import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.pay.common.utils.OrderDbHelper;
import com.cyvalio.sdk.pay.common.utils.OrderSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The orders a pay creates are kept, and the order sync settles them by the backend's word. */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncTest {

    /**
     * Scans Robolectric's captured log for the mqaw_sdk tag and returns true once any "session
     * paid" line names the order.
     */
    private static boolean reported(String orderId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mqaw_sdk")) {
            if (item.msg.startsWith("session paid") && item.msg.contains("order=" + orderId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncMarksPaidOrdersAndDropsOnesTheBackendDoesNotKnow() throws Exception {
        // The sync thread sleeps the interval it reads, and then the one the backend gives.
        Field interval = OrderSyncManager.class.getDeclaredField("pollIntervalMs");
        interval.setAccessible(true);
        // The field is static and private, so it is set on null after setAccessible.
        interval.setLong(null, 200);
        PayFlow flow = new PayFlow();
        flow.backend.orderSyncIntervalMs = 200;

        flow.pay(6);
        flow.payButton().performClick();
        StubBackend.Order order = flow.awaitOrder(14);
        flow.awaitTip().getConfirmButton().performClick();
        OrderDbHelper.OrderRecord row = flow.row(order.id);
        // A freshly made order is saved with status 0, its channel, money and goods id, and the
        // device's user id.
        assertEquals(0, row.status);
        assertEquals(14, row.paymentId);
        assertEquals(6.0, row.money, 0);
        assertEquals("d60", row.goodsId);
        assertEquals(DeviceInfo.getUserId(flow.game), row.userId);

        // Request 54 reaching the backend shows that the sync has polled, and since the order is
        // still unpaid then, its row must stay at 0.
        flow.await(() -> flow.backend.requests.contains(54));
        assertEquals(0, flow.row(order.id).status);
        order.paid = true;
        flow.await(() -> flow.row(order.id).status == 3);
        flow.await(() -> reported(order.id));

        OrderDbHelper.OrderRecord lost = new OrderDbHelper.OrderRecord();
        lost.orderId = "ORD-LOST";
        OrderDbHelper orderDb = new OrderDbHelper(flow.game);
        assertTrue(orderDb.insertOrder(lost) > 0);
        orderDb.close();
        // On the next poll the unknown row is dropped, while the settled row keeps status 3.
        flow.await(() -> flow.row("ORD-LOST") == null);
        assertEquals(3, flow.row(order.id).status);
    }
}
