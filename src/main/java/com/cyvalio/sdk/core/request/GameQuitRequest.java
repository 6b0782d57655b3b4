package com.cyvalio.sdk.core.request;

/**
 * The quit request sent when the game's activity is destroyed.
 */
public class GameQuitRequest {
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
