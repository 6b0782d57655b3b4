package com.cyvalio.sdk.core.dialog;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Back navigation of a v2 activity, whose pages are fragments: back leaves the page on top; with
 * no page left to go back to, the activity closes.
 */
public class DialogController {
    private final FragmentActivity activity;

    private DialogController(FragmentActivity activity) {
        this.activity = activity;
    }

    public static DialogController getInstance(FragmentActivity activity) {
        return new DialogController(activity);
    }

    public void goBack() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        if (fragments.getBackStackEntryCount() > 0) {
            fragments.popBackStack();
        } else {
            activity.finish();
        }
    }
}
