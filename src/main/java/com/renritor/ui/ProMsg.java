/*
 * Shows one product's details and lets a logged-in user add it to or remove it from their
 * favourites. init queues a load task on MainService.allTask. The product id comes from the
 * launching intent's "id" extra. Replies arrive in refresh as maps keyed by "taskid": 4 fills the
 * detail views, and 5 reports the outcome of a favourite toggle. The field pdsc carries the
 * current favourite state between these two paths and the click handler. While resumed, the
 * activity is registered in MainService.allActivity under "ProMsg".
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

public class ProMsg extends Activity implements IDisActivity {

	public ImageButton btn_back;
	public ImageButton sc;
	private TextView nameText;
	private TextView priceText;
	private TextView typeText;
	private TextView companyText;
	private TextView phoneText;
	private TextView descriptionText;
	
	private View progress;
	private ImageView productImage;

	/**
	 * Favourite state for the shown product: 0 shows the add background and 1 the remove
	 * background; it is sent as "caozuo" on each toggle.
	 */
	public int pdsc = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chanpin);
		init();
		btn_back = (ImageButton) findViewById(R.id.btn_news_more_content_back);
		btn_back.setOnClickListener(new myOnClickListener(1));
		sc = (ImageButton) findViewById(R.id.btn_news_more_content_shoucang);
		sc.setOnClickListener(new myOnClickListener(2));
		
		nameText = (TextView) findViewById(R.id.text_txt11);
		priceText = (TextView) findViewById(R.id.text_txt21);
		typeText = (TextView) findViewById(R.id.text_txt31);
		companyText = (TextView) findViewById(R.id.text_txt41);
		phoneText = (TextView) findViewById(R.id.text_txt51);
		descriptionText = (TextView) findViewById(R.id.text_txt61);
		progress = findViewById(R.id.progress);
		
		productImage = (ImageView) findViewById(R.id.head);
	}

	/**
	 * Action 1 closes the screen and action 2 toggles the favourite; any other code does nothing.
	 */
	private class myOnClickListener implements View.OnClickListener {

		int action = 0;

		myOnClickListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case 1:
				finish();
				break;

			case 2:
				// A USER_ID of -1 counts as logged out, so the user gets a toast and LoginActivity
				// instead of a request.
				if (StringUrl.USER_ID == -1) {
					Toast.makeText(getApplicationContext(), "未登录，请先登录",
							300).show();
					startActivity(new Intent(ProMsg.this, LoginActivity.class));
				} else {

					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", "5");
					params.put("type", "7");
					params.put("user_id", StringUrl.USER_ID + "");
					params.put("leixing", "1");
					// The current pdsc goes out twice: as a string parameter and as an Integer in
					// the map, which refresh case 5 reads back to decide whether the reply answers
					// an add (0) or a remove.
					params.put("caozuo", pdsc + "");
					params.put("pro_id", getIntent().getStringExtra("id"));
					map.put("caozuo", pdsc);
					map.put("activity", "ProMsg");
					map.put("params", params);
					map.put("taskid", 5);
					// StringUrl.tag is shared by every request in the app, so each new request
					// supersedes all earlier ones for the tag check in refresh.
					map.put("tag", ++StringUrl.tag);
					Task task = new Task(5, map);
					MainService.allTask.add(task);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(this);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "4");
		// A logged-out user sends an empty user_id rather than -1.
		params.put("user_id", StringUrl.USER_ID == -1 ? "" : StringUrl.USER_ID
				+ "");
		params.put("pro_id", getIntent().getStringExtra("id"));

		map.put("activity", "ProMsg");
		map.put("params", params);
		map.put("tag", ++StringUrl.tag);
		map.put("taskid", 4);
		Task task = new Task(0, map);
		MainService.allTask.add(task);
	}

	@Override
	public void refresh(Map<String, Object> map) {
		int taskid = (Integer) map.get("taskid");
		switch (taskid) {
		case 4:
			progress.setVisibility(View.GONE);
			// The tag is read back as a Long. If any request was queued after this one, the values
			// differ and the reply is ignored, although the progress view is already hidden.
			long istag = (Long) map.get("tag");
			if (istag == StringUrl.tag) {
				// Only the first parsed product is shown, so a reply that parses to an empty list
				// throws here.
				List<Maimai> mm = Maimai.getMaimai("Products", (String) map.get("info"));
				nameText.setText(mm.get(0).getName());
				priceText.setText(mm.get(0).getPrice());
				typeText.setText(fenlei(mm.get(0).getTypeId()));
				companyText.setText(mm.get(0).getCompanyName());
				phoneText.setText(mm.get(0).getTell());
				descriptionText.setText(mm.get(0).getText());
				productImage.setImageBitmap(StringUrl.getBitmapFromServer(mm.get(0).getPhoto()));
				// The favourite flag must be a decimal string; otherwise parseInt throws. Its
				// value picks the button background, as in onClick.
				pdsc=Integer.parseInt(mm.get(0).getPanDuanShouCang());
				sc.setBackgroundResource(pdsc==0?R.drawable.shoucang_selector_back:R.drawable.qxsc);
			}
		
			break;
		case 5:
			String info = (String) map.get("info");
			int cz = (Integer) map.get("caozuo");
			// For an add, the replies "0" and "-2" both count as success; for a remove, only "1"
			// does. Any other reply is appended to the failure toast.
			if (cz == 0) {
				if (info.equals("0") || info.equals("-2")) {
					pdsc = 1;
					sc
							.setBackgroundResource(R.drawable.qxsc);
					Toast.makeText(getApplicationContext(), "收藏成功", 300)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "收藏失败" + info, 300)
							.show();
				}
			} else {
				if (info.equals("1")) {
					pdsc = 0;
					sc
							.setBackgroundResource(R.drawable.shoucang_selector_back);
					Toast.makeText(getApplicationContext(), "取消收藏成功", 300)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "取消收藏失败" + info, 300)
							.show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the name of the first entry in StringUrl.listtype whose id matches, or null when
	 * none does.
	 */
	private CharSequence fenlei(Integer typeId) {
		for(Type t:StringUrl.listtype){
			if(t.getId()==typeId){
				return t.getName();
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("ProMsg", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the key alone when a newer ProMsg has taken it.
		if (MainService.allActivity.get("ProMsg") == this) {
			MainService.allActivity.remove("ProMsg");
		}
	}

}
