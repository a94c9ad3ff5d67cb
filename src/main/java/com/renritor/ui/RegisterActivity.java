/*
 * Registration screen that collects account fields, validates them in judge when the register
 * button is tapped, and on success queues a Task through MainService.newTask. The task's parameter
 * map carries the trimmed field values, and the task records "RegisterActivity", the same key
 * under which the activity puts itself into MainService.allActivity. The outcome arrives through
 * refresh as an "info" string, which picks the toast shown and closes the screen only on success.
 */
package com.renritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements IDisActivity {
    private ImageButton bc;
    private EditText email;
    private EditText login_name;
    private RadioButton male;
    private EditText pwd;
    private EditText qr_pwd;
    private Button reg;
    private EditText tell;
    private EditText user_name;
    private RadioButton female;
    private static final String TAG = "login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Log.i(TAG, "注册创建");
        // Registered as soon as it is created, before any task can be submitted.
        MainService.allActivity.put("RegisterActivity", this);
        this.login_name = (EditText) findViewById(R.id.reg_loginname);
        this.user_name = (EditText) findViewById(R.id.reg_username);
        this.pwd = (EditText) findViewById(R.id.reg_pwd);
        this.qr_pwd = (EditText) findViewById(R.id.reg_queren);
        this.email = (EditText) findViewById(R.id.reg_email);
        this.tell = (EditText) findViewById(R.id.reg_tell);
        this.male = (RadioButton) findViewById(R.id.reg_male);
        this.female = (RadioButton) findViewById(R.id.reg_female);
        this.reg = (Button) findViewById(R.id.reg_reg);
        this.bc = (ImageButton) findViewById(R.id.btn_news_more_content_back);
        // The back button closes the screen without validating or sending anything.
        this.bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        this.reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A task is queued only when every check in judge passes; otherwise judge has
                // already shown a toast.
                if (RegisterActivity.this.judge()) {
                    RegisterActivity.this.addTask();
                }
            }
        });
    }

    @Override
    public void init() {
    }

    protected void addTask() {
        Map<String, String> params = new HashMap<>();
        Map<String, Object> tasks = new HashMap<>();
        // Both values are fixed constants sent with every registration request.
        params.put("id", "5");
        params.put("type", "5");
        params.put("login_name", this.login_name.getText().toString().trim());
        params.put("user_name", this.user_name.getText().toString().trim());
        params.put("pwd", this.pwd.getText().toString().trim());
        params.put("tell", this.tell.getText().toString().trim());
        params.put("email", this.email.getText().toString().trim());
        // Only the male button is read, so if neither button is checked the female value is sent.
        params.put("sex", this.male.isChecked() ? "男" : "女");
        tasks.put("params", params);
        tasks.put("activity", "RegisterActivity");
        // The compound assignment first increments the shared static counter and then stores the
        // new value, boxed as a Long, so a counter at 7 gives this task 8 and leaves 8 behind for
        // the next one.
        tasks.put("tag", StringUrl.tag += 1L);
        Task task = new Task(0, tasks);
        MainService.newTask(task);
    }

    @Override
    public void refresh(Map<String, Object> results) {
        String strRes = (String) results.get("info");
        // Three outcomes: "1" is success, "0" has its own message, and any other value gets the
        // failure message.
        Toast.makeText(getApplicationContext(), strRes.equals("1") ? "注册成功" : strRes.equals("0") ? "用户名重复" : "注册失败", 300).show();
        // Failures leave the screen open so the user can correct the fields and retry.
        if (strRes.equals("1")) {
            finish();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure sets info, so a login name of "abc"
     * (length 3) reports only the length rule and skips every later check; the result is true
     * exactly when info stays empty.
     */
    protected boolean judge() {
        boolean f = true;
        String info = "";
        String n_name = this.login_name.getText().toString().trim();
        String n_username = this.user_name.getText().toString().trim();
        String b_pwd = this.pwd.getText().toString().trim();
        String b_email = this.email.getText().toString().trim();
        String b_tell = this.tell.getText().toString().trim();
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(b_email);
        if (n_name.length() >= 4 && n_name.length() <= 20) {
            if (n_username.length() < 2 || n_username.length() > 10) {
                info = "请输入2~10位的真实姓名";
            } else if (b_pwd.length() < 6 || b_pwd.length() > 20) {
                info = "请输入6~20位的密码";
            } else if (!this.qr_pwd.getText().toString().trim().equals(b_pwd)) {
                info = "两次密码输入不一样";
            } else if (b_tell.length() < 5 || b_tell.length() > 15) {
                info = "请输入真确的电话号码";
            } else if (!m.matches()) {
                info = "邮箱格式不正确";
            }
        } else {
            info = "用户名的长度为4~20位";
        }
        if (!info.equals("")) {
            Toast.makeText(getApplicationContext(), info, 300).show();
        }
        if (!info.equals("")) {
            f = false;
        }
        // f always equals the return value and is used only for this log line.
        Log.i("test", "注册验证" + f);
        return info.equals("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "注册开始");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "注册继续");
        // onStop removes it, so it is put back each time the screen returns.
        MainService.allActivity.put("RegisterActivity", this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "注册重启");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "注册暂停");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "注册销毁");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "注册停止");
        // Removed on stop, not on destroy, so the map lacks this activity whenever it is not
        // visible; onResume puts it back.
        MainService.allActivity.remove("RegisterActivity");
    }
}
