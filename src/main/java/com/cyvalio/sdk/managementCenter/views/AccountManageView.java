/*
 * Builds the account-management page of the user center, a BaseView shown inside a DialogHost that
 * must also be the ManagementCenterActivity. The constructor inflates the layout, and initViews
 * finds each row and button, routes every click to this view's onClick, and chooses the visible
 * rows from the stored login type, bound phone, real-name status and AppState.walletSwitch. Each
 * time the page is attached it turns the host's title bar and menu on and picks between the
 * bind-phone and change-phone rows. Detaching turns the title bar and menu off again. onClick
 * sends a row and its go button to the same action, which mostly pushes a sub-page onto the host's
 * stack.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.SdkDelegate;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.config.AppState;
import com.cyvalio.sdk.core.info.AccountStore;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.service.BindPhoneView;
import com.cyvalio.sdk.core.util.LocalizedStrings;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.DialogHost;
import com.cyvalio.sdk.login.views.RealNameDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

/**
 * 用户中心-账号管理
 *
 */
public class AccountManageView extends BaseView {
    /**
     * 用户中心
     */
    public ManagementCenterActivity managementCenter = null;
    /**
     * 修改密码
     */
    public LinearLayout modifyLayout;
    /**
     * 绑定手机号
     */
    public LinearLayout bindLayout;
    /**
     * 更换绑定手机号
     */
    public LinearLayout changeLayout;
    /**
     * 礼包中心
     */
    public LinearLayout walletLayout;
    /**
     * 切换账号
     */
    public Button switchAccountButton;
    /**
     * 客服中心
     */
    public LinearLayout customerServiceLayout;
    /**
     * 实名认证
     */
    public LinearLayout realNameLayout;
    /**
     * 修改密码
     */
    public Button modifyGoButton;
    /**
     * 绑定手机号
     */
    public Button bindGoButton;
    /**
     * 更换绑定
     */
    public Button changeGoButton;
    /**
     * 实名认证
     */
    public Button realNameGoButton;
    /**
     * 实名认证状态
     */
    public TextView realNameStatusText;
    /**
     * 客服中心
     */
    public Button customerServiceGoButton;
    /**
     * 信息条
     */
    public RelativeLayout accountInfoLayout;
    /**
     * 操作按钮
     */
    public LinearLayout operationLayout;

    /**
     * 调用上下文
     */
    public Activity activity;
    /**
     * Host stack that onClick pushes sub-pages onto. The constructor also stores this same object,
     * cast, as managementCenter.
     */
    public DialogHost viewStack;

