/*
 * The constructor looks up the loading text and the list, then starts one background load: SdkApi
 * fetches the notices off the UI thread, and onPostExecute either puts a message into the loading
 * text or replaces it with one row per notice. Rows with a detail page open a NoticeDialog on tap.
 * When the host is the ManagementCenterActivity, the title bar and this page's menu item are shown
 * while the view is attached and hidden when it is detached.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.model.NoticeRequest;
import com.cyvalio.sdk.core.model.NoticeResponse;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

/**
 * 用户中心-游戏公告: the game's notices, title and subtitle; a notice with a page opens it in a
 * NoticeDialog.
 */
public class NoticeListView extends BaseView {
    private final Activity activity;
    /**
     * Null for any other DialogHost, in which case the attach and detach hooks change nothing.
     */
    private ManagementCenterActivity managementCenter = null;
    private final TextView loadingText;
    private final LinearLayout noticeList;

    public NoticeListView(Activity activity, DialogHost host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_notice_list_view"));
        this.activity = activity;
        if (host instanceof ManagementCenterActivity) {
            managementCenter = (ManagementCenterActivity) host;
        }
        loadingText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_notice_list_loading"));
        noticeList = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_notice_list"));
        // The notices are loaded once, when the view is built; nothing here reloads them.
        loadNotices();
    }

    private void loadNotices() {
        new AsyncCallback<NoticeResponse>() {
            @Override
            public NoticeResponse doInBackground() {
                // The request is sent with a fresh NoticeRequest as built by its constructor.
                return SdkApi.getInstance(activity).getNoticeList(new NoticeRequest());
            }

            @Override
            public void onPostExecute(NoticeResponse result) {
                // No response shows the network error in the loading text, and the list stays
                // empty.
                if (result == null) {
                    loadingText.setText(LocalizedStrings.getString(activity,
                            ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                List<NoticeInfo> notices = result.getNotices();
                // A missing or empty list shows the "none" string instead of rows; the response
                // code is not checked here.
                if (notices == null || notices.isEmpty()) {
                    loadingText.setText(LocalizedStrings.getString(activity,
                            ResUtil.getStringId(activity, "mqaw_notice_none")));
                    return;
                }
                // The loading text is hidden and the list cleared, so it shows exactly this
                // reply's notices.
                loadingText.setVisibility(View.GONE);
                noticeList.removeAllViews();
                for (NoticeInfo notice : notices) {
                    noticeList.addView(createRow(notice));
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private View createRow(final NoticeInfo notice) {
        // Inflated against noticeList for its layout params but not attached, since the caller
        // adds it.
        View row = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_notice_item"), noticeList, false);
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_notice_item_title"))).setText(notice.getTitle());
        TextView subtitle = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_notice_item_subtitle"));
        // An empty subtitle hides its view so the row shows no blank line.
        if (StringUtils.isEmpty(notice.getSubtitle())) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(notice.getSubtitle());
        }
        // Only notices with a detail url get a click listener; the other rows do nothing on tap.
        if (!StringUtils.isEmpty(notice.getDetailUrl())) {
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog for that notice's page.
                    new NoticeDialog(activity, notice.getDetailUrl()).show();
                }
            });
        }
        return row;
    }

    @Override
    public void onAttachedToWindow() {
        if (managementCenter != null) {
            // Shown only while this page is attached; onDetachedFromWindow hides the title bar and
            // the same menu item again.
            managementCenter.showTitleBar(true);
            managementCenter.showMenuItems(View.VISIBLE, ManagementCenterActivity.NOTICE_ID);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(false);
            managementCenter.showMenuItems(View.GONE, ManagementCenterActivity.NOTICE_ID);
        }
        super.onDetachedFromWindow();
    }
}
