/*
 * Shows an image whose address comes from a server reply. onCreate wires the back button to
 * finish, registers the activity in MainService.allActivity under "ErWeimaActivity" and calls
 * init, which queues a Task with type "11" and taskid 7. When refresh receives taskid 7, it parses
 * the "info" string with ReadJSON.readSCMore and shows the bitmap fetched from the first item's
 * getErWeiMa value.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.entity.More;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.ReadJSON;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErWeimaActivity extends Activity implements IDisActivity {

	public ImageButton btn_back;
	private ImageView iView;
	private View.OnClickListener onclick_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ErWeimaActivity.this.finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima);
		iView = (ImageView) findViewById(R.id.er_wei);
		btn_back = (ImageButton) findViewById(R.id.btn_news_more_content_back);
		btn_back.setOnClickListener(onclick_listener);
		// iView is looked up before init queues the request, so it is already set when refresh
		// writes to it.
		init();
		MainService.allActivity.put("ErWeimaActivity", this);
	}

	@Override
	public void init() {
		// The network check only chooses between starting the service and showing the alert; the
		// task below is queued in both cases.
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.hzl.Logic.MainService");
			this.startService(intent);
		} else {
			MainService.AlertNetError(this);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "11");
		map.put("params", params);
		map.put("activity", "ErWeimaActivity");
		// StringUrl.tag is a static counter shared with the other activities; += 1 both advances
		// it and stores the new value.
		map.put("tag", StringUrl.tag += 1);
		map.put("taskid", 7);
		Task task = new Task(0, map);
		MainService.allTask.add(task);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Map<String, Object> map) {
		int taskid = (Integer) map.get("taskid");
		String info = (String) map.get("info");

		switch (taskid) {
		case 7:
			// An empty result list makes get(0) throw; any exception here is printed and the image
			// is left unchanged.
			try {
				List<More> list = ReadJSON.readSCMore(info);
				iView.setImageBitmap(StringUrl.getBitmapFromServer(list.get(0)
						.getErWeiMa()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}
}