    public AccountManageView(Activity context, DialogHost stack) {
        super(context, ResUtil.getLayoutId(context, "mqaw_account_manage_view"));
        this.activity = context;
        this.viewStack = stack;
        // The cast means any DialogHost that is not a ManagementCenterActivity fails here with a
        // ClassCastException.
        managementCenter = (ManagementCenterActivity) stack;
        // initViews runs last because every resource lookup in it uses activity, which must
        // already be set.
        initViews();
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        operationLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_acct_operation_layout"));
        accountInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_acct_info_layout"));

        // The flag chooses exactly one of the two header areas: the info bar or the operation
        // buttons, never both.
        if (AccountStore.showAccountInfo) {
            accountInfoLayout.setVisibility(VISIBLE);
            operationLayout.setVisibility(GONE);
        } else {
            accountInfoLayout.setVisibility(GONE);
            operationLayout.setVisibility(VISIBLE);
        }

        bindLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_bind_layout"));
        bindLayout.setOnClickListener(this);
        // The touch listener only tints the row while it is pressed. It returns false, so the
        // event still goes on to the click listener set just above.
        bindLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    bindLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    bindLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        modifyLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_modify_layout"));
        modifyLayout.setOnClickListener(this);
        // Same pressed tint as the bind row. It also hides the host's shadow view on press and
        // shows it again on release.
        modifyLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    managementCenter.showShadowView(false);
                    modifyLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    managementCenter.showShadowView(true);
                    modifyLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        int accountType = DeviceInfo.getLoginType(getContext());
        String phone = DeviceInfo.getBindPhone(getContext());
        // Password change is hidden only when the login type is above 2 and no phone is bound. For
        // example, type 3 with an empty phone hides it, while type 3 with a phone, or type 1
        // without one, shows it.
        if (accountType > 2 && StringUtils.isEmpty(phone)) {
            modifyLayout.setVisibility(GONE);
        } else {
            modifyLayout.setVisibility(VISIBLE);
        }
        changeLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_change_layout"));
        changeLayout.setOnClickListener(this);
        changeLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    changeLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    changeLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        customerServiceLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_layout"));
        customerServiceLayout.setOnClickListener(this);
        customerServiceLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    customerServiceLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    customerServiceLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        walletLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_mbag_layout"));
        walletLayout.setOnClickListener(this);
        walletLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    walletLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    walletLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        // The wallet entry shows only when AppState.walletSwitch is exactly 1. A value of 0, or of
        // 2 and above, hides it.
        if (AppState.walletSwitch == 1) {
            walletLayout.setVisibility(VISIBLE);
        } else {
            walletLayout.setVisibility(GONE);
        }

        realNameStatusText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_mc_real_name_status_txt"));
        realNameGoButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_real_name_go"));
        realNameGoButton.setOnClickListener(this);
        realNameLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_mc_real_name_layout"));
        realNameLayout.setOnClickListener(this);
        realNameLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    realNameLayout.setBackgroundColor(0xFFF5F4ED);
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    realNameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
        // 实名认证状态
        String realNameStatus = DeviceInfo.getRealNameStatus(getContext());

        // Status strings: "true" or "1" and "2" hide the go button and show a status text. "3"
        // shows a failure text but leaves the go button visible. An empty or unknown value leaves
        // both as the layout defines them.
        if (StringUtils.isEmpty(realNameStatus)) {
            // 不显示控制
        } else if (realNameStatus.equals("true") || realNameStatus.equals("1")) {
            // 已完成
            realNameGoButton.setVisibility(GONE);
            realNameStatusText.setText(
                    LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_ok")));
            realNameStatusText.setVisibility(VISIBLE);
        } else if (realNameStatus.equals("2")) {
            // 已提交，审核中
            realNameGoButton.setVisibility(GONE);
            realNameStatusText.setText(LocalizedStrings.getString(getContext(),
                    ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_progress")));
            realNameStatusText.setVisibility(VISIBLE);
        } else if (realNameStatus.equals("3")) {
            // 已提交，审核不通过
            realNameStatusText.setText(
                    LocalizedStrings.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_fail")));
            realNameStatusText.setVisibility(VISIBLE);
        }

        // The go buttons share onClick with their rows, so tapping either one leads to the same
        // branch there.
        modifyGoButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_modify_go"));
        modifyGoButton.setOnClickListener(this);
        bindGoButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_bind_go"));
        bindGoButton.setOnClickListener(this);
        changeGoButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_change_go"));
        changeGoButton.setOnClickListener(this);

        customerServiceGoButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_go"));
        customerServiceGoButton.setOnClickListener(this);
        switchAccountButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_switch_acct_btn"));
        switchAccountButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        // This runs on every attach, so coming back from a bind or change page re-reads the stored
        // phone and updates which of the two rows shows.
        managementCenter.showTitleBar(true);
        managementCenter.showMenuItems(View.VISIBLE, ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
        String phoneNumber = DeviceInfo.getBindPhone(activity);
        // A null or empty phone shows the bind row. Any bound phone shows the change row instead.
        if (phoneNumber == null || "".equals(phoneNumber)) {
            bindLayout.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.GONE);
            changeLayout.setVisibility(View.VISIBLE);
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved through ResUtil on each click and compared with the tapped view's id.
        // Only the first matching pair of ids acts.
        if (v.getId() == ResUtil.getId(activity, "mqaw_mc_modify_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_modify_go")) {
            viewStack.pushViewToStack(
                    new ModifyPasswordView(getContext(), viewStack, DeviceInfo.getUserName(activity), false));
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_bind_go")) {
            viewStack.pushViewToStack(new BindPhoneDialog(getContext(), viewStack));
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_change_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_change_go")) {
            viewStack.pushViewToStack(new ChangeBindPhoneView(getContext(), viewStack, true));
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_mbag_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_mbag_go")) {
            viewStack.pushViewToStack(new CouponWalletView(activity, viewStack));
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_customer_service_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_customer_service_go")) {
            viewStack.pushViewToStack(new BindPhoneView(getContext(), viewStack));
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_real_name_layout")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_real_name_go")) {
            // The status is read again at click time, not reused from initViews. The dialog opens
            // for an empty status or any value other than "true", "1" and "2"; those three do
            // nothing.
            String realNameStatus = DeviceInfo.getRealNameStatus(getContext());
            if (StringUtils.isEmpty(realNameStatus)) {
                new RealNameDialog(activity, 1).show();
            } else if (realNameStatus.equals("true") || realNameStatus.equals("1")) {
                // 已完成
            } else if (realNameStatus.equals("2")) {
                // 已提交，审核中
            } else {
                // 未认证或审核不通过
                new RealNameDialog(activity, 1).show();
            }
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_mc_switch_acct_btn")
                || v.getId() == ResUtil.getId(activity, "mqaw_mc_switch_acct_btn")) {
            // A push and then a pop on the stack come first. Logout through SdkDelegate follows
            // only if it holds an activity. Finishing the hosting activity then closes the user
            // center.
            viewStack.pushViewToStack(new ChangeBindPhoneView(getContext(), viewStack, true));
            viewStack.popViewFromStackWithUpdatedContent();
            if (SdkDelegate.getInstance().getActivity() != null) {
                SdkDelegate.getInstance().logout(SdkDelegate.getInstance().getActivity());
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Reverses the attach step: it hides the title bar and the menu, passing 0 as the menu id.
        managementCenter.showTitleBar(false);
        managementCenter.showMenuItems(View.GONE, 0);
        super.onDetachedFromWindow();
    }
}
