/* Stand-in for the SDK's statistics service, which cannot be had here: it only logs what it receives; see the class comment. */
package com.cyvalio.sdk.core.report;

import android.app.Activity;

import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.util.Logger;

/**
 * Records, for statistics, that the player pressed a pay button: who, and what the button was
 * for. Like the session statistics it logs the event and sends nothing.
 */
public class ClickReporter {

    public static void report(Activity activity, String data) {
        Logger.info("pay click: user=" + DeviceInfo.getUserId(activity) + " " + data
                + " at " + System.currentTimeMillis());
    }
}
