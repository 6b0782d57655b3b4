/*
 * Maps a cached notice's content and numeric id to and from JSON under the short keys "a" and "b",
 * through the JsonModel interface. getKey names the model "NoticeCache".
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class NoticeCache implements JsonModel{

	/**
	 * 公告内容
	 */
	private final String keyContent="a";
	private String content;
	private final String keyNoticeId="b";
	/**
	 * 公告序号
	 */
	private int noticeId;
	
	@Override
	public void fromJson(JSONObject jsonObject) {
		// A null object leaves both fields as they were.
		if(jsonObject==null)
			return;
		// A missing or JSON-null content becomes null, and a missing id becomes 0. If a value has
		// the wrong type, the exception is printed and that field and any later field keep their
		// previous values.
		try {
			content=jsonObject.isNull(keyContent) ? null:jsonObject.getString(keyContent);
			noticeId=!jsonObject.isNull(keyNoticeId) ? jsonObject.getInt(keyNoticeId):0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null content makes put drop key "a", which fromJson maps back to null.
	 */
	@Override
	public JSONObject toJson() {
		try{
			JSONObject jsonObject=new JSONObject();
			jsonObject.put(keyContent, content);
			jsonObject.put(keyNoticeId, noticeId);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Reached only when put throws, so callers get null instead of a partial object.
		return null;
	}

	@Override
	public String getKey() {
		return "NoticeCache";
	}


}
