/* Stand-in for the SDK's statistics service, which cannot be had here: it only logs what it receives; see the class comment. */
package com.cyvalio.sdk.core.report;

import android.app.Activity;

import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.util.Logger;

/**
 * Records, for statistics, that a payment started: who pays, through which channel, when. Like
 * the session statistics it logs the event and sends nothing.
 */
public class PayTracker {

    public static void onPayStart(Activity activity, int payType) {
        Logger.info("pay start: user=" + DeviceInfo.getUserId(activity) + " channel=" + payType
                + " at " + System.currentTimeMillis());
    }
}
