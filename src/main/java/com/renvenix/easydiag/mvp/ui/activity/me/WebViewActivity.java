/*
 * Shows a web page inside the app; the wallet's recharge button opens it and passes the page
 * address as the url extra. initData sets up the WebView and its two clients before loading that
 * address, so the first load already runs with them. The WebViewClient turns links with
 * app-specific schemes into screen navigation and loads every other link in this same view, while
 * the WebChromeClient drives the progress bar. Back, from the key or the toolbar, walks the page
 * history before closing the screen. replacePlaceholders fills a URL template with session values
 * and a signature.
 */
package com.renvenix.easydiag.mvp.ui.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.di.component.DaggerWebViewComponent;
import com.renvenix.easydiag.di.component.WebViewComponent;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.contract.view.WebViewContract;
import com.renvenix.easydiag.mvp.presenter.WebViewPresenter;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity<WebViewPresenter> implements WebViewContract {
    /**
     * Title from the intent; when it is empty, the page's own title is shown once the page
     * finishes loading.
     */
    private String title;
    private String url;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack = null;
    @BindView(R.id.tv_title)
    TextView tvTitle = null;
    @BindView(R.id.web_view)
    WebView webView = null;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar = null;
    private boolean progressEnabled = true;
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debugInfo("shouldOverrideUrlLoading>>>");
            try {
                LogUtils.debugInfo("进入的url:" + url);
                // App navigation links opened from the web page
                if (url.contains("goloapp://close")) {
                    WebViewActivity.this.finish();
                    return true;
                } else if (url.contains("goloapp://home")) {
                    // MainActivity is passed as the class to keep, so every other screen is closed
                    // and the user lands on the main screen.
                    AppManager.getAppManager().killAll(new Class[]{MainActivity.class});
                    return true;
                } else if (url.contains("goloapp://mine")) {
                    AppManager.getAppManager().killAll(new Class[]{MainActivity.class});
                    // After clearing the stack back to the main screen, the user center is opened
                    // on top of it.
                    AppManager.getAppManager().startActivity(UserCenterActivity.class);
                    return true;
                }
            } catch (Exception e) {
                // An error while matching is only printed; the link then falls through and is
                // loaded as an ordinary page.
                e.printStackTrace();
            }
            // No new load is started once the screen is closing, but returning true still tells
            // the view the link is handled.
            if (WebViewActivity.this.isFinishing()) {
                return true;
            }
            // Returning true after loading by hand keeps every link inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            LogUtils.debugInfo("shouldInterceptRequest>>>");
            // Only logs; the default response lets the request go to the network as usual.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (WebViewActivity.this.isFinishing()) {
                return;
            }
            LogUtils.debugInfo(WebViewActivity.this.TAG, "onPageFinished() title=" + WebViewActivity.this.title);
            // A title from the intent takes priority. The recharge page is opened with no title
            // extra, so it shows its HTML title instead.
            if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    WebViewActivity.this.tvTitle.setText(title);
                }
            }
        }
    };
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (WebViewActivity.this.isFinishing()) {
                return;
            }
            if (!WebViewActivity.this.progressEnabled) {
                return;
            }
            // At 100 the bar is hidden; any other value shows the bar at that value, so 40 shows
            // it 40 percent full.
            if (newProgress == 100) {
                WebViewActivity.this.progressBar.setVisibility(View.GONE);
                return;
            }
            WebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            WebViewActivity.this.progressBar.setProgress(newProgress);
        }
    };

    // Layout of this screen.
    @Override
    public int initView(Bundle bundle) {
        return R.layout.activity_web_view;
    }

    // Shows a message to the user.
    @Override
    public void showMessage(String message) {
        com.jess.arms.utils.Preconditions.checkNotNull(message);
        ToastUtils.showToast(this, message);
    }

    // Starts the given activity.
    @Override
    public void launchActivity(Intent intent) {
        com.jess.arms.utils.Preconditions.checkNotNull(intent);
        com.jess.arms.utils.ArmsUtils.startActivity(intent);
    }

    // Closes this screen.
    @Override
    public void killMyself() {
        finish();
    }

    // Injects the dependencies of this screen.
    @Override
    public void setupActivityComponent(com.jess.arms.di.component.AppComponent appComponent) {
        WebViewComponent.Builder builder = DaggerWebViewComponent.builder();
        builder.appComponent(appComponent);
        builder.view(this);
        builder.build().inject(this);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before loadUrl below; otherwise the first page would load without JavaScript
        // and without the link handling.
        initWebView();
        if (getIntent() != null) {
            this.title = getIntent().getStringExtra("title");
            this.url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(this.title)) {
                this.tvTitle.setText(this.title);
            }
            if (!TextUtils.isEmpty(this.url)) {
                this.webView.loadUrl(this.url);
            }
        }
        this.toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.this.goBackOrFinish();
            }
        });
    }

    @JavascriptInterface
    public void initWebView() {
        WebSettings settings = this.webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Pages served over HTTPS may not load plain HTTP content; this constant exists only
            // from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.setWebChromeClient(this.webChromeClient);
        this.webView.setWebViewClient(this.webViewClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Back key; it is consumed here so it steps through web history first.
        if (keyCode == 4) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps one page back in the WebView's history, or closes the screen when there is no earlier
     * page.
     */
    private void goBackOrFinish() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            killMyself();
        }
    }

    public static String appendParams(String url) {
        // Does the same filling with an empty order number, so any {ID} placeholder is replaced by
        // nothing.
        return replacePlaceholders(url, "");
    }

    // Fills the URL template placeholders with the session values and a request signature.
    public static String replacePlaceholders(String url, String orderNo) {
        // Only user_id, app_id and ver are signed; sn, token, lang and the order number are
        // substituted but are not part of the signature.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(AppConfig.userId));
        params.put("app_id", "YOUR_APP_ID");
        params.put("ver", "1.0");
        String sign = SignUtils.sign(AppConfig.token, params);
        // String.replace swaps every occurrence, and placeholders absent from the template are
        // skipped. Each AppConfig value and the signature must be non-null, or replace throws. For
        // example, the template 'uid={user_id}&id={ID}' with userId 42 and orderNo A1 becomes
        // 'uid=42&id=A1'.
        return url.replace("{app_id}", "YOUR_APP_ID").replace("{ver}", "1.0").replace("{user_id}", String.valueOf(AppConfig.userId)).replace("{sn}", AppConfig.serialNo).replace("{token}", AppConfig.token).replace("{sign}", sign).replace("{ID}", orderNo).replace("{lang}", AppConfig.lanAddress);
    }
}
