/*
 * Lists the logged-in user's favourites by sending two requests through MainService and merging
 * the answers. init starts the service when online and queues one task per category, each naming
 * this screen by its allActivity key. refresh handles one reply at a time in whatever order they
 * arrive. It replaces only that category's list and rebuilds the adapter over both lists.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.adapter.SearchAdapter;
import com.dorraro.entity.Search;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.ReadJSON;
import com.dorraro.util.StringUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：登录用户收藏的产品（leixing 1）和企业（leixing 2），请求 type 8。
 * Product rows come first, so a row's position tells which detail screen it opens.
 */
public class ShoucangActivity extends Activity implements IDisActivity {
	private ListView lv;
	private View prView;
	private List<Search> proList = new ArrayList<Search>();
	private List<Search> qyList = new ArrayList<Search>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouchang_top);
		// This key matches the "activity" entry of each task; onResume puts it again so the entry
		// points to this screen whenever it returns to the front.
		MainService.allActivity.put("ShoucangActivity", this);
		prView = findViewById(R.id.pro);
		lv = (ListView) findViewById(R.id.search_list);
		findViewById(R.id.btn_news_more_content_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent in = new Intent(ShoucangActivity.this,
						position < proList.size() ? ProMsg.class : QiyeMsg.class);
				// Appending an empty string gives the tag's string form, or "null" when the row
				// has no tag.
				in.putExtra("id", view.getTag() + "");
				startActivity(in);
			}
		});
		init();
	}

	@Override
	public void init() {
		if (NetUtil.checkNet(this)) {
			startService(new Intent("com.swl.Logic.MainService"));
		} else {
			MainService.AlertNetError(this);
		}
		// Both tasks are queued whether or not the network check passed.
		addTask(1);
		addTask(2);
	}

	// leixing 1 产品，2 企业；taskid 与 leixing 相同
	private void addTask(int leixing) {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "8");
		params.put("user_id", StringUrl.USER_ID + "");
		params.put("leixing", leixing + "");
		map.put("params", params);
		map.put("activity", "ShoucangActivity");
		map.put("taskid", leixing);
		// Each task takes the next value of the shared StringUrl.tag counter, which is incremented
		// in place.
		map.put("tag", StringUrl.tag += 1);
		MainService.newTask(new Task(0, map));
	}

	@Override
	public void refresh(Map<String, Object> map) {
		prView.setVisibility(View.GONE);
		String info = (String) map.get("info");
		// Any taskid other than 1 is handled as the company list.
		if ((Integer) map.get("taskid") == 1) {
			proList = SearchActivity.getSearch2(ReadJSON.readSCMaimai(info));
		} else {
			qyList = SearchActivity.getSearch1(ReadJSON.readSCQiye(info));
		}
		// A fresh list with products before companies: with 2 products and 3 companies, positions
		// 0 and 1 open ProMsg and positions 2 to 4 open QiyeMsg.
		List<Search> list = new ArrayList<Search>(proList);
		list.addAll(qyList);
		lv.setAdapter(new SearchAdapter(this, list));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("ShoucangActivity", this);
	}
}
