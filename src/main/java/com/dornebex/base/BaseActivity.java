package com.dornebex.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/**
 * A user-centre screen: the title bar (back button ib_center_back, title, right button) above the
 * screen's own layout, and its presenter, made by the screen and attached to it as its view. The
 * account shown (SDKSettings) is the session's, read when the screen opens.
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends Activity implements View.OnClickListener {
    protected P presenter;
    private ViewGroup content;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /** Sets up the screen: called once the title bar is in place. */
    protected abstract void initViews();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKSettings.load(this);
        presenter = createPresenter();
        presenter.attachView((V) this);
        setContentView(ResourceUtil.getLayoutId(this, "sh_activity_base"));
        content = (ViewGroup) findViewById(ResourceUtil.getId(this, "fl_center_content"));
        findViewById(ResourceUtil.getId(this, "ib_center_back")).setOnClickListener(this);
        initViews();
    }

    /** Puts the screen's content under the title bar: the given view, or when null its layout. */
    protected void baseSetContentView(View view) {
        if (view == null) {
            view = LayoutInflater.from(this).inflate(getLayoutId(), content, false);
        }
        content.removeAllViews();
        content.addView(view);
    }

    public View getRightButton() {
        return findViewById(ResourceUtil.getId(this, "tv_center_right"));
    }

    public TextView getTitleView() {
        return (TextView) findViewById(ResourceUtil.getId(this, "tv_center_title"));
    }

    /** Screens handle their own clicks, the title bar's back button among them. */
    @Override
    public void onClick(View v) {
    }
}
