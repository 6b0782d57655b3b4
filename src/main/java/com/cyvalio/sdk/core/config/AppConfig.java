package com.cyvalio.sdk.core.config;

/**
 * The game's own settings that the sign-in providers are set up with: its id at the backend (the
 * manifest meta-data mqaw_app_id), taken each time RequestBuilder collects the game's data.
 */
public class AppConfig {
    public static String appId = "";
}
