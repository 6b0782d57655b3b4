/*
 * Periodically uploads locally stored, unsettled orders to the server and applies its verdicts.
 * startPolling queues an endless loop on a single-thread executor. While LoginManager.orderRequest
 * is set, the loop reads valid orders from OrderDbHelper and passes them to uploadOrders, then
 * sleeps for the poll interval. uploadOrders sends the batch through SdkApi and adopts the
 * server's expiry and poll intervals. It then deletes orders with pay status 1 and, for orders
 * with result code 3, stores that status and reports them to SessionManager as paid.
 */
package com.cyvalio.sdk.pay.common.utils;

import android.content.Context;

import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.payment.OrderListInfo;
import com.cyvalio.sdk.core.payment.OrderResult;
import com.cyvalio.sdk.core.session.SessionManager;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.login.LoginManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderSyncManager {

	private ExecutorService executor;
	/**
	 * Zero until the first request to the server, so the first upload is never throttled.
	 */
	private long lastSyncTime;
	private OrderDbHelper orderDb;
	private static OrderSyncManager instance;
	private Context context;
	/**
	 * Static and overwritten by each server reply, so every later poll uses the server's expiry
	 * window and sleep time.
	 */
	private static long syncIntervalMs = 3600000L; // 3600s, 1 hour
	private static long pollIntervalMs = 60000L; // 60s, 1 minute

	private OrderSyncManager(Context context) {
		this.lastSyncTime = 0;
		this.executor = Executors.newSingleThreadExecutor();
		this.context = context;
		this.orderDb = new OrderDbHelper(context);
	}

	public static long getSyncInterval() {
		return syncIntervalMs;
	}

	public static long getPollInterval() {
		return pollIntervalMs;
	}

	/**
	 * The loop has no exit, and an interrupt during the sleep is only logged before polling
	 * continues, so the executor's single thread stays busy for good.
	 */
	public void startPolling() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Uploads happen only while LoginManager.orderRequest is set. Otherwise the
						// thread just sleeps.
						if (LoginManager.orderRequest != null) {
							ArrayList<OrderDbHelper.OrderRecord> orders = orderDb.getValidOrders(OrderSyncManager.getSyncInterval());
							if (orders != null && orders.size() > 0) {
								OrderSyncManager.this.uploadOrders(orders);
							}
						}
						Thread.sleep(getPollInterval());
					} catch (InterruptedException e) {
						Logger.info("stp error.", e.toString());
					}
				}
			}
		});
	}
	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static synchronized OrderSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new OrderSyncManager(context);
		}
		return instance;
	}

	private void uploadOrders(ArrayList<OrderDbHelper.OrderRecord> orders) {
		if (orders == null) {
			return;
		}
		OrderListInfo orderListInfo = new OrderListInfo();
		ArrayList<OrderResult> orderResults = new ArrayList();
		long createTime = 0;
		for (OrderDbHelper.OrderRecord order : orders) {
			OrderResult orderResult = new OrderResult();
			orderResult.setOrderId(order.orderId);
			orderResult.setAmount(order.money);
			orderResult.setStatusCode(order.paymentId);
			orderResult.setResultCode(order.status);
			orderResult.setDesc("");
			orderResults.add(orderResult);
			if (order.createTime > createTime) {
				createTime = order.createTime;
			}
		}
		orderListInfo.setOrderResults(orderResults);
		long nowTime = System.currentTimeMillis();
		// An upload is skipped only when the newest order is over an hour old and the last request
		// was under five minutes ago. For example, a newest order 2 hours old with the last sync 2
		// minutes ago is skipped, while an order 10 minutes old is always sent.
		if (nowTime - createTime > 3600000L && lastSyncTime > 0 && nowTime - lastSyncTime < 300000L) {
			return;
		}

		OrderListInfo syncResult = SdkApi.getInstance(context).queryChargeResult(orderListInfo);
		lastSyncTime = nowTime;
		if (syncResult != null && syncResult.getOrderResults() != null && this.orderDb != null) {
			syncIntervalMs = syncResult.getExpireMs();
			pollIntervalMs = syncResult.getIntervalMs();
			for (OrderResult result : syncResult.getOrderResults()) {
				if (result.getPayStatus() == 1) {
					orderDb.deleteOrder(result.getOrderId());
				} else if (result.getResultCode() == 3) {
					int updateRow = orderDb.updateOrderStatus(result.getOrderId(), result.getResultCode());
					if (updateRow > 0) {
						OrderDbHelper.OrderRecord o = orderDb.getOrder(result.getOrderId());
						if (o != null) {
							int count;
							// A missing or non-numeric goods count is reported as 1.
							if (o.goodsCount != null) {
								try {
									count = Integer.parseInt(o.goodsCount);
								} catch (Exception e) {
									count = 1;
								}
							}else{
								count = 1;
							}
							SessionManager.getInstance().reportPaySuccess(o.userId, "", o.serverId,
									o.roleId, o.orderId, o.goodsId,
									o.goodsName, count, result.getAmount(), o.paymentId);
						}
					}
				}
			}
		}
	}
}
