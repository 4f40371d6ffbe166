package com.cyrelio.guangdianpadphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends SuperActivity implements View.OnClickListener {
	final Activity activity = this;
	public static final String Tag = "WebActivity";
	WebView webView;
	String websiteUrlPath;
	String query;
	String websiteTitle;
	int search_type;
	
	// Web Navigation
    private ImageButton web_back_btn, web_forward_btn, web_refresh_btn, web_home_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; the platform throws if this
		// call comes later.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_web);

		webView = (WebView) findViewById(R.id.webView);
		
		// Web Navigation
		web_back_btn = (ImageButton)findViewById(R.id.web_back_btn);
		web_forward_btn = (ImageButton)findViewById(R.id.web_forward_btn);
		web_refresh_btn = (ImageButton)findViewById(R.id.web_refresh_btn);
		web_home_btn = (ImageButton)findViewById(R.id.web_home_btn);
		
		web_back_btn.setOnClickListener(this);
		web_forward_btn.setOnClickListener(this);
		web_refresh_btn.setOnClickListener(this);
		web_home_btn.setOnClickListener(this);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Page progress runs 0 to 100, but window progress runs 0 to 10000, so 100 becomes
				// 10000 (full).
				activity.setProgress(progress * 100);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				activity.setTitle(title);
				websiteTitle = title;
				super.onReceivedTitle(view, title);
			}
			
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// load errors are ignored
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link loads in this view, and returning true stops the platform from handling
				// the URL itself.
				view.loadUrl(url);
				Log.i(Tag, url);
				return true;
			}
		});

		// The extra is read as an Object and cast, so it must be a String.
		websiteUrlPath = (String) this.getIntent().getExtras().get("url");

		loadUrl(websiteUrlPath);
	}

	private void loadUrl(String urlPath) {

		// For a null or empty URL nothing loads and the view stays blank.
		if (urlPath == null || "".equals(urlPath)) {
			return;
		}

		if (!urlPath.startsWith("http://") && !urlPath.startsWith("https://")) {
			urlPath = "http://" + urlPath;
		}

		webView.loadUrl(urlPath);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.web_back_btn:
			// Back and forward act only when the history has an entry in that direction.
			if(webView.canGoBack())
			webView.goBack();
			break;
		case R.id.web_forward_btn:
			if(webView.canGoForward())
			webView.goForward();
			break;
		case R.id.web_refresh_btn:
			webView.reload();
			break;
		case R.id.web_home_btn:
			// The home button finishes the activity, returning to the screen beneath it.
			finish();
			break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
