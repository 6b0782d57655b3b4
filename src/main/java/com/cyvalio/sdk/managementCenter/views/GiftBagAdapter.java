/*
 * Binds a list of gift bag records to ListView rows and drives claiming them. getView reuses or
 * inflates a row, fills in the icon, name, short description and requirement, and sets the action
 * button from the item's status string. Status "1" offers a claim, "2" offers copying the code or
 * shows the bag as claimed, and anything else shows it as unavailable. A claim calls SdkApi off
 * the UI thread through AsyncCallback, updates the item and the tapped button, then asks the
 * owning GiftBagView to reload. Icons load through ImageLoadTask, which checks the ImageView tag
 * before showing a result.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.ConfirmDialog;
import com.cyvalio.sdk.core.api.SdkApi;
import com.cyvalio.sdk.core.model.ActivityGiftBagReceiveRequest;
import com.cyvalio.sdk.core.result.GiftBagResult;
import com.cyvalio.sdk.core.util.ClipboardUtil;
import com.cyvalio.sdk.core.util.ImageDownloader;
import com.cyvalio.sdk.login.LoginManager;

import java.util.List;

/**
 * 礼包适配器
 *
 */
public class GiftBagAdapter extends BaseAdapter {
    private Activity activity;
    private GiftBagView giftBagView;
    /**
     * These view fields are overwritten on each getView call. They and their getters therefore
     * refer to the row bound most recently, not to any particular item.
     */
    private TextView nameText;
    private TextView shortDescText;
    private ImageView giftImage;
    private TextView requireTypeText;
    private TextView actionButton;
    private ConfirmDialog dialog;
    private LruCache<String, Bitmap> imageCache;
    private List<ActivityGiftBagReceiveRequest> items;

    public GiftBagAdapter(Activity activity, GiftBagView giftBagView,
                          List<ActivityGiftBagReceiveRequest> giftBagList) {
        this.activity = activity;
        this.items = giftBagList;
        this.giftBagView = giftBagView;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView or getItem for a
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is either a recycled row of this same layout or null. A new row is inflated
        // only when it is null.
        RelativeLayout layout = (RelativeLayout) convertView;
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            int viewId = ResUtil.getLayoutId(activity, "mqaw_mc_activity_gift_bag_list_view");
            layout = (RelativeLayout) inflater.inflate(viewId, null);
        }
        imageCache = new LruCache<String, Bitmap>(100) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        final ActivityGiftBagReceiveRequest item = items.get(position);

