/*
 * Keeps a local SQLite table of payment orders keyed by a unique order id. OrderRecord maps one
 * row to fields and back: fromCursor reads the cursor's current row, and toContentValues fills
 * defaults on write. insertOrder adds a record, updateOrderStatus changes only its status and
 * deleteOrder removes it. The query methods return records newest first by create_time, and
 * getValidOrders leaves out status 3 and, when given a positive window, rows older than that
 * window.
 */
package com.cyvalio.sdk.pay.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.util.Logger;

import java.util.ArrayList;

public class OrderDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mqaw_sdk_order_db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which only reruns onCreate.
	 */
	private static final int DB_VERSION = 11;

	/**
	 * One order row; strings default to empty and numbers to zero, and a createTime of 0 means
	 * "stamp with the current time when written".
	 */
	public static class OrderRecord {

		public String orderId = "";
		public double money = 0;
		public int paymentId = 0;
		public String userId= "";
		public String serverId= "";
		public String roleId= "";
		public String goodsId = "";
		public String goodsName = "";
		public String goodsCount = "";
		public String cpOrderId = "";
		public long createTime = 0;
		public int status = 0;

		/**
		 * Returns null for a null cursor or one past its last row. Otherwise it reads the current
		 * row without moving the cursor, so callers advance it themselves. The cursor must contain
		 * every listed column, which the query methods ensure by selecting all columns.
		 */
		public static OrderRecord fromCursor(Cursor cursor) {
			OrderRecord order = null;
			if (cursor != null && !cursor.isAfterLast()) {
				int i = 0;
				order = new OrderRecord();
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID);
				order.orderId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_MONEY);
				order.money = cursor.getDouble(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_PAYMENT_ID);
				order.paymentId = cursor.getInt(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_USER_ID);
				order.userId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_SERVER_ID);
				order.serverId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_ROLE_ID);
				order.roleId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_GOODS_ID);
				order.goodsId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_GOODS_NAME);
				order.goodsName = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_GOODS_COUNT);
				order.goodsCount = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_CP_ORDER_ID);
				order.cpOrderId = cursor.getString(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_STATUS);
				order.status = cursor.getInt(i);
				i = cursor.getColumnIndex(OrderDbHelper.COLUMN_CREATE_TIME);
				order.createTime = cursor.getLong(i);
			}
			return order;
		}

		/**
		 * An empty orderId is left out rather than written, and a zero createTime becomes
		 * System.currentTimeMillis(), so a new record gets its creation time on first insert.
		 */
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			if (!StringUtils.isEmpty(this.orderId)) {
				values.put(OrderDbHelper.COLUMN_ORDER_ID, this.orderId);
			}
			values.put(OrderDbHelper.COLUMN_MONEY, this.money);
			values.put(OrderDbHelper.COLUMN_PAYMENT_ID, this.paymentId);
			values.put(OrderDbHelper.COLUMN_USER_ID, this.userId);
			values.put(OrderDbHelper.COLUMN_SERVER_ID, this.serverId);
			values.put(OrderDbHelper.COLUMN_ROLE_ID, this.roleId);
			values.put(OrderDbHelper.COLUMN_GOODS_ID, this.goodsId);
			values.put(OrderDbHelper.COLUMN_GOODS_NAME, this.goodsName);
			values.put(OrderDbHelper.COLUMN_GOODS_COUNT, this.goodsCount);
			values.put(OrderDbHelper.COLUMN_CP_ORDER_ID, this.cpOrderId);
			values.put(OrderDbHelper.COLUMN_STATUS, this.status);
			if (this.createTime == 0) {
				values.put(OrderDbHelper.COLUMN_CREATE_TIME, System.currentTimeMillis());
			} else {
				values.put(OrderDbHelper.COLUMN_CREATE_TIME, this.createTime);
			}
			return values;
		}

		@Override
		public String toString() {
			return "SDK_ORDER [order_id=" + this.orderId
					+ ", money=" + this.money
					+ ", payment_id=" + this.paymentId
					+ ", goods_id=" + this.goodsId
					+ ", goods_name=" + this.goodsName
					+ ", goods_count=" + this.goodsCount
					+ ", cp_order_id=" + this.cpOrderId
					+ ", create_time=" + this.createTime
					+ ", status=" + this.status
					+ "]";
		}

		/**
		 * True for a null or empty orderId.
		 */
		public boolean isOrderIdEmpty() {
			return this.orderId == null || "".equals(this.orderId);
		}
	}

	public OrderDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Returns false for a null or empty id without touching the database, otherwise true only when
	 * at least one row was removed.
	 */
	public boolean deleteOrder(String orderId) {
	    if ((orderId == null) || ("".equals(orderId))) {
			return false;
	    }
		int i = getWritableDatabase().delete(TABLE_NAME,
				COLUMN_ORDER_ID + "=?",
				new String[] { orderId });
		return i > 0;
	}

	/**
	 * Reads every row newest first; the cursor is closed after the loop, and the result is an
	 * empty list when the table is empty.
	 */
	public ArrayList<OrderRecord> getAllOrders() {
		ArrayList<OrderRecord> objects = new ArrayList();
		Cursor cursor = getWritableDatabase().query(TABLE_NAME,
				null,
				null,
				null,
				null,
				null,
				COLUMN_CREATE_TIME + " desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				OrderRecord order = OrderRecord.fromCursor(cursor);
				if (order != null) {
					Logger.debug("DBHelper.getAllOrders() - ", order.toString());
					objects.add(order);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return objects;
	}

	/**
	 * order_id is unique, so at most one row matches; the loop stops at the first readable row,
	 * and the method returns null when none is found.
	 */
	public OrderRecord getOrder(String orderId) {
		OrderRecord order = null;
		Cursor cursor = getWritableDatabase().query(TABLE_NAME,
				null,
				COLUMN_ORDER_ID + "=?",
				new String[] { orderId },
				null,
				null,
				COLUMN_CREATE_TIME + " desc");

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				order = OrderRecord.fromCursor(cursor);
				if (order != null) {
					Logger.debug("DBHelper.getAllOrders() - ", order.toString());
					break;
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return order;
	}

	/**
	 * The unique constraint on order_id makes a second insert with the same id fail instead of
	 * adding a duplicate row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ").append(TABLE_NAME).append(" ");
		sql.append("( ");
		sql.append("_id integer primary key autoincrement , "); //自增长id
		sql.append(COLUMN_ORDER_ID).append(" varchar(100) unique,"); //订单号
		sql.append(COLUMN_MONEY).append(" double,"); //金额
		sql.append(COLUMN_USER_ID).append(" varchar(100),"); //用户id
		sql.append(COLUMN_SERVER_ID).append(" varchar(100),"); //服务器id
		sql.append(COLUMN_ROLE_ID).append(" varchar(100),"); //角色id
		sql.append(COLUMN_PAYMENT_ID).append(" integer,"); //支付通道id
		sql.append(COLUMN_GOODS_ID).append(" varchar(100), "); //商品id
		sql.append(COLUMN_GOODS_NAME).append(" varchar(100), "); //商品名称
		sql.append(COLUMN_GOODS_COUNT).append(" varchar(100), "); //商品数量
		sql.append(COLUMN_CP_ORDER_ID).append(" varchar(100),"); //cp订单号
		sql.append(COLUMN_STATUS).append(" integer,"); //订单状态
		sql.append(COLUMN_CREATE_TIME).append(" integer"); //创建时间
		sql.append(");");

		db.execSQL(sql.toString());
	}

	/**
	 * Because onCreate uses "create table if not exists", an existing table keeps its columns and
	 * rows across version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Returns orders whose status is not 3, newest first. A positive expireMs also keeps only rows
	 * created within that window: with expireMs 3600000 and a current time of 10,000,000, only
	 * rows whose create_time is above 6,400,000 qualify. Zero or a negative value disables the
	 * time filter.
	 */
	public ArrayList<OrderRecord> getValidOrders(long expireMs) {
		ArrayList<OrderRecord> objects = new ArrayList();
		StringBuilder where = new StringBuilder();
		where.append(COLUMN_STATUS + "!=3");
		if (expireMs > 0) {
			long time = System.currentTimeMillis() - expireMs;
			where.append(" AND ").append(OrderDbHelper.COLUMN_CREATE_TIME + ">" + time);
		}
		Cursor cursor = getWritableDatabase().query(TABLE_NAME,
				null,
				where.toString(),
				null, null, null,
				COLUMN_CREATE_TIME + " desc");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				OrderRecord order = OrderRecord.fromCursor(cursor);
				if (order != null) {
					Logger.debug("DBHelper.getAllValidAccounts() - ", order.toString());
					objects.add(order);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return objects;
	}

	/**
	 * 添加订单记录
	 **/
	public long insertOrder(OrderRecord order) {
		if (order == null || order.isOrderIdEmpty()) {
			return -1;
		}
		try {
			// SQLiteDatabase.insert reports a failure such as a duplicate order_id by returning -1
			// rather than throwing; the catch maps any other error to -1 too, so the caller sees
			// the row id or -1.
			long result = getWritableDatabase().insert(TABLE_NAME, null, order.toContentValues());
			if (result > 0) {
				Logger.info("DBHelper.insertNewOrder() - " + order.toString());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the number of rows changed (0 when no row has that id), or -1 for a null or empty id
	 * or when the update throws.
	 */
	public int updateOrderStatus(String orderId, int payStatus) {
		if (orderId == null || orderId.isEmpty()) {
			return -1;
		}
		int result = -1;
		try {
			Logger.debug("DBHelper.updateOrder() - ", orderId);
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, payStatus);
			result = getWritableDatabase().update(TABLE_NAME, values,
					COLUMN_ORDER_ID + "=?", new String[]{orderId});
			if (result > 0) {
				Logger.debug("DBHelper.updateOrder(...)", "update a record");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * These names must match the schema built in onCreate and the keys read by fromCursor.
	 */
	public static final String COLUMN_ORDER_ID = "order_id";
	public static final String COLUMN_MONEY = "money";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_SERVER_ID = "server_id";
	public static final String COLUMN_ROLE_ID = "role_id";
	public static final String COLUMN_PAYMENT_ID = "payment_id";
	public static final String COLUMN_GOODS_ID = "goods_id";
	public static final String COLUMN_GOODS_NAME = "goods_name";
	public static final String COLUMN_GOODS_COUNT = "goods_count";
	public static final String COLUMN_CP_ORDER_ID = "cp_order_id";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_STATUS = "status";
	public static final String TABLE_NAME = "mqaw_sdk_order";
}
