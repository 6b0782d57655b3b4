/*
 * Shows a coupon wallet screen with a balance, three status tabs and a coupon list, all filled
 * from a background call to SdkApi.getActivityCouponList. Construction builds the views and at
 * once loads tab 0. Each tab click reruns loadCoupons with its index, and each result recolors the
 * tabs, sets up the help link and rebuilds the list adapter. The list is then given a fixed height
 * computed from its first row. When the host is a ManagementCenterActivity, attaching and
 * detaching this view shows and hides that host's title bar.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.adapter.CouponAdapter;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.model.ActivityCouponList;
import com.cyvalio.sdk.core.model.ActivityCouponRequest;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class CouponWalletView extends BaseView {

    /**
     * Set only when the host passed in is a ManagementCenterActivity. Otherwise it stays null, and
     * the title-bar calls in the attach and detach hooks are skipped.
     */
    private ManagementCenterActivity managementCenter = null;
    public Activity activity;
    private LinearLayout middleLayout;
    private RelativeLayout helpContainer;
    private CouponAdapter couponAdapter;
    public TextView moneyValueText;
    public TextView unusedTab;
    public TextView usedTab;
    public TextView overdueTab;
    public TextView exchangeCodeButton;
    public ListView couponListView;
    public LinearLayout contentLayout;
    public TextView loadingText;
    public TextView placeholderText;

    public CouponWalletView(Activity activity, DialogHost host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_mbag_view"));
        this.activity = activity;
        if (host instanceof ManagementCenterActivity) {
            this.managementCenter = (ManagementCenterActivity) host;
        }
        initViews();
    }

    private void initViews() {
        couponListView = findViewById(ResUtil.getId(activity, "mqaw_coupon_list_view"));
        loadingText = findViewById(ResUtil.getId(activity, "mqaw_coupon_list_data_loading"));
        loadingText.setText("正在加载，请稍后");
        // The loading text stays up until the first loadCoupons result arrives, even a null one,
        // because onPostExecute hides it before checking the result.
        loadingText.setVisibility(View.VISIBLE);
        couponListView.setVisibility(View.VISIBLE);

        middleLayout = findViewById(ResUtil.getId(activity, "mqaw_id_activity_mbag_middle_layout"));
        // With payMode 0 the middle section is set to GONE rather than INVISIBLE, so it takes no
        // space in the layout.
        if (AppState.payMode == 0) {
            middleLayout.setVisibility(View.GONE);
        }

        moneyValueText = findViewById(ResUtil.getId(activity, "mqaw_mbag_money_value"));
        unusedTab = findViewById(ResUtil.getId(activity, "mqaw_coupon_not_used"));
        usedTab = findViewById(ResUtil.getId(activity, "mqaw_coupon_used"));
        overdueTab = findViewById(ResUtil.getId(activity, "mqaw_coupon_overdue"));

        // A view keeps a single click listener, so the anonymous listener set next replaces this
        // one, and tab clicks go to loadCoupons rather than to this view's onClick.
        unusedTab.setOnClickListener(this);
        // The tab indexes are 0 for unused, 1 for used and 2 for overdue, and loadCoupons picks
        // the red tab by the same numbers.
        unusedTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(0);
            }
        });
        usedTab.setOnClickListener(this);
        usedTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(1);
            }
        });
        overdueTab.setOnClickListener(this);
        overdueTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(2);
            }
        });

        exchangeCodeButton = findViewById(ResUtil.getId(activity, "mqaw_exchange_code"));
        exchangeCodeButton.setOnClickListener(this);
        exchangeCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1, an empty message and a null view are passed, so the dialog holds no
                // reference to this wallet view.
                ExchangeCodeDialog dialog = new ExchangeCodeDialog(activity, 1, "", null);
                dialog.show();
            }
        });
        helpContainer = findViewById(ResUtil.getId(activity, "mqaw_mbag_wenhao_img_container"));
        // Until a result with a non-empty help URL arrives, clicks here reach this view's empty
        // onClick.
        helpContainer.setOnClickListener(this);
        // The screen opens on the unused tab, and this request starts during construction.
        loadCoupons(0);
    }

    /**
     * Fetches the coupons for one tab off the UI thread and applies the result in onPostExecute.
     * The tab is sent as its decimal string, so 2 becomes "2", and the same int later picks which
     * tab is drawn red.
     */
    public void loadCoupons(int tab) {
        ActivityCouponRequest request = new ActivityCouponRequest();
        request.setTab("" + tab);
        new AsyncCallback<ActivityCouponList>() {

            @Override
            public ActivityCouponList doInBackground() {

                return SdkApi.getInstance(activity).getActivityCouponList(request);
            }

            @Override
            public void onPostExecute(ActivityCouponList acl) {
                // The loading text is hidden before the null check, so a failed request still
                // removes it. With a null result, the balance, tab colors, help link and list all
                // keep their previous state.
                loadingText.setVisibility(View.GONE);
                if (acl != null) {
                    moneyValueText.setText(acl.getMoneyValue());
                    // The chosen tab is drawn red and the other two black. Any value other than 0
                    // or 1 falls to the last branch and marks the overdue tab.
                    if (tab == 0) {
                        unusedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                        usedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        overdueTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                    } else if (tab == 1) {
                        unusedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        usedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                        overdueTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                    } else {
                        unusedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        usedTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_black")));
                        overdueTab.setTextColor(getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
                    }
                    String url = acl.getUrl();
                    // The help icon appears only when the URL is non-empty. Its listener captures
                    // this url and opens it in a NoticeDialog.
                    if (!StringUtils.isEmpty(url)) {
                        helpContainer.setVisibility(View.VISIBLE);
                        helpContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!StringUtils.isEmpty(url)) {
                                    NoticeDialog noticeDialog = new NoticeDialog(activity, url);
                                    noticeDialog.show();
                                }
                            }
                        });
                    } else {
                        helpContainer.setVisibility(View.GONE);
                    }

                    List items = acl.getCoupons();
                    // A fresh adapter is built on every load. A null or empty coupon list clears
                    // the ListView with a null adapter, and the height set by the last non-empty
                    // load stays in place.
                    if (items != null && items.size() > 0) {
                        couponAdapter = new CouponAdapter(activity, items, CouponWalletView.this);
                        couponListView.setAdapter(couponAdapter);
                        setListViewHeight(couponListView);
                    } else {
                        couponListView.setAdapter(null);
                    }
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    /**
     * Shows the host's title bar with the localized wallet title when this view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(true);
            managementCenter.setTitleDesc(View.VISIBLE, LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_wallet")));
        }
        super.onAttachedToWindow();
    }

    /**
     * Hides the host's title bar and its menu items when this view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(false);
            managementCenter.showMenuItems(View.GONE, 0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Gives the ListView a fixed height equal to the first row's height times the row count, plus
     * 50 px, which assumes every row is as tall as the first. measure(0, 0) passes an unspecified
     * spec of size 0 on both axes, so the row reports the size it wants. For example, a 120 px row
     * and 4 coupons give 4 × 120 + 50 = 530 px. With no adapter or no rows, the method returns
     * without touching the layout.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int availableHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        android.view.ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight + 50);
        listView.setLayoutParams(layoutParams);
    }
}
