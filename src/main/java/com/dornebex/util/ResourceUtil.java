package com.dornebex.util;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * The user-centre screens' resource lookup by name: the SDK's ResUtil.
 */
public class ResourceUtil extends ResUtil {
}
