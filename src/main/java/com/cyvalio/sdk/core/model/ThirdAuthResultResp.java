/*
 * Reads a single config string from a response body nested under the "ThirdAuthResultResp" key,
 * taking it from key "a". toJson returns null, and the setter allows direct assignment. The class
 * mirrors ThirdAuthResp except for the response key.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class ThirdAuthResultResp implements JsonModel{

	/**第三方认证授权用字符串 **/
	private final String keyConfig="a";
	private String alipayConfigStr;
	private static final String RESULT_RESPONSE_NAME = "ThirdAuthResultResp";

	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject==null)
			return;
		// With no body under the response key, the method returns early and the previous config
		// value stays.
		JSONObject body=(JSONObject) jsonObject.opt(getKey());
		if(body==null){
			return ;
		}
		try {
			// A JSON null becomes a Java null. A value getString cannot read is printed and leaves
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
		return RESULT_RESPONSE_NAME;
	}
	public void setAlipayConfigStr(String alipayConfigStr) {
		this.alipayConfigStr = alipayConfigStr;
	}


}
