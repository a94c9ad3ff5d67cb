/*
 * Hosts five child activities in a TabHost and switches between them from a bottom RadioGroup.
 * Each tab is registered under a string tag, and the radio listener maps each radio button id to
 * one of those tags. The "shangwu" tab is selected when the screen is created.
 */
package com.renritor.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class MainActivity extends TabActivity {
	/**
	 * mth and tabHost both hold the same getTabHost() result.
	 */
	public TabHost mth;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	RadioGroup radioGroup;
	int startLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_bottom);

		mth = getTabHost();
		// TabHost的获得
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("menu")
				.setIndicator(
						"Menu")
				.setContent(new Intent(this, MenuAcitivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("shangwu")
				.setIndicator(
						"Shangwu")
				.setContent(new Intent(this, ShangwuActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("qiye")
				.setIndicator(
						"Qiye")
				.setContent(new Intent(this, QiyeActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("product")
				.setIndicator(
						"Product")
				.setContent(new Intent(this, ProductActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec("gongqiu")
				.setIndicator(
						"Gongqiu")
				.setContent(new Intent(this, GongqiuActivity.class)));

		// The starting tab is chosen by tag, so it stays correct if the tabs are reordered.
		tabHost.setCurrentTabByTag("shangwu");

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id that matches no case leaves the current tab unchanged.
			switch (checkedId) {
			case R.id.radio_news:
				tabHost.setCurrentTabByTag("menu");
				break;
			case R.id.radio_topic:
				tabHost.setCurrentTabByTag("shangwu");
				break;
			case R.id.radio_pic:
				tabHost.setCurrentTabByTag("qiye");
				break;
			case R.id.radio_follow:
				tabHost.setCurrentTabByTag("product");
				break;
			case R.id.radio_vote:
				tabHost.setCurrentTabByTag("gongqiu");
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only logged to standard output; requestCode, resultCode and data are not
		// read.
		System.out.println("ttt");
	}

}
