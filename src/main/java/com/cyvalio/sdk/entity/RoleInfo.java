/*
 * Serializable record of a game role: its server ID and name, role ID, name and level, and VIP
 * level, all held as strings with plain accessors. Three static strings name role event types.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

public class RoleInfo implements Serializable {

    /**
     * A fixed serialization ID; changing it makes earlier serialized RoleInfo data unreadable with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1831663041887161979L;

    /**
     * The event names are not final, so an assignment anywhere changes the value every reader
     * sees.
     */
    public static String CREATE_ROLE = "createrole";
    public static String ENTER_SERVER = "enterServer";
    public static String LEVEL_UP = "levelup";

    /**
     * 游戏服务器ID
     */
    private String serverID;
    /**
     * 游戏服务器名字
     */
    private String serverName;
    /**
     * 游戏角色ID
     */
    private String gameRoleID;
    /**
     * 游戏角色名称
     */
    private String gameRoleName;
    /**
     * 游戏角色等级
     */
    private String gameRoleLevel;
    /**
     * vip等级
     */
    private String vipLevel;

    public String getGameRoleID() {
        return gameRoleID;
    }

    /**
     * Levels are kept as strings, so callers must parse them before comparing them as numbers.
     */
    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }


}
