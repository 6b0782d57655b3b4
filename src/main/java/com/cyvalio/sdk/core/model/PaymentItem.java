/*
 * Decodes one payment option from JSON. Scalar fields come from keys "a"–"e" and "h", and app id,
 * unit price, fixed fee and remark come from "j"–"m". A nested "i" array turns each element into a
 * ChargePayInfo appended to telecomPays, and each parsed entry is logged. toJson returns null, so
 * the class is only read from JSON.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;
import com.cyvalio.sdk.core.payment.ChargePayInfo;
import com.cyvalio.sdk.core.util.Logger;

//计费点
public class PaymentItem implements JsonModel {

	/**
	 * 支付id
	 */
	private final String keyPaymentId = "a";
	private int paymentId;
	/**
	 * 支付名称
	 */
	private final String keyPaymentName = "b";
	private String paymentName;
	/**
	 * 提示信息
	 */
	private final String keyHelpInfo = "c";
	private String helpInfo;
	/**
	 * 支付类型
	 */
	private final String keyType = "d";
	private int type;
	/**
	 * 计费代码
	 */
	private final String keyFeeCode = "e";
	private String feeCode;
	/**
	 * 支付提示
	 */
	private final String keyPayTip = "h";
	private String payTip;

	private final String keyChargeLists = "i";
	private final String keyAppId = "j";
	private final String keyUnitPrice = "k";
	private final String keyFixedFee = "l";
	private final String keyRemark = "m";
	private double unitPrice;
	private double fixedFee;
	private String remark;
	private JSONArray chargeArray = null;
	/** 计费点列表 */
	public ArrayList<ChargePayInfo> telecomPays = new ArrayList<ChargePayInfo>();
	/**
	 * Starts as an empty string; fromJson keeps it non-null through optString's default.
	 */
	private String appId = "";


	@Override
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// The getInt and getString reads default to 0 or null when a key is missing or JSON-null.
		// A wrong type throws and stops parsing, leaving later fields and the charge list
		// untouched.
		try {
			paymentId = !jsonObject.isNull(keyPaymentId) ? jsonObject.getInt(keyPaymentId) : 0;
			paymentName = !jsonObject.isNull(keyPaymentName) ? jsonObject.getString(keyPaymentName) : null;
			helpInfo = !jsonObject.isNull(keyHelpInfo) ? jsonObject.getString(keyHelpInfo) : null;
			type = !jsonObject.isNull(keyType) ? jsonObject.getInt(keyType) : 0;
			feeCode = !jsonObject.isNull(keyFeeCode) ? jsonObject.getString(keyFeeCode) :null;
			payTip = !jsonObject.isNull(keyPayTip) ? jsonObject.getString(keyPayTip) : null;
			// These opt reads never throw: a missing key gives an empty string or 0.0.
			appId = jsonObject.optString(keyAppId, "");
			unitPrice = jsonObject.optDouble(keyUnitPrice, 0);
			fixedFee = jsonObject.optDouble(keyFixedFee, 0);
			remark = jsonObject.optString(keyRemark, "");

			if (paymentId == 22) {
				Logger.log("获取支付列表时 - WeiXin PAY - appid=" + appId);
			}

			// optJSONArray returns null when "i" is missing or not an array, so the charge list
			// stays as it was.
			chargeArray = jsonObject.optJSONArray(keyChargeLists);
			if (chargeArray != null && chargeArray.length() > 0) {
				int size = chargeArray.length();
				for (int i = 0; i < size; i++) {
					ChargePayInfo pay = new ChargePayInfo();
					// A non-object element throws here, and the catch ends the loop with earlier
					// entries kept.
					pay.fromJson(chargeArray.getJSONObject(i));

					// Entries are appended, so a second fromJson on the same instance adds to the
					// list instead of replacing it.
					telecomPays.add(pay);
					// The log tag joins id and name, for example paymentId 7 with paymentName
					// "Card" gives "7-Card".
					Logger.logTagged(paymentId + "-" + paymentName, pay.toString());

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setHelpInfo(String helpInfo) {
		this.helpInfo = helpInfo;
	}

	public double getFixedFee() {
		return fixedFee;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public String getRemark() {
		return remark;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public String getHelpInfo() {
		return helpInfo;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getPayTip() {
		return payTip;
	}

	public int getType() {
		return type;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public String toString() {
		// payTip, appId, unitPrice, fixedFee and remark are not printed.
		return "(" +
				"paymentId=" + paymentId +
				", paymentName=" + paymentName +
				", helpInfo=" + helpInfo +
				", type=" + type +
				", feeCode=" + feeCode +
				"," +
				"telecomPays=" + telecomPays.toString() +
				")";
	}

	@Override
	public String getKey() {
		// Returns "chargeLists", the name under which this model is identified through JsonModel.
		return "chargeLists";
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void setFixedFee(double fixedFee) {
		this.fixedFee = fixedFee;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
