/*
 * Builds the request URLs for the SDK's HTTP API from two host strings decoded at class load.
 * Three base URLs are fixed once, and each takes the version from AccountStore at that moment.
 * Each RequestType pairs an endpoint with a numeric code. Its build methods add that code as the
 * "r" parameter and the current extraParam as the "z" parameter. Because extraParam is read on
 * every build call, a change to it affects every URL built after the change, while the host and
 * version parts never change after class initialisation.
 */
package com.cyvalio.sdk.core.config;

import com.cyvalio.sdk.core.info.AccountStore;
import com.cyvalio.sdk.core.util.HexCodec;

/**
 * API URL 配置
 */
public class ApiUrls {
    /**
     * Decoded once by HexCodec when the class is first loaded; every URL constant below is derived
     * from this value, so the decode must succeed before any endpoint URL can be built.
     */
    public static final String PRIMARY_HOST = HexCodec.decode("687474703a2f2f6170692e796d746e65742e636f6d");
    public static final String SECONDARY_HOST = HexCodec.decode("687474703a2f2f68622e796d746e65742e636f6d");
    
    // 完整API URL（构造字符串）
    public static final String API_URL = PRIMARY_HOST + "/api/a?v=" + AccountStore.version;
    /**
     * Built from the same host, path and version as API_URL, so buildBackupUrl and buildApiUrl
     * produce the same string for a given code.
     */
    public static final String API_URL_BACKUP = PRIMARY_HOST + "/api/a?v=" + AccountStore.version;
    /**
     * Only this base uses the second decoded host; buildSecondaryUrl is the only method that
     * reaches it.
     */
    public static final String SECONDARY_API_URL = SECONDARY_HOST + "/api/a?v=" + AccountStore.version;
    
    // 扩展参数
    public static String extraParam = "";
    
    // 请求类型
    public enum RequestType {
        // 基础接口
        GAME_LOGIN(1),
        GET_GENERATED_ACCOUNT(2),
        USER_LOGIN(3),
        USER_REGISTER(4),
        ONE_KEY_GAME(5),
        GET_VERIFY_CODE(6),
        MODIFY_PASSWORD(7),
        BIND_UNBIND_PHONE(8),
        GAME_QUIT(9),
        GAME_ROLE_INFO(10),
        REAL_NAME_AUTH(11),
        FIND_PASSWORD(12),
        
        // 第三方服务
        REQ_THIRD_AUTH(30),
        
        // 礼包系统
        REQ_GIFT_BAG_CENTER(40),
        REQ_GIFT_BAG_EXCHANGE(41),
        REQ_GIFT_BAG_ITEM_RECEIVE(42),
        REQ_GIFT_BAG_BALANCE(43),
        REQ_ACTIVITY_GIFT_BAG_LIST(44),
        REQ_ACTIVITY_GIFT_BAG_RECEIVE(45),
        REQ_ACTIVITY_COUPON(46),
        REQ_EXCHANGE_CODE(47),
        
        // 支付相关
        GET_PAYLIST(51),
        GET_CHARGE(52),
        RETURN_CHARGERESULT(53),
        QUERY_CHARGE_RESULT_(54),
        
        // 辅助功能
        REQ_ONLINE_TIME(62),
        REQ_NOTICE(64),
        GET_ACCOUNT_VERIFY_CODE(65);
        
        /**
         * The value sent as the "r" query parameter; the codes are not contiguous, so ordinal()
         * cannot stand in for it.
         */
        private int code;
        
        private RequestType(int code) {
            this.code = code;
        }
        
        /**
         * For USER_LOGIN (code 3) with extraParam "x", this returns SECONDARY_API_URL followed by
         * "&r=3&z=x"; with an empty extraParam the URL ends in "&z=".
         */
        public String buildSecondaryUrl() {
            return SECONDARY_API_URL + "&r=" + code + "&z=" + extraParam;
        }
        
        public String buildBackupUrl() {
            return API_URL_BACKUP + "&r=" + code + "&z=" + extraParam;
        }
        
        public String buildApiUrl() {
            return API_URL + "&r=" + code + "&z=" + extraParam;
        }
    }
}
