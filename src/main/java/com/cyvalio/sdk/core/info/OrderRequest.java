package com.cyvalio.sdk.core.info;

import android.content.Context;

import com.cyvalio.sdk.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game role a role report or an order is made for.
 */
public class OrderRequest implements JsonModel {
    private final String serverId;
    private final String serverName;
    private final String roleName;
    private final String roleId;
    private final String roleLevel;
    private final String vipLevel;
    private final String token;

    public OrderRequest(String serverId, String serverName, String roleName, String roleId,
                        String roleLevel, String vipLevel, String token) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.token = token;
    }

    /**
     * Called at logout: forgets the role the last pay was made for (LoginManager.orderRequest); the
     * order sync asks about open orders only while one is known.
     */
    public static void clear(Context context) {
        LoginManager.orderRequest = null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("roleName", roleName);
            json.put("roleId", roleId);
            json.put("roleLevel", roleLevel);
            json.put("vipLevel", vipLevel);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Role";
    }
}
