/*
 * Shows one news item by loading a server page into a WebView. The item id comes from the
 * launching Intent's "id" extra and is appended to HttpUtil.urlPath as pro_id. Links clicked
 * inside the page load in the same WebView, and the back button closes the screen.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.util.HttpUtil;

public class NewsPubActivity extends Activity {

	public WebView tv2;
	public String id;
	public ImageButton btn_back;
	public ImageView iv;
	public TextView tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xinwen_web);

		tv2 = (WebView) findViewById(R.id.webview);

		btn_back = (ImageButton) findViewById(R.id.btn_news_more_content_back);
		btn_back.setOnClickListener(onclick_listener);

		Intent intent = getIntent();
		// getExtras() returns null when the Intent has no extras, so this line throws if the
		// screen is opened without an "id" extra.
		id = intent.getExtras().getString("id");

		tv2.getSettings().setJavaScriptEnabled(true);
		// For example, an id of "15" loads urlPath + "?id=12&type=2&pro_id=15".
		tv2.loadUrl(HttpUtil.urlPath + "?id=12&type=2&pro_id=" + id);

		tv2.getSettings().setBuiltInZoomControls(true);
		tv2.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		tv2.getSettings().setSupportZoom(true);

		tv2.getSettings().setLoadWithOverviewMode(true);
		tv2.setWebViewClient(new WebViewClient() {// 重写打开新的网页的方法
			// Loading the url and returning true keeps navigation inside this WebView instead of
			// passing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 在本WebView内打开链接
				return true;
			}
		});

	}

	private View.OnClickListener onclick_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NewsPubActivity.this.finish();
		}
	};

}
