package com.cyvalio.sdk.core.request;

/**
 * The init request; type 0 is a game start.
 */
public class GameLoginRequest {
    private final int type;

    public GameLoginRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
