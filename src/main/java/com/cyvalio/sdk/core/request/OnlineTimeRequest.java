package com.cyvalio.sdk.core.request;

/**
 * The online-time beat: it carries nothing beyond the session the request builder adds.
 */
public class OnlineTimeRequest {
}
