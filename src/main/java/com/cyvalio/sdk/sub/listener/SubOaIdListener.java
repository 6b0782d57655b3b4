/*
 * Single callback that hands an OaIdInfo result to the implementer.
 */
package com.cyvalio.sdk.sub.listener;

import com.cyvalio.sdk.sub.entity.OaIdInfo;

public interface SubOaIdListener {
    void onSupport(OaIdInfo oaIdInfo);
}
