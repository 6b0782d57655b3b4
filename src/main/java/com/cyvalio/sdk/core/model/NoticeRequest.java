package com.cyvalio.sdk.core.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

/**
 * Json请求参数实体
 */
public class NoticeRequest implements JsonModel{
	/**	公告缓存列表	**/
	private final String keyNotices="a";
	private List<NoticeCache> notices;
	@Override
	public void fromJson(JSONObject jsonObject) {
		
	}

	@Override
	public String getKey() {
		return "NoticeReq";
	}

	/**
	 * Writes only the notices list under key "a". Nothing is read back, because fromJson does
	 * nothing with its input.
	 */
	@Override
	public JSONObject toJson() {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put(keyNotices, notices);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
