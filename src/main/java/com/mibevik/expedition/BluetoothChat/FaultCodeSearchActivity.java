/*
 * Shows a web search for the fault code passed in the "search_content" intent extra, and picks the
 * search site from the device's country. onCreate adds this screen's title to the shared
 * EasyDiagConstant.car_diagnose_two_titel list and shows the last entry. Both the back button and
 * the hardware back key remove that entry before leaving, but only while more than one entry
 * remains. The progress dialog shown in initView is dismissed when the WebView reports a finished
 * page.
 */
package com.mibevik.expedition.BluetoothChat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.util.AndroidToLan;

import java.util.Locale;

/**
 * 在网页中搜索故障码
 */
@SuppressLint("SetJavaScriptEnabled")
public class FaultCodeSearchActivity extends Activity implements View.OnClickListener {
	private TextView mTitleTxt;
	private ImageView mBackImg;
	private WebView mWebView;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_faultcode);

		// 跳转标题
		EasyDiagConstant.car_diagnose_two_titel.add(getResources().getString(R.string.fault_code_search));
		mTitleTxt = (TextView) findViewById(R.id.top_title);
		// The last element is the title added just above, so the list cannot be empty here.
		String titel = EasyDiagConstant.car_diagnose_two_titel.get(EasyDiagConstant.car_diagnose_two_titel.size() - 1);
		mTitleTxt.setText(titel);
		mTitleTxt.setVisibility(View.VISIBLE);
		initView();
	}

	private void initView() {
		mProgress = new ProgressDialog(FaultCodeSearchActivity.this);
		mProgress.setMessage(getResources().getString(R.string.shopping_wait));
		mProgress.setCancelable(true);
		mProgress.show();

		mBackImg = (ImageView) findViewById(R.id.top_back_faultcode);
		mBackImg.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.faultcode_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// The value is a percentage, so pages start at 150% zoom.
		mWebView.setInitialScale(150); // 设置显示比例
		String str = getIntent().getStringExtra("search_content");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the new URL in the same view and returning true keeps navigation inside
				// this WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.dismiss();
				mWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling refuses the page on any certificate error, so that page does not
				// load.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// This only shows the no-network tip; the progress dialog is still closed only by
				// onPageFinished.
				Toast.makeText(FaultCodeSearchActivity.this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// The upper-cased country code is mapped by toLan and then compared ignoring case. zh or
		// CN loads Baidu, TW and HK load the Hong Kong Google site in zh-HK, and any other value
		// loads the English Google site.
		String getLan = AndroidToLan.toLan(Locale.getDefault().getCountry().toUpperCase());
		if (getLan.equalsIgnoreCase("zh") || getLan.equalsIgnoreCase("CN")) {
			mWebView.loadUrl("http://www.baidu.com/s?wd=" + str + "&rsv_bp=0&ch=&tn=baidu&bar=&rsv_spt=3&ie=utf-8");
		} else if (getLan.equalsIgnoreCase("TW") ) {
			mWebView.loadUrl("http://www.google.com.hk/webhp?hl=zh-HK&ie=UTF-8&source=android-browser&q=" + str
					+ "#hl=zh-HK&newwindow=1&q=" + str + "&safe=strict");
		}else if(getLan.equalsIgnoreCase("HK")){
			mWebView.loadUrl("http://www.google.com.hk/webhp?hl=zh-HK&ie=UTF-8&source=android-browser&q=" + str
					+ "#hl=zh-HK&newwindow=1&q=" + str + "&safe=strict");
		} else {
			mWebView.loadUrl("http://www.google.com/webhp?hl=en-US&ie=UTF-8&source=android-browser&q=" + str
					+ "#hl=en-US&newwindow=1&q=" + str + "&safe=strict");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_faultcode:
			// The size check keeps at least one title in the shared list, so its first entry is
			// never removed here.
			if (EasyDiagConstant.car_diagnose_two_titel.size() > 1) {
				EasyDiagConstant.car_diagnose_two_titel.remove(EasyDiagConstant.car_diagnose_two_titel.size() - 1);
			}
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EasyDiagConstant.car_diagnose_two_titel.size() > 1) {
				EasyDiagConstant.car_diagnose_two_titel.remove(EasyDiagConstant.car_diagnose_two_titel.size() - 1);
			}
			onBackPressed();
			// Returning true consumes the key, so the superclass does not handle this back press a
			// second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
