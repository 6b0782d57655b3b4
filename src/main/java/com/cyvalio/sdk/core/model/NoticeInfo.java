/*
 * Decodes one notice from a JSON object whose keys "a" through "i" hold the title, subtitle,
 * detail URL, priority, level, category, link target, sequence and timestamp. toJson writes the
 * same keys back. NoticeResponse builds one of these for each element of its array. A missing or
 * JSON-null field becomes null for strings and -1 for numbers.
 */
package com.cyvalio.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonModel;

public class NoticeInfo implements JsonModel {

	public final static int NOTICE_CODE_PRIMARY = 12000;
	public final static int NOTICE_CODE_SECONDARY = 12001;

	/**	公告标题	**/
	private final String keyTitle = "a";
	private String title;
	/** 公告副标题 **/
	private final String keySubtitle = "b";
	private String subtitle;
	/**	公告具体内容详细地址URL	**/
	private final String keyDetailUrl = "c";
	private String detailUrl;
	/**	公告优先级	**/
	private final String keyPriority = "d";
	private int priority;
	/**	公告等级	**/
	private final String keyLevel = "e";
	private int level;
	/** 公告类型 */
	private final String keyCategory = "f";
	private int category;
	/** 公告URL跳转连接 */
	private final String keyLinkTarget = "g";
	private String linkTarget;
	/** 公告出现的次序 */
	private final String keySequence = "h";
	private int sequence;
	/** 公告更新时间戳 */
	private final String keyTimestamp = "i";
	private long timestamp;

	@Override
	public void fromJson(JSONObject jsonObject) {
		// A null object skips parsing entirely, so the numeric fields keep their Java default of
		// 0, not the -1 used for missing keys.
		if(jsonObject==null)
			return;
		// Fields are assigned in order. If, for example, "d" holds the text "high", getInt throws
		// at priority: title, subtitle and detailUrl are already set, while priority and every
		// later field keep their old values. The exception is only printed.
		try {
			this.title=!jsonObject.isNull(keyTitle) ? jsonObject.getString(keyTitle) : null;
			this.subtitle = !jsonObject.isNull(keySubtitle) ? jsonObject.getString(keySubtitle) : null;
			this.detailUrl=!jsonObject.isNull(keyDetailUrl) ? jsonObject.getString(keyDetailUrl) : null;
			this.priority=!jsonObject.isNull(keyPriority) ? jsonObject.getInt(keyPriority) : -1;
			this.level=!jsonObject.isNull(keyLevel) ? jsonObject.getInt(keyLevel) : -1;
			this.category = !jsonObject.isNull(keyCategory) ? jsonObject.getInt(keyCategory) : -1;
			this.linkTarget = !jsonObject.isNull(keyLinkTarget) ? jsonObject.getString(keyLinkTarget) : null;
			this.sequence = !jsonObject.isNull(keySequence) ? jsonObject.getInt(keySequence) : -1;
			// The timestamp is read as a long, with the same -1 default as the int fields.
			this.timestamp = !jsonObject.isNull(keyTimestamp) ? jsonObject.getLong(keyTimestamp) : -1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public int getLevel() {
		return level;
	}
	
	public int getSequence() {
		return sequence;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getTitle() {
		return title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public int getCategory() {
		return category;
	}
	public String getLinkTarget() {
		return linkTarget;
	}
	public int getPriority() {
		return priority;
	}
	/**
	 * Null strings are left out because put removes a key given null. The -1 defaults are written
	 * as they are, so a round trip through fromJson keeps them.
	 */
	@Override
	public JSONObject toJson() {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put(keyTitle, title);
			jsonObject.put(keySubtitle, subtitle);
			jsonObject.put(keyDetailUrl, detailUrl);
			jsonObject.put(keyPriority, priority);
			jsonObject.put(keyLevel, level);
			jsonObject.put(keyCategory, category);
			jsonObject.put(keyLinkTarget, linkTarget);
			jsonObject.put(keySequence, sequence);
			jsonObject.put(keyTimestamp, timestamp);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the key string "d" under which priority is stored, not the priority value itself.
	 */
	public String getKeyD() {
		return keyPriority;
	}
	@Override
	public String getKey() {
		// Name under which this model is identified through JsonModel.
		return "NoticeInfo";
	}

}
