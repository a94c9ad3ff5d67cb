/*
 * Shows one product detail record and lets the user toggle its favourite state through the shared
 * MainService task queue. onCreate calls init, and init starts the service and queues a task with
 * taskid 4 whose params carry the product id from the launching Intent. The reply comes back
 * through refresh as a map holding "info", which fills the text views, the image and the favourite
 * button. The favourite button queues taskid 5 with the current pdsc as "caozuo", and refresh
 * flips pdsc and the button drawable when that reply arrives. onResume registers this instance in
 * MainService.allActivity under "GongqiuMsg", the same name the tasks carry in their "activity"
 * entry.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.entity.Maimai;
import com.dorraro.entity.Type;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongqiuMsg extends Activity implements IDisActivity {

	private TextView t1, t2, t3, t4, t5, t6;
	private ImageView ivi;
	private View progress;
	/**
	 * Favourite flag taken from the server: 0 means not favourited and any other value means
	 * favourited. It is also sent as the "caozuo" of the next toggle request.
	 */
	public int pdsc = 0;
	public ImageButton sc;
	public ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chanpin);
		// init runs before the views below are assigned, and refresh uses those fields, so a reply
		// must not be delivered before onCreate finishes.
		init();
		btn_back = (ImageButton) findViewById(R.id.btn_news_more_content_back);
		btn_back.setOnClickListener(new myOnClickListener(1));
		sc = (ImageButton) findViewById(R.id.btn_news_more_content_shoucang);
		sc.setOnClickListener(new myOnClickListener(2));

		t1 = (TextView) findViewById(R.id.text_txt11);
		t2 = (TextView) findViewById(R.id.text_txt21);
		t3 = (TextView) findViewById(R.id.text_txt31);
		t4 = (TextView) findViewById(R.id.text_txt41);
		t5 = (TextView) findViewById(R.id.text_txt51);
		t6 = (TextView) findViewById(R.id.text_txt61);
		ivi = (ImageView) findViewById(R.id.head);
		progress = findViewById(R.id.progress);
	}

	public void init() {
		if (NetUtil.checkNet(GongqiuMsg.this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(GongqiuMsg.this);
		}

		Map<String, Object> map = new HashMap<String, Object>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "4");
		// A logged-out user (USER_ID -1) is sent as an empty string, so the detail request is
		// still made.
		params.put("user_id", StringUrl.USER_ID == -1 ? ""
				: "" + StringUrl.USER_ID);
		params.put("pro_id", getIntent().getStringExtra("id"));
		map.put("activity", "GongqiuMsg");
		map.put("params", params);
		// The shared counter is incremented in place and the new value is stored, so each queued
		// task gets a fresh number; for example, tag 7 becomes 8 and 8 is stored.
		map.put("tag", StringUrl.tag += 1);
		map.put("taskid", 4);
		Task task = new Task(0, map);
		MainService.allTask.add(task);
	}

	@Override
	public void refresh(Map<String, Object> map) {
		// The taskid stored when the request was built comes back in the map and selects the
		// branch: 4 for the detail load and 5 for a favourite toggle; any other id does nothing.
		int taskid = (Integer) map.get("taskid");
		switch (taskid) {
		case 4:
			progress.setVisibility(View.GONE);
			// Only the first parsed record is used, so an empty list throws at mm.get(0).
			List<Maimai> mm = Maimai.getMaimai("Products",
					(String) map.get("info"));
			t1.setText(mm.get(0).getName());
			t2.setText(mm.get(0).getPrice());
			t3.setText(fenlei(mm.get(0).getTypeId()));
			t4.setText(mm.get(0).getCompanyName());
			t5.setText(mm.get(0).getTell());
			t6.setText(mm.get(0).getText());
			ivi.setImageBitmap(StringUrl.getBitmapFromServer(mm.get(0)
					.getPhoto()));
			// The flag arrives as a string and is parsed here, so a non-numeric value throws
			// NumberFormatException.
			pdsc = Integer.parseInt(mm.get(0).getPanDuanShouCang());
			sc.setBackgroundResource(pdsc == 0 ? R.drawable.shoucang_selector_back
					: R.drawable.qxsc);
			break;
		case 5:
			String info = (String) map.get("info");
			// cz is the pdsc value captured when the request was queued, not the current field, so
			// the reply is judged against the action that was actually sent.
			int cz = (Integer) map.get("caozuo");
			if (cz == 0) {
				// For an add, both "0" and "-2" count as success and set the flag to 1; any other
				// reply is shown after the failure text.
				if (info.equals("0") || info.equals("-2")) {
					pdsc = 1;
					sc.setBackgroundResource(R.drawable.qxsc);

					Toast.makeText(getApplicationContext(), "收藏成功",
							300).show();
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败" + info,
							300).show();
				}
			} else {
				// For a removal only "1" counts as success, which resets the flag to 0 and
				// restores the default button drawable.
				if (info.equals("1")) {
					pdsc = 0;
					sc.setBackgroundResource(R.drawable.shoucang_selector_back);
					Toast.makeText(getApplicationContext(), "取消收藏成功",
							300).show();
				} else {
					Toast.makeText(getApplicationContext(), "取消收藏失败" + info,
							300).show();
				}
			}
			break;
		}

	}

	/**
	 * Finds the category name by a linear scan of StringUrl.listtype and returns null when no id
	 * matches, which setText shows as empty text.
	 */
	private CharSequence fenlei(Integer typeId) {
		for (Type t : StringUrl.listtype) {
			if (t.getId() == typeId) {
				return t.getName();
			}
		}

		return null;
	}

	/**
	 * n selects the action in onClick: 1 closes the screen and 2 toggles the favourite.
	 */
	private class myOnClickListener implements View.OnClickListener {

		int n = 0;

		myOnClickListener(int n) {
			this.n = n;
		}

		@Override
		public void onClick(View v) {
			switch (n) {
			case 1:
				GongqiuMsg.this.finish();
				break;

			case 2:
				// Without a logged-in user the toggle opens LoginActivity instead of queueing a
				// request.
				if (StringUrl.USER_ID == -1) {
					Toast.makeText(getApplicationContext(), "未登录，请先登录",
							300).show();
					Intent in = new Intent(GongqiuMsg.this, LoginActivity.class);
					startActivity(in);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();

					Map<String, String> params = new HashMap<String, String>();
					params.put("id", "5");
					params.put("type", "7");
					params.put("user_id", "" + StringUrl.USER_ID);
					params.put("leixing", "1");
					params.put("caozuo", pdsc + "");
					params.put("pro_id", getIntent().getStringExtra("id"));
					// pdsc is stored both as a string param for the server and as an Integer in
					// the map, so refresh can read it back as "caozuo".
					map.put("caozuo", pdsc);
					map.put("activity", "GongqiuMsg");
					map.put("params", params);
					map.put("taskid", 5);
					map.put("tag", StringUrl.tag += 1);
					Task task = new Task(5, map);
					MainService.allTask.add(task);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on every resume lets the most recently resumed GongqiuMsg hold the shared
		// key.
		MainService.allActivity.put("GongqiuMsg", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the key alone when a newer GongqiuMsg has taken it.
		if (MainService.allActivity.get("GongqiuMsg") == this) {
			MainService.allActivity.remove("GongqiuMsg");
		}
	}

}
