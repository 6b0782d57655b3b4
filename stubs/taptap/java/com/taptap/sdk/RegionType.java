/*
 * Stand-in for TapTap's login SDK (com.taptap.sdk), which the registry here does not serve:
 * the region a TapTap sign-in is set up for. Only the constant this SDK uses.
 */
package com.taptap.sdk;

public enum RegionType {
    CN
}
