package com.cyvalio.sdk.v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvalio.sdk.common.utils.AgreementReporter;
import com.cyvalio.sdk.core.dialog.DialogController;

/**
 * A v2 page: a fragment whose layout, views and strings are named "R.type.name". Clicks of the
 * views given clickListener go to handleClick; goBack leaves the page.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity hostActivity;
    private View rootView;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };

    /** The page's layout, as "R.layout.name". */
    public abstract String getLayoutResName();

    /** The title the host activity takes while the page shows; "" keeps the host's. */
    public abstract String getTitleText();

    public abstract void initContent(View view);

    public abstract void handleClick(int id);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AgreementReporter.getResourceId(hostActivity, getLayoutResName()), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTitleText().length() > 0) {
            hostActivity.setTitle(getTitleText());
        }
        initContent(view);
    }

    public View findViewByName(String name) {
        return rootView.findViewById(AgreementReporter.getResourceId(hostActivity, name));
    }

    public String getStringByName(String name) {
        return getString(AgreementReporter.getResourceId(hostActivity, name));
    }

    public void goBack() {
        DialogController.getInstance(hostActivity).goBack();
    }
}
