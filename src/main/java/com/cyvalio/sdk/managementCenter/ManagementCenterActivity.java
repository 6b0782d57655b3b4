/*
 * Hosts the management center screens: account management, phone binding, gift bags, activity gift
 * bags, notices and a customer service view. The view ID comes from an intent extra, and its
 * default depends on the gift bag switch. showViewById puts the chosen view at the root of a
 * stack, and the top of the stack is always the one shown in the content ScrollView. Back presses
 * pop the stack and close the activity when it empties. When opened for phone binding, leaving the
 * bind dialog reports through the static bindCallback and then finishes. The static flags and
 * callback are shared by all instances and are set in onCreate or by the static open methods.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.SdkDelegate;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.AccountStore;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.service.BindPhoneView;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.managementCenter.views.AccountManageView;
import com.cyvalio.sdk.managementCenter.views.BindPhoneDialog;
import com.cyvalio.sdk.managementCenter.views.GiftBagListView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView;
import com.cyvalio.sdk.managementCenter.views.NoticeListView;

import java.util.Stack;

public class ManagementCenterActivity extends Activity implements View.OnClickListener, DialogHost {
	private LinearLayout titleBar;
	public LinearLayout titleSteps;
	private LinearLayout shadowLayout;
	private TextView titleDes;
	// 新版本顶部bar
	private LinearLayout logoBar;
	private Button titleStep1, titleStep2;
	public RelativeLayout backBt;

	private LinearLayout menu_items;
	private Button menu_acct;
	private Button menu_notice_list;
	private Button menu_gift_bag;
	// 活动礼包
	private Button menu_activity_gift_bag;
	private ScrollView content;

	public LinearLayout currentView;
	// 默认显示账号管理
	private int cur_view_id = 1;
	/**
	 * Set from the intent in onCreate; it decides which BindPhoneDialog is pushed and whether back
	 * from that dialog reports and finishes or just pops.
	 */
	public static boolean isOpenedForBindPhone = false;
	/**
	 * When true, emptying the stack with back closes the activity without calling
	 * showDragonController.
	 */
	public static boolean isOpenedFromButton;

	public AsyncTask<?, ?, ?> async = null;
	// 内容栈, 存储显示的View
	private Stack<BaseView> vStack = new Stack<BaseView>();

	/**
	 * Set by openUserManagementCenterForBind before the activity starts, and read by onBackPressed
	 * when the bind dialog is left.
	 */
	public static IBindPhoneCallback bindCallback;
	// 显示账号管理界面
	public static final int ACCOUNT_MANAGEMENT_VIEW_ID = 1;
	public static final int GIFT_BAG_VIEW_ID = 2;

	public static final String MC_VIEW_ID = "mc_view_id";
	public static final int HOT_GAMES_VIEW_ID = 3;
	public static final int BIND_PHONE_VIEW_ID = 4;
	public static final int BBS_VIEW_ID = 5;
	public static final int CUSTOMER_SERVICES_VIEW_ID = 6;
	public static final int ACTIVITY_GIFT_BAG_ID = 7;
	public static final int NOTICE_ID = 8;
	public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
	public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
	private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private Dialog waitingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(getBaseContext(), "mqaw_management_center_activity"));
		if (getIntent() != null) {

			// Default when the extra is absent: switch value 1 opens the gift bag list (2), any
			// other value opens account management (1).
			if (AccountStore.getGiftBagSwitch(this) == 1) {
				cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, GIFT_BAG_VIEW_ID);
			} else {
				cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);
			}
			isOpenedFromButton = getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
			isOpenedForBindPhone = getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
			Logger.debug("ManagementCenterActivity Opened with viewid=" + cur_view_id + " isOpenedFromButton="
					+ isOpenedFromButton + " isOpenedForBindPhone=" + isOpenedForBindPhone);
		}

		initView();
	}

	/**
	 * Stores the callback in a static field, so a later call replaces it for any open instance.
	 */
	public static void openUserManagementCenterForBind(Context context, IBindPhoneCallback bindCallback) {
		Intent i = new Intent(context, ManagementCenterActivity.class);
		// NEW_TASK is set so the activity can be started from a non-Activity Context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(MC_VIEW_ID, BIND_PHONE_VIEW_ID);
		i.putExtra(MC_OPEN_FOR_BIND, true);
		ManagementCenterActivity.bindCallback = bindCallback;
		context.startActivity(i);

	}

	public static void openUserManagementCenterFromButton(Context context) {

		Intent i = new Intent(context, ManagementCenterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);
		i.putExtra(MC_OPEN_FROM_BUTTON, true);
		context.startActivity(i);

	}

	/**
	 * Every handled case clears the stack first, so the new view becomes the only root. An ID with
	 * no case, such as 3, still updates cur_view_id but leaves the stack and the content as they
	 * were.
	 */
	private void showViewById(int view_id) {
		cur_view_id = view_id;
		switch (view_id) {
		case ACCOUNT_MANAGEMENT_VIEW_ID:
			vStack.clear();
			pushViewToStack(new AccountManageView(this, this));
			break;
		case BIND_PHONE_VIEW_ID:
			vStack.clear();

			// The account view sits under the bind dialog, so a normal back from the dialog goes
			// to account management instead of closing.
			pushViewToStack(new AccountManageView(this, this)); // 为绑定手机号特殊添加
			if (isOpenedForBindPhone) { // 打开的界面是用来绑定手机号的
				// When a bound phone is stored, the dialog is built with that number; otherwise it
				// starts empty.
				String phone = DeviceInfo.getBindPhone(this.getBaseContext()).trim();
				if (phone != null && !"".equals(phone)) {
					// 已经有绑定的手机号
					pushViewToStack(new BindPhoneDialog(this.getBaseContext(), this, phone));
				} else {
					pushViewToStack(new BindPhoneDialog(this.getBaseContext(), this));
				}
			} else {
				pushViewToStack(new BindPhoneDialog(this.getBaseContext(), this));
			}
			break;
		case GIFT_BAG_VIEW_ID:
			vStack.clear();
			pushViewToStack(new GiftBagListView(this, this));
			break;
		case CUSTOMER_SERVICES_VIEW_ID:
			vStack.clear();
			pushViewToStack(new BindPhoneView(getBaseContext(), this));
			break;
		case ACTIVITY_GIFT_BAG_ID:
			vStack.clear();
			pushViewToStack(new GiftBagView(this, this));
			break;
		case NOTICE_ID:
			vStack.clear();
			pushViewToStack(new NoticeListView(this, this));
			break;
		}
	}

	@Override
	public synchronized void pushViewToStack(BaseView view) {
		vStack.push(view);
		updateContent(view);
	}

	@Override
	public void popViewFromStack() {
		if (vStack.size() > 0) {
			vStack.pop();
		}
	}

	@Override
	public void pushDialogToStack(Dialog dialog) {
		// do nothing;
	}

	@Override
	public void popDialogFromStack() {
		// do nothing
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		// 双通道, 可以调用onBackPressed, 也可以调用本方法
		onBackPressed();
	}

	@Override
	public void showTitleBar(boolean show) {
		if (show) {
			if (titleBar != null)
				titleBar.setVisibility(View.VISIBLE);
		} else {
			if (titleBar != null)
				titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLogoBar(int visibility) {
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		titleSteps.setVisibility(visibility);
		if (step == 1) {
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		} else if (step == 2) {
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}
	}

	@Override
	public void setTitleDesc(int visibility, String title) {
		titleDes.setVisibility(visibility);
		if (title != null) {
			titleDes.setText(title);
		}
	}

	@Override
	public void setTitleStep1Content(String text) {
		titleStep1.setText(text);
	}

	@Override
	public void setTitleStep2Content(String text) {
		titleStep2.setText(text);
	}

	@Override
	public void cancelWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();


		}
		// Cleared even when the dialog was not showing, so a later cancel or show starts from a
		// null field.
		waitingDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		synchronized (this) { // 同步锁
			if (vStack == null || vStack.isEmpty() || vStack.size() == 0) {
				return;
			}
			// 如果当前界面是绑定手机的界面，按返回键,
			// 返回之前的界面，而不是关闭，改为直接关闭，但会回调
			if (vStack.peek() instanceof BindPhoneDialog && isOpenedForBindPhone) {
				int status = -1;
				String username = DeviceInfo.getUserName(this.getBaseContext());
				String uid = DeviceInfo.getUserId(this.getBaseContext()).trim();
				String phone = DeviceInfo.getBindPhone(this.getBaseContext()).trim();
				if (bindCallback == null) {
					return;
				}
				if (phone != null && !"".equals(phone)) {
					// 已经有绑定的手机号
					status = -2;
					bindCallback.callback(status, DeviceInfo.getToken(this.getBaseContext()), phone, "");
				} else {
					// 并未绑定
					bindCallback.callback(status, DeviceInfo.getToken(this.getBaseContext()), "", "");
				}

				finish();
			} else {
				popViewFromStack();
				if (vStack.size() > 0) {
					updateContent(vStack.peek());
				} else {
					// Unless opened from the button, showDragonController is called before the
					// default back handling closes the activity.
					if (!isOpenedFromButton) {
						SdkDelegate.getInstance().showDragonController(ManagementCenterActivity.this);
					}
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * The ScrollView holds one child, so the old view is removed before the new one is added.
	 */
	public void updateContent(View view) {
		// 显示该view
		content.setVisibility(View.VISIBLE);
		content.removeAllViews();
		content.addView(view, ScrollViewLayoutParams);
	}

	@Override
	public void showToastMsg(final String message) {

		// Posted to the UI thread so views can call this from worker threads.
		ManagementCenterActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ManagementCenterActivity.this, message, Toast.LENGTH_LONG).show();
			}

		});
	}

	@Override
	public void showWaitingDialog() {

		cancelWaitingDialog();

		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		View v = inflater.inflate(ResUtil.getLayoutId(getBaseContext(), "mqaw_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(ResUtil.getId(getBaseContext(), "mqaw_waiting_dialog_layout"));
		ImageView spaceshipImage = (ImageView) v.findViewById(ResUtil.getId(getBaseContext(), "mqaw_waiting_img"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				ResUtil.getAnimId(getBaseContext(), "mqaw_waiting_anim"));
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		waitingDialog = new Dialog(this, ResUtil.getStyleId(getBaseContext(), "mqaw_waiting_dialog"));
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (vStack.size() > 0) {
					showToastMsg(LocalizedStrings.getString(getBaseContext(),
							ResUtil.getStringId(getBaseContext(), "mqaw_operate_cancelled")));
					vStack.peek().onCancel(true);
				}
			}
		});
		waitingDialog.show();
	}

	@Override
	public void onClick(View view) {
		// IDs are looked up by resource name at runtime, so each branch compares against ResUtil's
		// result and not a constant.
		if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_back")) {
			onBackPressed();
		} else if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_acct")) {
			showViewById(ACCOUNT_MANAGEMENT_VIEW_ID);
		} else if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_serv")) {
			showViewById(CUSTOMER_SERVICES_VIEW_ID);
		} else if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_gift_bag")) {
			showViewById(GIFT_BAG_VIEW_ID);
		} else if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_activity_gift_bag")) {
			showViewById(ACTIVITY_GIFT_BAG_ID);
		} else if (view.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_notice")) {
			showViewById(NOTICE_ID);
		}

	}

	/**
	 * CUSTOMER_SERVICES_VIEW_ID and unknown IDs change only the visibility and keep the current
	 * selection.
	 */
	public void showMenuItems(int visibility, int viewId) {
		menu_items.setVisibility(visibility);
		switch (viewId) {
		case ACCOUNT_MANAGEMENT_VIEW_ID:
			menu_acct.setSelected(true);
			menu_gift_bag.setSelected(false);
			menu_activity_gift_bag.setSelected(false);
			menu_notice_list.setSelected(false);
			break;
		case CUSTOMER_SERVICES_VIEW_ID:
			break;
		case GIFT_BAG_VIEW_ID:
			menu_acct.setSelected(false);
			menu_gift_bag.setSelected(true);
			menu_activity_gift_bag.setSelected(false);
			menu_notice_list.setSelected(false);
			break;
		case ACTIVITY_GIFT_BAG_ID:
			menu_acct.setSelected(false);
			menu_gift_bag.setSelected(false);
			menu_activity_gift_bag.setSelected(true);
			menu_notice_list.setSelected(false);
			break;
		case NOTICE_ID:
			menu_acct.setSelected(false);
			menu_gift_bag.setSelected(false);
			menu_activity_gift_bag.setSelected(false);
			menu_notice_list.setSelected(true);
			break;
		}
	}

	public void showShadowView(boolean showShadowLayout) {
		if (showShadowLayout) {
			// A true argument uses the shadow drawable; false uses a flat background color.
			shadowLayout.setBackgroundDrawable(
					getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(getBaseContext(), "mqaw_shadow")));
		} else {
			// 正面背景设置
			shadowLayout.setBackgroundColor(0xfff5f4ed);
		}

	}

	/**
	 * Must run after setContentView, since every view is found in that layout. content is assigned
	 * before the final showViewById call, because pushViewToStack writes into it.
	 */
	public void initView() {
		titleBar = (LinearLayout) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_bar"));
		titleDes = (TextView) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_desc"));
		titleSteps = (LinearLayout) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_steps"));
		titleStep1 = (Button) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_step1"));
		titleStep2 = (Button) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_step2"));
		shadowLayout = (LinearLayout) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_account_title_shadow"));

		menu_items = (LinearLayout) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_items"));
		menu_acct = (Button) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_acct"));
		menu_acct.setOnClickListener(this);
		menu_notice_list = (Button) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_notice"));
		menu_notice_list.setOnClickListener(this);
		menu_gift_bag = (Button) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_gift_bag"));

		menu_activity_gift_bag = (Button) this
				.findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_activity_gift_bag"));
		menu_activity_gift_bag.setOnClickListener(this);
		// The gift bag button gets a listener in both branches; only its visibility follows the
		// switch, which also chose the default view in onCreate.
		if (AccountStore.getGiftBagSwitch(this) == 1) {
			menu_gift_bag.setOnClickListener(this);
			menu_gift_bag.setVisibility(View.VISIBLE);

		} else {
			menu_gift_bag.setOnClickListener(this);
			menu_gift_bag.setVisibility(View.GONE);
		}

		// The activity gift bag and notice buttons are shown only when their AppState switch is
		// exactly 1.
		if (AppState.activityGiftBagSwitch == 1) {
			menu_activity_gift_bag.setVisibility(View.VISIBLE);
		} else {
			menu_activity_gift_bag.setVisibility(View.GONE);
		}

		if (AppState.noticeSwitch == 1) {
			menu_notice_list.setVisibility(View.VISIBLE);
		} else {
			menu_notice_list.setVisibility(View.GONE);
		}

		backBt = (RelativeLayout) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_back"));
		backBt.setOnClickListener(this);
		content = (ScrollView) this.findViewById(ResUtil.getId(getBaseContext(), "mqaw_m_content"));

		showViewById(cur_view_id);
	}
}
