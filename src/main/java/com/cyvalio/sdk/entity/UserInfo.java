/*
 * Public-field holder of a login result: user ID, user name, timestamp and token. Its toString
 * labels the output "LoginResult".
 */
package com.cyvalio.sdk.entity;

public class UserInfo {
    /**
     * All four defaults are overwritten, because the only constructor assigns every field.
     */
    public String userId = String.valueOf(Integer.MIN_VALUE);
    public String userName = null;
    public long timestamp = Long.MIN_VALUE;
    public String token = null;

    public UserInfo(String userId, String userName, long timestamp, String token) {
        this.userId = userId;
        this.userName = userName;
        this.timestamp = timestamp;
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginResult(" +
                "userId=" + userId +
                ",userName=" + userName +
                ",timestamp=" + timestamp +
                ",token=" + token +
                ")";
    }
}