        // 礼包logo
        giftImage = (ImageView) layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_img"));
        // The URL goes in the tag before loading so that ImageLoadTask can drop a result once the
        // row has been rebound. An item with no icon URL clears a recycled row's old image and tag.
        if (!StringUtils.isEmpty(item.getIconUrl())) {
            giftImage.setTag(item.getIconUrl());
            try {
                Bitmap bitmap = imageCache.get(item.getIconUrl());
                if (bitmap == null) {
                    new ImageLoadTask(giftImage, item.getIconUrl()).execute(item.getIconUrl());
                } else {
                    giftImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            giftImage.setTag(null);
            giftImage.setImageDrawable(null);
        }

        // 礼包名
        nameText = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_name"));
        // An empty field is skipped, so its TextView keeps whatever text it held, whether from the
        // layout or from the item this recycled row showed before.
        if (!StringUtils.isEmpty(item.getName())) {
            nameText.setText(item.getName());
        }

        // 简介
        shortDescText = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_short_desc"));
        if (!StringUtils.isEmpty(item.getShortDesc())) {
            shortDescText.setText(item.getShortDesc());
        }

        // 领取要求
        requireTypeText = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_require_type"));
        if (!StringUtils.isEmpty(item.getRequireType())) {
            requireTypeText.setText(item.getRequireType());
        }

        // The description dialog is attached only when a description exists. Otherwise a recycled
        // row loses the listener it had.
        if (!StringUtils.isEmpty(item.getDescription())) {
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog = new ConfirmDialog(activity, item.getDescription());
                    dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            nameText.setOnClickListener(null);
        }

        // 按钮
        actionButton = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_item_gift_bag_btn"));
        // The three backgrounds are fetched on each bind. The claim callback captures
        // doneBackground for its later button update.
        final Drawable doneBackground = activity.getResources()
                .getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_done_bg"));
        final Drawable receivingBackground = activity.getResources()
                .getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_receviceing_bg"));
        final Drawable redBagBackground = activity.getResources()
                .getDrawable(ResUtil.getDrawableId(activity, "mqaw_red_bag_bg"));

        // A missing status is written back to the item as "". That value then falls to the last
        // branch and shows the unavailable label.
        if (StringUtils.isEmpty(item.getStatus())) {
            item.setStatus("");
        }
        if (item.getStatus().equals("1")) { // 未领取的
            actionButton.setText("领取");
            actionButton.setBackground(receivingBackground);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the clicked row's button, not the field, which holds the last row bound
                    final TextView actionButton = (TextView) v;
                    // The waiting dialog opened here is closed in onPostExecute on every path,
                    // whether the claim succeeded, failed, or returned null.
                    LoginManager.getInstance().showWaitingDialog();
                    new AsyncCallback<GiftBagResult>() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public GiftBagResult doInBackground() {
                            return SdkApi.getInstance(activity).doActivityGiftBagReceive(item);
                        }

                        @Override
                        public void onPostExecute(GiftBagResult result) {
                            // The message starts as the failure text. Code 0 replaces it with the
                            // success text, and any other code replaces it with the server's
                            // message. A null result keeps the failure text, and whatever it ends
                            // as is toasted.
                            String errorMessage = "领取失败！";
                            if (result != null) {
                                if (result.code == 0) {
                                    errorMessage = "领取成功！";
                                    // When the result carries a non-empty code, the tapped button
                                    // becomes a copy button for that code. Otherwise it shows as
                                    // claimed and stops taking clicks.
                                    if (result.giftBag != null && !StringUtils.isEmpty(result.giftBag.getCode())) {
                                        // 更新UI
                                        item.setStatus(result.giftBag.getStatus());
                                        actionButton.setText("复制");
                                        actionButton.setBackground(doneBackground);
                                        actionButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ClipboardUtil.copy(activity, result.giftBag.getCode());
                                                showToast("礼包码已复制");
                                            }
                                        });
                                    } else {
                                        // 无需复制
                                        if (result.giftBag != null) {
                                            item.setStatus(result.giftBag.getStatus());
                                        }
                                        actionButton.setText("已领取");
                                        actionButton.setBackground(doneBackground);
                                        actionButton.setClickable(false);
                                    }
                                    // The reload makes GiftBagView build a new adapter from the
                                    // server's list, which replaces the rows just updated here.
                                    giftBagView.loadGiftBags();
                                } else {
                                    errorMessage = result.message;
                                }
                            }
                            LoginManager.getInstance().cancelWaitingDialog();
                            showToast(errorMessage);
                        }

                        @Override
                        public void onPreExecute() {
                        }
                    }.execute();
                }
            });
        } else if (item.getStatus().equals("2")) { // 已领取的
            // Status "2" with a stored code offers copying that code. Without a code, the button
            // just shows the bag as claimed.
            if (!StringUtils.isEmpty(item.getCode())) {
                actionButton.setText("复制");
                actionButton.setBackground(doneBackground);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardUtil.copy(activity, item.getCode());
                        showToast("礼包码已复制");
                    }
                });
            } else {
                actionButton.setText("已领取");
                actionButton.setBackground(doneBackground);
                actionButton.setClickable(false);
            }
        } else {
            actionButton.setBackground(redBagBackground);
            actionButton.setText("不可领");
            // Clearing the listener stops a recycled row from keeping the claim or copy action of
            // the item it showed before.
            actionButton.setOnClickListener(null);
        }
        return layout;
    }

    /**
     * Posting through runOnUiThread lets this run from any thread. It does nothing when activity
     * is null.
     */
    public void showToast(final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public TextView getShortDescText() {
        return shortDescText;
    }

    public ImageView getGiftImage() {
        return giftImage;
    }

    public TextView getNameText() {
        return nameText;
    }

    public TextView getRequireTypeText() {
        return requireTypeText;
    }

    public TextView getActionButton() {
        return actionButton;
    }

    /**
     * Downloads one icon on a background thread and caches it. url is kept so onPostExecute can
     * compare it with the ImageView's current tag.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView image;
        private String url;

        public ImageLoadTask(ImageView imageView, String imageUrl) {
            this.image = imageView;
            this.url = imageUrl;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = ImageDownloader.download(params[0]);
                if (bitmap != null) {
                    // Only a non-null bitmap is cached. A failed download or an exception leaves
                    // the task returning null.
                    imageCache.put(params[0], bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The result is applied only while the tag still equals this task's url, so a row
            // since rebound to another item is left alone. A null result with a matching tag
            // clears the image.
            if (url.equals(image.getTag())) {
                image.setImageBitmap(result);
            }
        }
    }
}
