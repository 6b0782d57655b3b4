/*
 * Reads a single config string from a response body nested under the "ThirdAuthResp" key, taking
 * it from key "a". toJson returns null, and the setter lets callers fill the value directly. The
 * class has the same shape as ThirdAuthResultResp; only the response key differs.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class ThirdAuthResp implements JsonModel{
	
	/**第三方验证用字符串 **/
	private final String keyConfig="a";
	private String alipayConfigStr;
	private static final String RESPONSE_NAME = "ThirdAuthResp";
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject==null)
			return;
		// opt gives null when the key is absent, and the method then returns with the field
		// unchanged.
		JSONObject body=(JSONObject) jsonObject.opt(getKey());
		if(body==null){
			return ;
		}
		try {
			// A JSON null maps to a Java null. A non-string value throws, is printed, and leaves
			// the previous value in place.
			this.alipayConfigStr=body.isNull(keyConfig) ? null: body.getString(keyConfig);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getAlipayConfigStr() {
		return alipayConfigStr;
	}
	@Override
	public String toString() {
		return "(" +
				"alipayConfigStr=" + alipayConfigStr +
				")";
	}
	@Override
	public JSONObject toJson() {
		return null;
	}
	@Override
	public String getKey() {
		return RESPONSE_NAME;
	}
	public void setAlipayConfigStr(String alipayConfigStr) {
		this.alipayConfigStr = alipayConfigStr;
	}

}
