/*
 * Builds and owns the floating ball overlay: a draggable ball, an optional pop-up menu of icon
 * items and a BallLayout, all added to the activity's WindowManager. getInstance keeps one shared
 * instance per live activity, docks the ball at the right centre and adds menu items only when a
 * stored BBS link exists. attachToWindow adds the views once a device token is present, and the
 * detach methods remove them. A static attached flag tracks this for every instance. A ball click
 * opens the menu, a notice dialog or the management centre screen.
 */
package com.cyvalio.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.display.DisplayUtil;
import com.cyvalio.sdk.core.floatmenu.FloatItem;
import com.cyvalio.sdk.core.floatmenu.FloatMenuConfig;
import com.cyvalio.sdk.core.info.AccountStore;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.floatball.ball.BallConfig;
import com.cyvalio.sdk.floatball.ball.BallLayout;
import com.cyvalio.sdk.floatball.ball.FloatBall;
import com.cyvalio.sdk.floatball.menu.FloatBallMenuView;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.views.NoticeDialog;
import com.cyvalio.sdk.permission.PermissionManager;
import com.cyvalio.sdk.thirdsdk.NoticeDialogManager;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {
    /**
     * Static and created only by initPermission, so getPermissionManager returns null until
     * getInstance has built a manager.
     */
    private static PermissionManager permissionManager;
    /**
     * Shared by every instance. When getInstance replaces a manager whose activity was destroyed,
     * the new one inherits this value, so the views must be detached first or its attachToWindow
     * returns without adding anything.
     */
    private static boolean attached = false;
    /**
     * Set in getInstance when the stored BBS link is longer than two characters; nothing in this
     * class sets it back to false.
     */
    private static boolean hasBbsUrl = false;
    public static FloatBallManager instance;
    public int screenWidth;
    public int screenHeight;

    private PermissionCallback permissionCallback;
    private ActionListener actionListener;
    private Activity activity;
    private FloatBall floatBall;
    private FloatBallMenuView floatMenu;
    private BallLayout statusBar;
    private WindowManager windowManager;
    public int ballX;
    public int ballY;
    /**
     * Source list for the menu view; refreshMenu copies it into floatMenu, so additions show only
     * after updateMenu.
     */
    private List<FloatItem> menuItems = new ArrayList<>();

    public FloatBallManager(Activity activity, BallConfig ballConfig) {
        this(activity, ballConfig, null);
    }

    /**
     * Static accessor the anonymous menu items and permission callback use to reach their
     * manager's activity.
     */
    public static Activity getActivityOf(FloatBallManager floatBallManager) {
        return floatBallManager.activity;
    }

    /**
     * Builds the menu entries; only the account centre item and the BBS item are added, in that
     * order, and then the view is rebuilt and left collapsed.
     */
    private void initMenuItems() {
        FloatItem centerItem = new FloatItem(
                activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_acct_nonlogo"))) {
            @Override
            public void onClick() {
                Intent centerIntent = new Intent(getActivityOf(FloatBallManager.this), ManagementCenterActivity.class);
                centerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                centerIntent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
                getActivityOf(FloatBallManager.this).startActivity(centerIntent);
                // Runs after the screen is launched; despite its name, showMenu only collapses the
                // menu if it is expanded.
                FloatBallManager.this.showMenu();
            }
        };

        FloatItem realNameItem = new FloatItem(
                activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_bind_nonlogo"))) {
            @Override
            public void onClick() {
                Intent centerIntent = new Intent(getActivityOf(FloatBallManager.this), ManagementCenterActivity.class);
                centerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                centerIntent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.BIND_PHONE_VIEW_ID);
                getActivityOf(FloatBallManager.this).startActivity(centerIntent);
                FloatBallManager.this.showMenu();
            }
        };

        FloatItem customerItem = new FloatItem(
                activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_services_nonlogo"))) {
            @Override
            public void onClick() {
                Intent centerIntent = new Intent(getActivityOf(FloatBallManager.this), ManagementCenterActivity.class);
                centerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                centerIntent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.CUSTOMER_SERVICES_VIEW_ID);
                getActivityOf(FloatBallManager.this).startActivity(centerIntent);
                FloatBallManager.this.showMenu();
            }
        };

        FloatItem bbsItem = new FloatItem(
                activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_float_bbs_nonlogo"))) {
            @Override
            public void onClick() {
                String bbs_url = AccountStore.getBbsUrl(getActivityOf(FloatBallManager.this));
                // An empty link makes the click do nothing, and the menu is left as it is.
                if (!StringUtils.isEmpty(bbs_url)) {
                    new NoticeDialog(getActivityOf(FloatBallManager.this), bbs_url).show();
                }
            }
        };

        addMenuItem(centerItem);
        addMenuItem(bbsItem);
        updateMenu();
        showMenu();
    }

    /**
     * Clears the view's children before re-adding them, so repeated calls do not duplicate
     * entries.
     */
    private void refreshMenu() {
        floatMenu.clearChildren();
        for (FloatItem item : menuItems) {
            floatMenu.addMenuItem(item);
        }
    }

    /**
     * Installs the default callback: prepare requests the permission through the shared
     * PermissionManager and always returns true, while hasPermission and requestPermission
     * delegate to that manager.
     */
    private void initPermission() {
        permissionManager = new PermissionManager();
        setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean prepare() {
                requestPermission(getActivityOf(FloatBallManager.this));
                return true;
            }

            @Override
            public void requestPermission(Context context) {
                getPermissionManager().requestPermission(context);
            }

            @Override
            public boolean hasPermission(Context context) {
                return getPermissionManager().hasPermission(context);
            }
        });
    }

    public void updateMenu() {
        refreshMenu();
    }

    public void showMenu() {
        floatMenu.collapseIfExpanded();
    }

    /**
     * Reads the default display size into screenWidth and screenHeight, using Display.getSize on
     * API 13 and later and the deprecated getWidth and getHeight before that.
     */
    public void updateScreenSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Null-checks each view and leaves attached unchanged, unlike detachIfAttached and
     * forceDetach.
     */
    public void removeViews() {
        if (windowManager != null) {
            if (floatBall != null) {
                floatBall.detachFromWindow(windowManager);
            }
            if (floatMenu != null) {
                floatMenu.hide(windowManager);
            }
            if (statusBar != null) {
                statusBar.detachFromWindow(windowManager);
            }
        }
    }

    public int getBallSize() {
        return floatBall.getSize();
    }

    /**
     * Returns 0 when setMenuItems was given null.
     */
    public int getMenuItemCount() {
        return menuItems != null ? menuItems.size() : 0;
    }

    public int getStatusBarHeight() {
        return statusBar.getStatusBarHeight();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 从 WindowManager 中移除所有的 window
     * 如果发现连续执行了两次以上的移除操作，第二次操作就忽略
     */
    public void detachIfAttached() {
        // 如果没有跟 WindowManager 关联上，就不执行移除操作
        if (!attached) {
            return;
        }

        // Clearing the static flag lets the next attachToWindow, from this or a later instance,
        // add the views again.
        attached = false;
        floatBall.detachFromWindow(windowManager);
        floatMenu.hide(windowManager);
        statusBar.detachFromWindow(windowManager);
    }

    /**
     * 强制移除所有的 view
     */
    public void forceDetach() {
        // Clears attached without checking it and uses the forced removal calls, so it runs even
        // when the views were never attached.
        attached = false;
        floatBall.removeFromWindow(windowManager);
        floatMenu.hideForce(windowManager);
        statusBar.removeFromWindow(windowManager);
    }

    /**
     * 点击浮动球处理方法
     */
    public void onBallClick() {
        // A non-empty item list opens the menu. Otherwise a notice dialog is shown when isSdkReady
        // and isShowingDialog are both true and an activity is set. Failing that, the management
        // centre opens. The listener is notified only in the last two cases.
        if (menuItems != null && menuItems.size() > 0) {
            floatMenu.show(windowManager);
        } else if (NoticeDialogManager.isSdkReady && NoticeDialogManager.isShowingDialog && activity != null) {
            NoticeDialogManager.getInstance().showNoticeDialog(activity, 102, "");
            if (this.actionListener != null) {
                this.actionListener.onFinished();
            }
        } else {
            Intent centerIntent = new Intent(activity, ManagementCenterActivity.class);
            centerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // User type 1 opens the gift bag view; any other type opens account management.
            if (AccountStore.getUserType(activity) == 1) {
                centerIntent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.GIFT_BAG_VIEW_ID);
            } else {
                centerIntent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
            }
            activity.startActivity(centerIntent);
            if (this.actionListener != null) {
                this.actionListener.onFinished();
            }
        }
    }

    public void resetBallPosition() {
        floatBall.resetPosition();
    }

    /**
     * Makes the ball visible, repositions it and hides the menu; onConfigurationChanged also calls
     * this after re-measuring.
     */
    public void showBall() {
        floatBall.setVisibility(View.VISIBLE);
        floatBall.refreshPosition();
        floatMenu.hide(windowManager);
    }

    // 将拖动球显示在window上，必须要有token
    public void attachToWindow() {
        // Without an activity the call stops unless a permission callback exists. If that callback
        // reports no permission, prepare is invoked and nothing is attached on this call.
        if (activity == null) {
            if (permissionCallback == null) {
                return;
            }
            if (!permissionCallback.hasPermission(activity)) {
                permissionCallback.prepare();
                return;
            }
        }

        if (attached) {
            return;
        }

        // Views are attached only when DeviceInfo returns a non-empty token; otherwise attached
        // stays false, so a later call can try again.
        String token = DeviceInfo.getToken(activity);

        if (token != null && !"".equals(token)) {
            if (attached) {
                return;
            }
            Logger.debug("Dragon is going to be attached to window");
            // Set before the views are added, so any repeated call from this or another instance
            // returns early.
            attached = true;

            floatBall.setVisibility(View.VISIBLE);
            // The BallLayout is added first and then the ball; the menu window is then hidden so
            // only the ball shows.
            statusBar.attachToWindow(windowManager);
            floatBall.attachToWindow(windowManager);
            floatMenu.hide(windowManager);
        }
    }

    /**
     * Needs a non-null activity, since its window service is read here. It marks the float ball as
     * enabled in SdkConfig, measures the screen, then builds the three views, each given this
     * manager. menuConfig may be null, which is what getInstance passes when there is no BBS link.
     */
    public FloatBallManager(Activity activity, BallConfig ballConfig, FloatMenuConfig menuConfig) {
        this.activity = activity;
        SdkConfig.floatBallEnabled = true;
        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        updateScreenSize();

        floatBall = new FloatBall(this.activity, this, ballConfig);
        floatMenu = new FloatBallMenuView(this.activity, this, menuConfig);
        statusBar = new BallLayout(this.activity, this);
    }

    /**
     * Synchronized lazy singleton: a new manager is built only when none exists or its activity is
     * null or destroyed. Otherwise the given activity is ignored and the current manager is
     * returned.
     */
    public static synchronized FloatBallManager getInstance(Activity activity) {
        if ((instance == null) || (instance.getActivity() == null) || instance.getActivity().isDestroyed()) {
            int ballSize;
            BallConfig ballConfig;
            FloatMenuConfig menuConfig;
            String bbsUrl = AccountStore.getBbsUrl(activity);
            if (!StringUtils.isEmpty(bbsUrl) && bbsUrl.length() > 2) {
                hasBbsUrl = true;
            }

            // 图标停靠在右侧中间
            ballSize = DisplayUtil.dp2px(activity, 45);
            Drawable dragon = activity.getResources().
                    getDrawable(ResUtil.getDrawableId(activity, "mqaw_dragon_img"));
            ballConfig = new BallConfig(ballSize, dragon, BallConfig.DockPosition.RIGHT_CENTER);
            ballConfig.setAutoHide(true);

            // With a BBS link the menu is 180 by 45 dp and gets its items. Without one the item
            // list stays empty, so onBallClick never opens the menu.
            if (hasBbsUrl) {
                int width = DisplayUtil.dp2px(activity, 180);
                int height = DisplayUtil.dp2px(activity, 45);
                menuConfig = new FloatMenuConfig(width, height);
                instance = new FloatBallManager(activity, ballConfig, menuConfig);
                instance.initMenuItems();
            } else {
                instance = new FloatBallManager(activity, ballConfig);
            }

            // Runs in both branches, creating the static PermissionManager and setting the default
            // permission callback.
            instance.initPermission();
        }

        return instance;
    }

    public static PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public FloatBallManager addMenuItem(FloatItem item) {
        menuItems.add(item);
        return this;
    }

    /**
     * Keeps the given list reference instead of copying it; call updateMenu afterwards to rebuild
     * the view.
     */
    public FloatBallManager setMenuItems(List<FloatItem> items) {
        menuItems = items;
        return this;
    }

    /**
     * Re-measures the screen, then shows the ball and hides the menu.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        showBall();
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hooks used by attachToWindow when there is no activity: hasPermission is checked, and
     * prepare is called when it returns false.
     */
    public interface PermissionCallback {
        public boolean prepare();

        public boolean hasPermission(Context context);

        public void requestPermission(Context context);
    }

    /**
     * Called after onBallClick shows a notice dialog or opens the management centre, but not when
     * it opens the menu.
     */
    public interface ActionListener {
        public void onFinished();
    }
}
