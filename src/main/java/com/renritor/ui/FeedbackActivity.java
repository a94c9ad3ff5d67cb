/*
 * Collects a feedback message, name and contact and submits them as a type "9" request. onStart
 * calls init, which starts the service when NetUtil finds a network and shows MainService's
 * network alert otherwise. A submit click runs judge, and addTask builds the parameter map and
 * hands a Task to MainService.newTask only when judge passes. refresh shows a success toast only
 * when "info" equals "1", then finishes the activity either way.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener,
		IDisActivity {

	public static final Object REFRESH_HOME = 1;
	private EditText msg;
	private EditText name;
	private EditText contact;
	private Button submit;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		msg = (EditText) findViewById(R.id.feedback_msg);
		name = (EditText) findViewById(R.id.feedback_name);
		contact = (EditText) findViewById(R.id.feedback_contact);
		submit = (Button) findViewById(R.id.feedback_submit);
		
		submit.setOnClickListener(this);
		MainService.allActivity.put("FeedbackActivity", this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because it is called from onStart, the network check and service start repeat whenever
		// the activity becomes visible again.
		init();

	}

	@Override
	public void onClick(View v) {
		// The server's answer comes back through MainService to refresh.
		if (judge())
			addTask();

	}

	// 提交反馈：任务 type 9
	private void addTask() {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "9");
		// Values are trimmed, so whitespace-only input is sent as an empty string; judge never
		// checks name, so it may be sent empty.
		params.put("msg", msg.getText().toString().trim());
		params.put("name", name.getText().toString().trim());
		params.put("contact", contact.getText().toString().trim());
		map.put("params", params);
		map.put("activity", "FeedbackActivity");
		map.put("tag", StringUrl.tag += 1);
		MainService.newTask(new Task(0, map));
	}

	/**
	 * Checks the message before the contact, so if both are blank only the message prompt appears;
	 * returns true only when no prompt was chosen.
	 */
	private boolean judge() {
		String bug = "";
		if (msg.getText().toString().trim().equals(""))
			bug = "请输入您要反馈的信息";
		else if (contact.getText().toString().trim().equals(""))
			bug = "联系信息为空";
		if (!bug.equals(""))
			Toast.makeText(getApplicationContext(), bug, Toast.LENGTH_SHORT).show();
		return bug.equals("");
	}

	public EditText getMsg() {
		return msg;
	}

	public void setMsg(EditText msg) {
		this.msg = msg;
	}

	public EditText getName() {
		return name;
	}

	public void setName(EditText name) {
		this.name = name;
	}

	public EditText getContact() {
		return contact;
	}

	public void setContact(EditText contact) {
		this.contact = contact;
	}

	@Override
	public void init() {
		Log.i("test", "执行init");
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.cloths.Logic.MainService");
			this.startService(intent);
		} else {
			MainService.AlertNetError(this);
		}

	}

	@Override
	public void refresh(Map<String, Object> map) {
		// Any reply other than "1", such as "0" or an empty string, shows the failure toast.
		String res = (String) map.get("info");
		Toast.makeText(getApplicationContext(),
				res.equals("1") ? "提交成功，感谢您的反馈" : "提交失败，请您重新提交", Toast.LENGTH_SHORT).show();
		Intent intent = getIntent();
		// Hands RESULT_CANCELED back with the launching intent before the activity closes.
		setResult(RESULT_CANCELED, intent);
		finish();

	}

}
