package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class ThirdAuth implements JsonModel{
	
	
	/**第三方信息 **/
	private final String keyThirdType="a";
	private int thirdType;
	/**第三方认证类型 **/
	private final String keyAuthType="b";
	private int authType;
	private final String keyUserId="c";
	/**用户id **/
	private String userId;
	private final String keyAuthCode="d";
	/**第三方授权码 **/
	private String authCode;


	/**
	 * Wire keys: "a" is thirdType, "b" authType, "c" userId, "d" authCode. toJson writes the same
	 * mapping, so the two methods must change together.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject==null)
			return;
		try {
			thirdType = !jsonObject.isNull(keyThirdType) ?
					jsonObject.getInt(keyThirdType) : 0;
			authType = !jsonObject.isNull(keyAuthType) ? jsonObject.getInt(keyAuthType) : 0;
			userId = !jsonObject.isNull(keyUserId) ? jsonObject.getString(keyUserId) : null;
			authCode = !jsonObject.isNull(keyAuthCode) ? jsonObject.getString(keyAuthCode) : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null userId or authCode is left out of the output, since put removes a key given null.
	 * fromJson then reads it back as null.
	 */
	@Override
	public JSONObject toJson() {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put(keyThirdType, thirdType);
			jsonObject.put(keyAuthType, authType);
			jsonObject.put(keyUserId, userId);
			jsonObject.put(keyAuthCode, authCode);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getAuthCode() {
		return authCode;
	}
	public int getAuthType() {
		return authType;
	}

	public int getThirdType() {
		return thirdType;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "ThirdAuth{" +
				"thirdType=" + thirdType +
				", authType=" + authType +
				", userId='" + userId + '\'' +
				", authCode='" + authCode + '\'' +
				'}';
	}

	@Override
	public String getKey() {
		return "ThirdAuth";
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setThirdType(int thirdType) {
		this.thirdType = thirdType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
