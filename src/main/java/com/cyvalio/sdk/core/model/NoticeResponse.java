/*
 * Parses a notice list response. fromJson looks for a body under the "NoticeResp" key, reads a
 * count from "b" and an array from "a", and turns each array element into a NoticeInfo appended to
 * notices. toJson returns null, so the class is only read from JSON.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class NoticeResponse implements JsonModel{

	private final String keyItems="a";
	private final String keyCount="b";
	private String responseName="NoticeResp";
	/**
	 * 公告列表
	 */
	public ArrayList<NoticeInfo> notices=new ArrayList<NoticeInfo>();
	/**
	 * Stays at Integer.MAX_VALUE until a body is parsed, and optInt keeps that value when "b" is
	 * missing or not numeric.
	 */
	public int count=Integer.MAX_VALUE;
	private JSONArray itemArray=null;
	@Override
	public void fromJson(JSONObject jsonObject) {
		if(jsonObject==null)
			return;
		// opt returns null when the response has no "NoticeResp" entry, which skips all parsing.
		JSONObject body=(JSONObject) jsonObject.opt(getKey());
		if(body!=null){
			try {
				this.count=body.optInt(keyCount, Integer.MAX_VALUE);
				itemArray=body.optJSONArray(keyItems);
				if(itemArray!=null && itemArray.length()>0){
					int size=itemArray.length();
					// Notices are appended to the existing list, so calling fromJson twice on one
					// instance accumulates both lists.
					for (int i = 0; i < size; i++) {
						NoticeInfo notice=new NoticeInfo();
						// A non-object element makes getJSONObject throw. The catch below then
						// ends the loop, keeping the notices added so far.
						notice.fromJson(itemArray.getJSONObject(i));
						notices.add(notice);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<NoticeInfo> getNotices() {
		return notices;
	}
	@Override
	public JSONObject toJson() {
		return null;
	}
	@Override
	public String getKey() {
		return responseName;
	}
	public void setNotices(ArrayList<NoticeInfo> notices) {
		this.notices = notices;
	}

}
