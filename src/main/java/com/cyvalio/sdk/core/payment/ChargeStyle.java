/*
 * Describes one charge option: server, role, optional amount, optional extra text and a style
 * number. The object is serialisable for passing between components. toJson writes the server,
 * role and style keys every time and adds "d" and "e" only when they carry a value. fromJson is a
 * no-op because the class is only sent.
 */
package com.cyvalio.sdk.core.payment;

import java.io.Serializable;

import com.cyvalio.sdk.core.info.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyle implements Serializable, JsonModel {

    private String serverId;
    public static final String KEY_SERVER_ID = "a";
    private String roleId;
    public static final String KEY_ROLE_ID = "b";
    /**
     * 0 means no amount; toJson leaves "d" out in that case.
     */
    private double money = 0;
    public static final String KEY_MONEY = "d";
    /**
     * Starts empty rather than null; toJson treats both as absent.
     */
    private String extra = "";
    public static final String KEY_EXTRA = "e";

    private int style = 0;
    public static final String KEY_STYLE = "f";

    /**
     * 设置角色ID
     *
     * @param roleId 角色ID
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getKey() {
        return "ChargeStyle";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        return;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject chargeStyleObj = new JSONObject();
            chargeStyleObj.put(KEY_SERVER_ID, serverId);
            chargeStyleObj.put(KEY_ROLE_ID, roleId);

            // Only a positive amount is sent. For example, 6.0 adds "d":6.0, while 0 or a negative
            // value leaves the key out entirely.
            if (money > 0) {
                chargeStyleObj.put(KEY_MONEY, money);
            }

            // An empty or null extra is skipped, so the server never receives "e":"".
            if (extra != null && !"".equals(extra)) {
                chargeStyleObj.put(KEY_EXTRA, extra);
            }

            // style is written even when it is 0, so "f" is always present.
            chargeStyleObj.put(KEY_STYLE, style);

            return chargeStyleObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置服务器ID
     *
     * @param serverId 服务器ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 设置额外信息
     *
     * @param extra 额外信息
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ChargeStyle ");
        sb.append("[");
        sb.append("serverId=" + serverId + ", roleId=" + roleId);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 设置金额
     *
     * @param money 金额
     */
    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * 设置样式
     *
     * @param style 样式
     */
    public void setStyle(int style) {
        this.style = style;
    }

}
