/*
 * Shows a fixed layout whose back button finishes the activity, returning to whichever screen
 * opened it.
 */
package com.renritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 关于：显示 guanyu 文字，返回键关闭。
 */
public class GuanyuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guan_yu);
		findViewById(R.id.btn_news_more_content_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}
}
