package com.cyvalio.sdk.sub.listener;

import com.cyvalio.sdk.sub.entity.SubUserInfo;

/**
 * Callback for a channel login attempt; cancel and failure are reported separately, each with a
 * message.
 */
public interface SubLoginListener {

    /**
     * 平台的登录成功回调
     *
     * @param userInfo
     */
    void onSuccess(final SubUserInfo userInfo);

    /**
     * @param errorMsg
     * @desc 登录取消回调
     */
    void onCancel(String errorMsg);

    /**
     * @param errorMsg
     * @desc 登录失败回调
     */
    void onFailed(String errorMsg);

}
