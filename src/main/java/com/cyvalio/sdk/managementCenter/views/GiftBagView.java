/*
 * Shows the user's gift bags as a list inside the user center. The constructor inflates the
 * layout, and initViews shows a loading text and starts loadGiftBags at once. loadGiftBags fetches
 * the list through SdkApi off the UI thread, then either installs a new GiftBagAdapter and sizes
 * the ListView to hold every row, or shows an empty message. The adapter calls loadGiftBags again
 * after a claim. When the host is a ManagementCenterActivity, attaching and detaching turn its
 * title bar and gift bag menu on and off.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.model.ActivityGiftBagList;
import com.cyvalio.sdk.core.model.ActivityGiftBagReceiveRequest;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

/**
 * 用户中心-礼包列表
 *
 */
public class GiftBagView extends BaseView {
    /**
     * 礼包列表数据adapter
     */
    private GiftBagAdapter adapter;
    /**
     * 礼包列表
     */
    public ListView giftListView;
    /**
     * 当前视图
     */
    private GiftBagView self;
    /**
     * 提示
     */
    public TextView statusText;
    /**
     * 加载提示
     */
    public TextView loadingText;
    /**
     * 空布局
     */
    public LinearLayout emptyLayout;
    /**
     * 调用上下文
     */
    public Activity activity;
    /**
     * 用户中心
     */
    private ManagementCenterActivity managementCenter = null;

    public GiftBagView(Activity context, DialogHost stack) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_activity_gift_bag_view"));
        this.activity = context;
        // Any other DialogHost is accepted too. managementCenter then stays null, and the attach
        // and detach hooks skip their title bar and menu calls.
        if (stack instanceof ManagementCenterActivity) {
            managementCenter = (ManagementCenterActivity) stack;
        }
        // self lets the anonymous callback in loadGiftBags pass this view to the adapter it
        // creates.
        self = this;
        initViews();
    }

    /**
     * 设置listview的高度
     *
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter or no rows, the list keeps its current layout params.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        } else {
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            int listItemHeight = listItem.getMeasuredHeight();
            // Only the first row is measured, with unspecified size, and every row is taken to be
            // that tall, plus 50 pixels. For example, 3 rows of 120 px give 410 px.
            int listItemTotalHeight = listItemHeight * listAdapter.getCount() + 50;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    listItemTotalHeight);
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(true);
            managementCenter.showMenuItems(View.VISIBLE, ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        }
        super.onAttachedToWindow();
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        giftListView = (ListView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_view"));
        loadingText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_data_loading"));
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载，请稍后");
        giftListView.setVisibility(View.VISIBLE);
        loadGiftBags();
    }

    @Override
    public void onClick(View v) {
    }

    public void loadGiftBags() {
        new AsyncCallback<ActivityGiftBagList>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ActivityGiftBagList doInBackground() {
                return SdkApi.getInstance(activity).getActivityGiftBagList();
            }

            @Override
            public void onPostExecute(ActivityGiftBagList result) {
                // A null result changes nothing, so the loading text stays on screen.
                if (result != null) {
                    List<ActivityGiftBagReceiveRequest> items = result.getGiftBags();
                    // Each load that returns rows creates a fresh adapter, so a reload after a
                    // claim rebuilds every row from the server's data.
                    if (items != null && items.size() > 0) {
                        adapter = new GiftBagAdapter(activity, self, items);
                        loadingText.setVisibility(View.GONE);
                        giftListView.setVisibility(View.VISIBLE);
                        giftListView.setAdapter(adapter);
                        setListViewHeight(giftListView);
                    } else {
                        // An empty or null list removes the adapter, hides the list, and reuses
                        // the loading text for the empty message.
                        giftListView.setAdapter(null);
                        giftListView.setVisibility(View.GONE);
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText("暂无礼包");
                    }
                }
            }

            @Override
            public void onPreExecute() {

            }
        }.execute();
    }

    @Override
    public void onDetachedFromWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(false);
            managementCenter.showMenuItems(View.GONE, ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        }
        super.onDetachedFromWindow();
    }
}
