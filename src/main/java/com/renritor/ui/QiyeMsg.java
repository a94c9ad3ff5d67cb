/*
 * Shows the details of one entry, whose id arrives as the "id" extra, and lets a logged-in user
 * toggle it as a favourite. init queues taskid 4, and refresh fills the fields, the image and the
 * favourite state. The favourite button queues taskid 5 with the current pdsc as caozuo, and
 * refresh case 5 flips pdsc when the reply signals success. onResume registers the activity under
 * "QiyeMsg" in MainService.allActivity.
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
import com.dorraro.entity.Qiye;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiyeMsg extends Activity implements IDisActivity {

	private TextView t1, t3, t4, t5, t6;
	private ImageView ivi;
	private View progress;
	/**
	 * Favourite state: 0 shows the add drawable and 1 shows the qxsc drawable; it is sent as
	 * caozuo to pick the add or remove action.
	 */
	public int pdsc = 0;
	public ImageButton btn_back;
	public ImageButton sc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qy);

		// The request is queued before the views are bound, and refresh uses t1 to t6, ivi,
		// progress and sc, so they must be bound before the result is delivered.
		init();
		btn_back = (ImageButton) findViewById(R.id.btn_news_more_content_back);
		btn_back.setOnClickListener(new myOnClickListener(1));

		sc = (ImageButton) findViewById(R.id.btn_news_more_content_shoucang);
		sc.setOnClickListener(new myOnClickListener(2));
		t1 = (TextView) findViewById(R.id.text_txt11);
		t3 = (TextView) findViewById(R.id.text_txt31);
		t4 = (TextView) findViewById(R.id.text_txt41);
		t5 = (TextView) findViewById(R.id.text_txt51);
		t6 = (TextView) findViewById(R.id.text_txt61);
		ivi = (ImageView) findViewById(R.id.head);

		progress = findViewById(R.id.progress);

	}

	@Override
	public void init() {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "3");
		// A user who is not logged in (USER_ID -1) is sent as an empty user_id.
		params.put("user_id",
				((StringUrl.USER_ID == -1) ? "" : StringUrl.USER_ID + ""));
		params.put("pro_id", getIntent().getStringExtra("id"));
		map.put("activity", "QiyeMsg");

		map.put("params", params);
		map.put("tag", ++StringUrl.tag);
		map.put("taskid", 4);
		Task task = new Task(4, map);
		MainService.allTask.add(task);
	}

	@Override
	public void refresh(Map<String, Object> map) {
		int taskid = (Integer) map.get("taskid");
		switch (taskid) {
		case 4:
			progress.setVisibility(View.GONE);
			String s1 = (String) map.get("info");
			// Only the first parsed entry is shown; its favourite flag must parse as an integer.
			List<Qiye> qy = Qiye.getQiye("Products", s1);
			t1.setText(qy.get(0).getCompanyName());
			t3.setText(qy.get(0).getAdrress());
			t4.setText(qy.get(0).getTell());
			t5.setText(qy.get(0).getEmail());
			t6.setText(qy.get(0).getText());
			pdsc = Integer.parseInt(qy.get(0).getPanDuanShouCang());
			sc.setBackgroundResource(
					pdsc == 0 ? R.drawable.shoucang_selector_back
							: R.drawable.qxsc);

			ivi.setImageBitmap(StringUrl.getBitmapFromServer(qy.get(0)
					.getPhoto()));
			break;

		// caozuo is the action that was asked for, not the current pdsc: 0 adds, and any other
		// value removes. Adding succeeds on "0" or "-2" and removing succeeds on "1"; any other
		// reply is appended to the failure toast.
		case 5:
			String json = (String) map.get("info");
			int cz = (Integer) map.get("caozuo");

			if (cz == 0) {
				if (json.equals("0") || json.equals("-2")) {
					pdsc = 1;
					sc.setBackgroundResource(R.drawable.qxsc);
					Toast.makeText(getApplicationContext(), "收藏成功", 300).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"收藏失败" + json, 300).show();
				}
			} else {
				if (json.equals("1")) {
					pdsc = 0;
					sc.setBackgroundResource(R.drawable.shoucang_selector_back);
					Toast.makeText(getApplicationContext(), "取消收藏成功", 300).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"取消收藏失败" + json, 300).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("QiyeMsg", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the key alone when a newer QiyeMsg has taken it.
		if (MainService.allActivity.get("QiyeMsg") == this) {
			MainService.allActivity.remove("QiyeMsg");
		}
	}
	/**
	 * n chooses the action: 1 closes the screen and 2 toggles the favourite.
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
				finish();
				break;
			case 2:
				// A user who is not logged in is sent to LoginActivity, and no request is queued.
				if (StringUrl.USER_ID == -1) {
					Toast.makeText(getApplicationContext(),
							"未登录，请先登录", 300).show();
					startActivity(new Intent(QiyeMsg.this, LoginActivity.class));
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", "5");
					params.put("type", "7");
					params.put("user_id", StringUrl.USER_ID + "");
					params.put("leixing", 2 + "");
					params.put("caozuo", pdsc + "");
					params.put("pro_id", getIntent().getStringExtra("id"));
					// Stored as an Integer in the map as well, so that refresh case 5 reads back
					// the action that was sent.
					map.put("caozuo", pdsc);
					map.put("activity", "QiyeMsg");
					map.put("params", params);
					map.put("taskid", 5);
					map.put("tag", ++StringUrl.tag);
					Task task = new Task(5, map);
					MainService.allTask.add(task);

				}
				break;

			}

		}
	}

}
