package com.dornebex.base;

import android.app.Activity;

import com.client.util.ProgressDialogUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.dornebex.util.ResourceUtil;

/**
 * A request of a user-centre screen: it runs off the main thread while the progress dialog shows,
 * then its answer goes to the screen, unless the screen is gone by then.
 */
public abstract class UserCenterRequest<T> extends AsyncCallback<T> {
    private final Activity activity;

    protected UserCenterRequest(Activity activity) {
        this.activity = activity;
    }

    /** Called with the reply, or null when none came. */
    protected abstract void answer(T reply);

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onPreExecute() {
        ProgressDialogUtils.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sh_loading")));
    }

    @Override
    public void onPostExecute(T reply) {
        ProgressDialogUtils.dismiss();
        answer(reply);
    }

    @Override
    public void onCancelled() {
        ProgressDialogUtils.dismiss();
    }
}
