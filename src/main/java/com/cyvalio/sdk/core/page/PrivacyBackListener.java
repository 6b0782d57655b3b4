package com.cyvalio.sdk.core.page;

import android.app.Activity;
import android.view.View;

/**
 * The back button of an agreement or privacy page: closes the page and returns to the screen
 * below it.
 */
public class PrivacyBackListener implements View.OnClickListener {
    private final Activity activity;

    public PrivacyBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
