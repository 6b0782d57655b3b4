/*
 * Shows a web page in a dialog that the user cannot close by touching outside it or by pressing
 * the system back key. The constructor stores the activity and the URL. onCreate inflates the
 * layout, wires the back icon and sets up a WebView that loads the URL. The WebView client keeps
 * http and ftp style links inside the view. Other links that have both a scheme and a host go to
 * an installed app when one can open them. A helper method can attach a layout listener that caps
 * a view's size to a share of the display, chosen by orientation.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.AccountStore;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.login.LoginManager;

import java.util.List;

public class NoticeDialog extends Dialog {

	private Activity activity;

	public ImageView backButton;

	private AccountStore dataStore;

	private View contentView;

	public WebView webView;

	public AsyncCallback<UserRegResponse> task = null;

	private String url;

	public NoticeDialog(Activity activity, String url) {
		// The style is looked up by name through ResUtil. The URL is held until onCreate passes it
		// to the WebView.
		super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
		this.activity = activity;
		this.url = url;
		this.dataStore = new AccountStore(activity.getBaseContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}

	private void initView() {

		contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_notice_view"),
				null);

		backButton = (ImageView) contentView.findViewById(ResUtil.getId(activity, "mqaw_back"));

		backButton.setOnClickListener(new View.OnClickListener() {

			// The back key and outside touches are both disabled, so this icon is the exit from
			// the dialog. It asks LoginManager for the next notice or update step before the
			// dialog is dismissed.
			@Override
			public void onClick(View v) {
				// 更新逻辑
				LoginManager.getInstance().showNoticeOrUpdate();
				dismiss();
			}

		});

		setContentView(contentView);
		// Dialog外部不可触碰
		setCanceledOnTouchOutside(false);
		// 物理返回键不能关闭对话框
		setCancelable(false);

		webView = (WebView) contentView.findViewById(ResUtil.getId(activity, "mqaw_bbs_webview"));

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		// setMixedContentMode exists only from API 21, so older devices keep their default
		// mixed-content behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 不加载混合内容
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean needLoad = true;

				// startsWith("http") already matches https links, so every http, https or ftp
				// prefix is loaded in this WebView.
				if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
					needLoad = true;
				} else {
					Uri uri = Uri.parse(url);
					String host = uri.getHost();
					String scheme = uri.getScheme();
					// A link missing either a host or a scheme (for example "mailto:a@b", which
					// has no host) skips the app lookup and is loaded in the WebView.
					if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {
						try{
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							it.addCategory(Intent.CATEGORY_BROWSABLE);
							it.setComponent(null);
							it.setSelector(null);
							// Only activities that accept the default category are counted. If
							// none match, needLoad stays true and the WebView tries the link
							// itself.
							List activities = activity.getPackageManager().queryIntentActivities(it,
									PackageManager.MATCH_DEFAULT_ONLY);
							if(activities.size()>0){
                                // 存在可处理该链接的应用
								needLoad = false;
								// needLoad is cleared before startActivity. If the launch throws,
								// the catch only prints the stack trace and the link is loaded
								// nowhere.
								activity.startActivity(it);
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}

				if (needLoad) {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from navigating on its own. Every load,
				// including ordinary http links, goes through the explicit loadUrl above.
				return true;
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * After each layout, the view is measured against the default display: half its width and 80%
	 * of its height in landscape, or 70% of its width and 60% of its height in portrait.
	 */
	private void resizeOnLayout(final View view) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				boolean isPort = contentView.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

				// 调整宽高
				int fixedHeight = v.getHeight();
				int fixedWidth = v.getWidth();

				WindowManager windowManager = (WindowManager) activity
						.getSystemService(Context.WINDOW_SERVICE);

				int maxWidth = (int) (windowManager.getDefaultDisplay().getWidth() * 0.5);
				int maxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.8);

				if (isPort) {
					maxWidth = (int) (windowManager.getDefaultDisplay().getWidth() * 0.7);
					maxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6);
				}

				// Example: a portrait 1080x1920 display gives caps of 756 and 1152. A 600x1300
				// view triggers the resize because 600 < 756. Width becomes 756, and because 1300
				// is not under 1152, height becomes 1152. A width above its cap, or a height below
				// its cap, becomes WRAP_CONTENT instead.
				if (fixedWidth < maxWidth || fixedHeight > maxHeight) {
					// 条件成立即调整对话框大小
					fixedWidth = (fixedWidth > maxWidth) ? WindowManager.LayoutParams.WRAP_CONTENT : maxWidth;
					fixedHeight = (fixedHeight < maxHeight) ? WindowManager.LayoutParams.WRAP_CONTENT : maxHeight;

					FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(fixedWidth, fixedHeight);

					view.setLayoutParams(viewLayoutParams);
				}
			}
		});
	}

}
