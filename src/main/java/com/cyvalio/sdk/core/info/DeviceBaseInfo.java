package com.cyvalio.sdk.core.info;

/**
 * Device-level flags. DevFlags.flagSecond: 0 (the default) lets FindPasswordDialog show its SMS
 * recovery hint; any other value hides it. Nothing in the SDK sets it.
 */
public class DeviceBaseInfo {
    public static class DevFlags {
        public static int flagSecond = 0;
    }
}
