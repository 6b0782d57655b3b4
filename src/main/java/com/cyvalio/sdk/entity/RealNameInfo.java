/*
 * Public-field record of a user's real-name status: a user ID, resume-game and real-name flags
 * kept as strings, and an age, with a toString for logging.
 */
package com.cyvalio.sdk.entity;

public class RealNameInfo {
    /**
     * These field defaults never survive construction, because the only constructor assigns all
     * four fields.
     */
    public String userId = String.valueOf(Integer.MIN_VALUE);
    public String resumeGame = String.valueOf(false);
    public String realName = String.valueOf(false);
    public int age = -1;

    public RealNameInfo(String userId, String resumeGame, String realName, int age) {
        this.userId = userId;
        this.resumeGame = resumeGame;
        this.realName = realName;
        this.age = age;
    }

    @Override
    public String toString() {
        return "RealNameInfo(" +
                "userId=" + userId +
                ",resumeGame=" + resumeGame +
                ",realName=" + realName +
                ",age=" + age +
                ")";
    }
}
