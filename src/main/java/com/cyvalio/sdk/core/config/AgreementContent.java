package com.cyvalio.sdk.core.config;

/**
 * The texts of the agreement pages (v2 MqawWebViewFragment): NOTICE_HTML is the general notice,
 * shown when the page is not an agreement, a privacy policy or a limit notice.
 */
public class AgreementContent {
    public static String NOTICE_HTML = "<p>暂无公告</p>";
}
