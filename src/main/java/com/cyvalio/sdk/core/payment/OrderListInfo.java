/*
 * Holds a batch of order results plus two timings in milliseconds, a poll interval and an expiry.
 * fromJson reads them from an object nested under the key "OrderLists" inside the given JSON. Each
 * array element becomes an OrderResult appended to the list, and zero or missing timings fall back
 * to one minute and one hour. toJson writes the inner object only, without the "OrderLists"
 * wrapper, and returns null when there are no orders.
 */
package com.cyvalio.sdk.core.payment;

import java.util.ArrayList;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListInfo implements JsonModel {

    private final String keyOrders = "a";
    private final String keyInterval = "b";
    private final String keyExpire = "c";
    /**
     * Both defaults also apply when the JSON gives 0, so a parsed instance never holds 0 here;
     * setters can still set any value.
     */
    private long intervalMs = ONE_MINUTE_MS;
    private long expireMs = ONE_HOUR_MS;
    /**
     * 1 × 60 × 1000 = 60000 ms; ONE_HOUR_MS is 60 × 60 × 1000 = 3600000 ms.
     */
    public static final long ONE_MINUTE_MS = 1L * 60L * 1000L;
    public static final long ONE_HOUR_MS = 60L * 60L * 1000L;
    /**
     * fromJson appends to this list, so repeated calls accumulate results.
     */
    private ArrayList<OrderResult> orderResults = new ArrayList<OrderResult>();
    private JSONArray rawOrders = null;
    private static final String TAG_NAME = "OrderLists";

    /**
     * 获取间隔时间（毫秒）
     *
     * @return 间隔时间
     */
    public long getIntervalMs() {
        return intervalMs;
    }

    /**
     * 获取订单结果列表
     *
     * @return 订单结果列表
     */
    public ArrayList<OrderResult> getOrderResults() {
        return orderResults;
    }

    /**
     * 获取过期时间（毫秒）
     *
     * @return 过期时间
     */
    public long getExpireMs() {
        return expireMs;
    }

    /**
     * 设置过期时间（毫秒）
     *
     * @param expireMs 过期时间
     */
    public void setExpireMs(long expireMs) {
        this.expireMs = expireMs;
    }

    @Override
    public String getKey() {
        return TAG_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The data must sit under "OrderLists"; a flat object, such as one produced by toJson,
        // returns here with nothing changed.
        JSONObject innerObj = jsonObject.optJSONObject(getKey());
        if (innerObj == null) {
            return;
        }

        try {
            // Example: {"b":0,"c":5000} gives interval 0, reset to 60000 below, and expiry 5000.
            this.intervalMs = innerObj.isNull(keyInterval) ? ONE_MINUTE_MS : innerObj.getLong(keyInterval);
            // Read with getInt, so the expiry must fit in an int; the interval is read with
            // getLong.
            this.expireMs = innerObj.isNull(keyExpire) ? ONE_HOUR_MS : innerObj.getInt(keyExpire);
            if (this.intervalMs == 0) {
                this.intervalMs = ONE_MINUTE_MS;
            }
            if (this.expireMs == 0) {
                this.expireMs = ONE_HOUR_MS;
            }

            rawOrders = innerObj.optJSONArray(keyOrders);

            // No orders leaves the timings already set and returns without touching the list.
            if (rawOrders == null || rawOrders.length() <= 0) {
                return;
            }

            OrderResult customOrderResult = null;
            for (int i = 0, len = rawOrders.length(); i < len; i++) {
                customOrderResult = new OrderResult();
                // Each element must be a JSON object, or getJSONObject throws and the elements
                // after it are skipped.
                customOrderResult.fromJson(rawOrders.getJSONObject(i));
                orderResults.add(customOrderResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // An empty or null list gives null even when the timings were set, so callers must check
        // for null.
        if (orderResults == null || orderResults.size() <= 0) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            if (orderResults != null) {

                for (OrderResult item : orderResults) {
                    // A null item makes OrderResult.toJson return null, and JSONArray.put then
                    // stores a JSON null at that position.
                    jsonArray.put(item.toJson());
                }

                jsonObject.put(keyOrders, jsonArray);
            }

            // Written as plain longs under "b" and "c", next to the orders under "a".
            jsonObject.put(keyInterval, intervalMs);
            jsonObject.put(keyExpire, expireMs);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设置订单结果列表
     *
     * @param orderResults 订单结果列表
     */
    public void setOrderResults(ArrayList<OrderResult> orderResults) {
        this.orderResults = orderResults;
    }

    /**
     * 设置间隔时间（毫秒）
     *
     * @param intervalMs 间隔时间
     */
    public void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
