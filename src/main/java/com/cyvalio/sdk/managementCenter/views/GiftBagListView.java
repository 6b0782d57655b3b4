/*
 * The constructor looks up its views and starts two background loads, balance and gift list; each
 * AsyncCallback calls SdkApi in doInBackground and updates the views in onPostExecute. A row's
 * button starts an exchange, which shows the host's waiting dialog and, on the reply, closes it,
 * toasts the message and reads the balance again on success. When the host is the
 * ManagementCenterActivity, attach and detach show and hide its title bar and this page's menu
 * item. onCancel stops the exchange in flight and closes the waiting dialog.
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
import com.cyvalio.sdk.core.info.AuthInfo;
import com.cyvalio.sdk.core.model.GiftBagBalance;
import com.cyvalio.sdk.core.model.GiftBagCenter;
import com.cyvalio.sdk.core.model.GiftBagExchangeRequest;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

/**
 * 用户中心-礼包中心: the player's gift-bag coins and the gifts they buy. An exchange spends the
 * coins; the balance is read again after it.
 */
public class GiftBagListView extends BaseView {
    private final Activity activity;
    private final DialogHost host;
    /**
     * Stays null when the host is any other DialogHost; the attach and detach hooks then leave the
     * title bar and menu alone.
     */
    private ManagementCenterActivity managementCenter = null;
    private final TextView balanceText;
    private final TextView loadingText;
    private final LinearLayout giftList;
    /**
     * Only the latest exchange is kept here, since each new exchange replaces it; it is what
     * onCancel cancels.
     */
    private AsyncCallback<AuthInfo> exchangeTask;

    public GiftBagListView(Activity activity, DialogHost host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_gift_bag_view"));
        this.activity = activity;
        this.host = host;
        if (host instanceof ManagementCenterActivity) {
            managementCenter = (ManagementCenterActivity) host;
        }
        balanceText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_balance"));
        loadingText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_center_loading"));
        giftList = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_center_list"));
        // The two loads run independently and each updates only its own views, so either may
        // finish first.
        loadBalance();
        loadGifts();
    }

    private void loadBalance() {
        new AsyncCallback<GiftBagBalance>() {
            @Override
            public GiftBagBalance doInBackground() {
                return SdkApi.getInstance(activity).getGiftBagBalance();
            }

            @Override
            public void onPostExecute(GiftBagBalance result) {
                // Only code 0 updates the text, formatting the balance into the
                // mqaw_gift_bag_balance string; on any failure the text stays as the layout had
                // it.
                if (result != null && result.code == 0) {
                    balanceText.setText(activity.getString(ResUtil.getStringId(activity, "mqaw_gift_bag_balance"),
                            result.getBalance()));
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private void loadGifts() {
        new AsyncCallback<GiftBagCenter>() {
            @Override
            public GiftBagCenter doInBackground() {
                return SdkApi.getInstance(activity).getGiftBagCenter();
            }

            @Override
            public void onPostExecute(GiftBagCenter result) {
                // No response at all shows the network error in the loading text, and the list
                // stays empty.
                if (result == null) {
                    loadingText.setText(LocalizedStrings.getString(activity,
                            ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                List<GiftBagExchangeRequest> gifts = result.getGifts();
                // Code 0 with no gifts shows the "none" string; code 5 with message "sold out"
                // shows "sold out"; code 5 with an empty message also falls back to "none".
                if (result.code != 0 || gifts.isEmpty()) {
                    loadingText.setText(StringUtils.isEmpty(result.message) || result.code == 0
                            ? LocalizedStrings.getString(activity, ResUtil.getStringId(activity, "mqaw_gift_bag_none"))
                            : result.message);
                    return;
                }
                // The list is cleared before adding, so it holds exactly the gifts of this reply.
                loadingText.setVisibility(View.GONE);
                giftList.removeAllViews();
                for (GiftBagExchangeRequest gift : gifts) {
                    giftList.addView(createRow(gift));
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private View createRow(final GiftBagExchangeRequest gift) {
        // Inflated against giftList so the row gets LinearLayout params, but not attached, since
        // loadGifts adds it itself.
        View row = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_gift_bag_item"), giftList, false);
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_item_name"))).setText(gift.getName());
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_item_desc"))).setText(gift.getDescription());
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_item_price"))).setText(
                activity.getString(ResUtil.getStringId(activity, "mqaw_gift_bag_price"), gift.getPrice()));
        row.findViewById(ResUtil.getId(activity, "mqaw_gift_item_btn")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange(gift);
            }
        });
        return row;
    }

    private void exchange(final GiftBagExchangeRequest gift) {
        exchangeTask = new AsyncCallback<AuthInfo>() {
            @Override
            public AuthInfo doInBackground() {
                return SdkApi.getInstance(activity).giftBagExchange(gift);
            }

            @Override
            public void onPostExecute(AuthInfo result) {
                // The waiting dialog is closed on every reply, including a null one.
                host.cancelWaitingDialog();
                if (result == null) {
                    host.showToastMsg(LocalizedStrings.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                // The server's message is toasted whatever the code, so success messages show too.
                if (!StringUtils.isEmpty(result.message)) {
                    host.showToastMsg(result.message);
                }
                if (result.code == 0) {
                    // Only the balance is read again after a successful exchange; the gift list is
                    // left as it is.
                    loadBalance();
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        exchangeTask.execute();
        // The dialog shown here is closed in onPostExecute or in onCancel.
        host.showWaitingDialog();
    }

    @Override
    public void onCancel(boolean attached) {
        // Null until the first exchange; the attached flag is passed through to the task's cancel.
        if (exchangeTask != null) {
            exchangeTask.cancel(attached);
        }
        // Closed even when no exchange was started.
        host.cancelWaitingDialog();
    }

    @Override
    public void onAttachedToWindow() {
        if (managementCenter != null) {
            // Shown only while this page is on screen; onDetachedFromWindow hides the title bar
            // and the same menu item again.
            managementCenter.showTitleBar(true);
            managementCenter.showMenuItems(View.VISIBLE, ManagementCenterActivity.GIFT_BAG_VIEW_ID);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (managementCenter != null) {
            managementCenter.showTitleBar(false);
            managementCenter.showMenuItems(View.GONE, ManagementCenterActivity.GIFT_BAG_VIEW_ID);
        }
        super.onDetachedFromWindow();
    }
}
