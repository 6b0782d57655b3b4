/*
 * Shows a web page under a custom title bar, reading the URL, the title and a page type of
 * "dialog" or "fullscreen" from the launching intent. The page type picks the status bar colour
 * and the title's text size and colour from DialogStyle or FullscreenStyle. FullscreenStyle also
 * decides the page background. The WebView keeps every navigation inside itself. While this
 * activity is paused, the shared login popup held by LoginPopupHolder loses its animation, and it
 * gets its show animation back shortly after the activity restarts.
 */
package com.synoZa.sdk.operator_mut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.sdk.aar.R;
import com.cyvalio.sdk.core.display.DisplayConfig;
import com.cyvalio.sdk.core.page.PrivacyBackListener;
import com.cyvalio.sdk.core.style.DialogStyle;
import com.cyvalio.sdk.core.style.FullscreenStyle;
import com.cyvalio.sdk.core.util.UiUtils;
import com.cyvalio.sdk.login.popup.LoginPopupHolder;

public class PrivacyActivity extends AppCompatActivity {
    public Context context;
    public WebView webView;
    public WebSettings webSettings;
    public String url;
    /**
     * Static, so the last title read by any instance is visible across the class.
     */
    public static String pageName;
    public String pageType;
public RelativeLayout titleLayout;
public RelativeLayout webLayout;
public RelativeLayout reLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        UiUtils.setupActivity(this);
        // Drawing system bar backgrounds and clearing translucent status are needed for the
        // setStatusBarColor calls below to take effect.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Asks for dark status bar icons; this call replaces any system UI visibility flags set on
        // the decor view before it.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.ideal_ct_service_web);
        webView = (WebView) findViewById(R.id.unicom_login_webview);
        titleLayout=findViewById(R.id.title);
        webLayout=findViewById(R.id.web_layout);
        reLayout=findViewById(R.id.re_layout);
        if (FullscreenStyle.useBackgroundImage) {
            webLayout.setBackgroundResource(UiUtils.getDrawableId(context, FullscreenStyle.backgroundImage));
            // The content layout's top is moved to the configured offset only when a background
            // image is used.
            reLayout.setTop(DisplayConfig.topOffset);
        } else {
            webLayout.setBackgroundColor(Color.WHITE);
        }
        Intent in = getIntent();
        try {
            url = in.getStringExtra("url");
            pageName = in.getStringExtra("name");
            pageType = in.getStringExtra("pageTye");
            // Without a page type extra this throws a NullPointerException that the empty catch
            // swallows, so the status bar keeps its colour; url and pageName were read first and
            // stay set.
            if (pageType.equals("dialog")) {
                this.getWindow().setStatusBarColor(DialogStyle.statusBarColor);
            } else if (pageType.equals("fullscreen")) {
                this.getWindow().setStatusBarColor(FullscreenStyle.statusBarColor);
            }
        } catch (Exception e) {

        }
        // The navigator is placed in an extra RelativeLayout added to titleLayout, pinned to its
        // top with a fixed 49dp height that overrides WRAP_CONTENT.
        RelativeLayout re=new RelativeLayout(context);
        titleLayout.addView(re);
        RelativeLayout titleView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.page_navigator, null);
        RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin=0;
        layoutParams.height= UiUtils.dpToPx(context, 49);
        titleView.setLayoutParams(layoutParams);
        re.addView(titleView);

        LinearLayout back_ly = titleView.findViewById(R.id.back_ly);
        back_ly.setOnClickListener(new PrivacyBackListener(this));
        TextView custom_page_title = titleView.findViewById(R.id.custom_page_title);
        custom_page_title.setText(pageName);
        // This check is outside the try above; a missing page type keeps the title's own style.
        if ("dialog".equals(pageType)) {
            custom_page_title.setTextSize(DialogStyle.titleTextSize);
            custom_page_title.setTextColor(DialogStyle.titleTextColor);
        } else if ("fullscreen".equals(pageType)) {
            custom_page_title.setTextSize(FullscreenStyle.titleTextSize);
            custom_page_title.setTextColor(FullscreenStyle.titleTextColor);
        }

        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
//WebView加载的url能与js交互
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //表示加载页面的时候自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Lets pages start media playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Loading the URL here and returning true keeps every link in this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // An animation style of 0 turns off the popup's animation, and update applies that change
        // to the popup already on screen.
        if (LoginPopupHolder.popupWindow != null) {
            if (LoginPopupHolder.popupWindow.isShowing()) {
                LoginPopupHolder.popupWindow.setAnimationStyle(0);
                LoginPopupHolder.popupWindow.update();
            }

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 延时恢复弹窗动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoginPopupHolder.popupWindow != null) {
                    LoginPopupHolder.popupWindow.setAnimationStyle(R.style.showPopupAnimation);
                    LoginPopupHolder.popupWindow.update();
                }
            }
        }, 200);
    }
}
