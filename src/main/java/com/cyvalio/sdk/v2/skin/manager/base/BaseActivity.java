package com.cyvalio.sdk.v2.skin.manager.base;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the v2 activities: a support FragmentActivity, so that the v2 pages (BaseFragment)
 * and the title bar's back and close buttons (DialogTitleView) work in them. The SDK ships no
 * skins, so it adds nothing else.
 */
public class BaseActivity extends FragmentActivity {
}
