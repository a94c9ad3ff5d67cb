/*
 * Collects a user name and password, queues a login request with taskid 3 through
 * MainService.newTask, and on the reply stores the user id in StringUrl.USER_ID, which other
 * screens check to see whether someone is logged in. The activity registers itself in
 * MainService.allActivity under "LoginActivity" in both onCreate and onResume. refresh receives
 * the reply map and reads its "info" string. The submit button is made unclickable while a request
 * is outstanding and is re-enabled in refresh.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.entity.Yonghu;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity implements IDisActivity {
	private EditText login_name;
	private EditText login_pwd;
	private Button login_submit;
	private ImageButton reg;
	private static final String TAG = "login"; // 调试使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// 将本界面加入全局Map
		MainService.allActivity.put("LoginActivity", LoginActivity.this);

		Log.i(TAG, "创建");
		//设置返回代码
		setResult(RESULT_CANCELED, LoginActivity.this.getIntent());
		
		// 设置点击标题栏返回按钮的事件
		ImageButton ib = (ImageButton) LoginActivity.this
				.findViewById(R.id.btn_news_more_content_back);
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		// 初始化控件
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_submit = (Button) findViewById(R.id.loginButton);
		reg = (ImageButton) findViewById(R.id.title_bt_right);
		reg.setBackgroundColor(R.drawable.title_reg);
		reg.setBackgroundResource(R.drawable.title_reg);

		// 点击登录按钮
		login_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (judge()) {
					addTask();
				}
			}

		});
		// 点击注册按钮
		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent in = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(in);
			}

		});
	}

	// 登录时发起请求
	protected void addTask() {
		// The network check only decides whether to start the service or show an alert; the task
		// below is queued in either case.
		if (NetUtil.checkNet(LoginActivity.this)) {
			Intent intent = new Intent("com.jd.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(LoginActivity.this);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "6");
		// Both fields are trimmed before they are sent, matching the empty checks in judge.
		params.put("login_name", login_name.getText().toString().trim());
		params.put("login_pwd", login_pwd.getText().toString().trim());

		map.put("params", params);
		map.put("activity", "LoginActivity");
		map.put("taskid", 3);
		map.put("tag", StringUrl.tag += 1);
		Task task = new Task(0, map);
		MainService.newTask(task);
		// Disabling the button blocks a second submit until refresh re-enables it.
		login_submit.setClickable(false);
	}

	// 提交时对用户输入的信息进行判断
	protected boolean judge() {

		String msg = "";

		// The checks run in order and stop at the first empty field, so only one message is shown
		// even when both fields are blank.
		if (login_name.getText().toString().trim().equals("")) {
			msg += "是输入用户名";
		} else if (login_pwd.getText().toString().trim().equals("")) {
			msg += "请输入密码";

		}
		if (msg.equals("")) {

			return true;
		} else {
			Toast.makeText(getApplicationContext(), msg, 300)
					.show();
			return false;
		}
	}

	// 实现IDisActivity接口中的方法
	public void init() {

	}

	// 实现IDisActivity接口中的方法
	@SuppressWarnings("unchecked")
	public void refresh(Map<String, Object> map) {
		//判断是否登录成功
		String info = (String) map.get("info");
		// "-1" and "-2" are the only failure codes; every other reply is reported as success and
		// parsed as the user record.
		Toast.makeText(
				getApplicationContext(),
				info.equals("-1") ? "用户名错误" : info.equals("-2") ? "密码错误"
						: "登录成功", 300).show();
		login_submit.setClickable(true);
		if (!(info.equals("-1") || info.equals("-2"))) {
			// The reply text is parsed as a user list, and the first entry's id becomes the global
			// USER_ID; an empty list throws.
			List<Yonghu> list = Yonghu.getYonghu("Products", info);
			StringUrl.USER_ID = list.get(0).getId();
		}
		Log.i(TAG, StringUrl.USER_ID+"");
		// The screen closes only when USER_ID is positive. A failed attempt leaves USER_ID
		// unchanged, so the screen stays open unless a user was already logged in.
		if (StringUrl.USER_ID > 0) {
			LoginActivity.this.finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "开始");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "more继续");
		// 将本界面加入全局Map
		MainService.allActivity.put("LoginActivity", LoginActivity.this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "more暂停");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "more停止");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "more重新启动");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "more销毁");
	}
}
