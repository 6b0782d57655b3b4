/*
 * Request body for a charge call, filled through setters and turned into a JSON object with
 * single-letter keys. It only travels outward, so fromJson ignores its input.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRequest implements JsonModel {

    /**
     * Short wire keys that the server expects; renaming any of them changes the request format.
     */
    public static final String KEY_CHANNEL_CODE = "a";
    public static final String KEY_ROLE_ID = "b";
    public static final String KEY_SERVER_ID = "c";
    public static final String KEY_EXTRA_DATA = "d";
    private String channelCode;
    private String roleId;
    private String serverId;
    private String extraData;

    /**
     * 设置渠道代码
     * @param channelCode 渠道代码
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * 设置额外数据
     * @param extraData 额外数据
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * 设置服务器ID
     * @param serverId 服务器ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 设置角色ID
     * @param roleId 角色ID
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getKey() {
        return "Charge";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Intentionally empty: this model is only sent, never parsed back.
        return;
    }

    @Override
    public JSONObject toJson() {

        try {
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so any field left
            // unset is omitted from the body rather than sent as null.
            jsonObject.put(KEY_CHANNEL_CODE, channelCode);
            jsonObject.put(KEY_ROLE_ID, roleId);
            jsonObject.put(KEY_SERVER_ID, serverId);
            jsonObject.put(KEY_EXTRA_DATA, extraData);

            return jsonObject;
        } catch (JSONException e) {
            // On failure the method returns null, so callers must handle a null body.
            e.printStackTrace();
        }
        return null;
    }

}
