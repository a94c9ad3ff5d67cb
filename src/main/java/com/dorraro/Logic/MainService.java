/*
 * Runs a background service that executes queued HTTP tasks one at a time and hands each result
 * back to a registered screen on the main thread. Screens queue a Task through newTask. The Dorun
 * thread started in onCreate takes the head of allTask, and doTask performs the request and posts
 * the parameter map to hand, which finds the target in allActivity and calls refresh. The static
 * isrun flag, the task list and the activity map are shared between the worker, the main thread
 * and exitAPP, which finishes the registered activities, stops the service and ends the process.
 */
package com.dorraro.Logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dorraro.util.Distribution;
import com.dorraro.util.HttpUtil;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.StringUrl;
import com.renritor.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainService extends Service {
  private static final String TAG = "MainService";
  /**
   * Set in onCreate; exitAPP dereferences it, so exitAPP needs the service to have been created
   * first.
   */
  public static MainService mainService;// 单例
  // 程序退出时清理的activity集合
  public static TreeMap<String, Activity> allActivity = new TreeMap<String, Activity>();
  // allposter 应用程序全局缓存
  public static HashMap<Long, Bitmap> allposter = null;
  // 任务队列：界面线程添加，工作线程读取和删除，所以用线程安全的列表
  public static List<Task> allTask = new CopyOnWriteArrayList<Task>();// 任务队列
  /**
   * The worker checks this once per pass, so after onDestroy or exitAPP clears it the thread ends
   * after its current task or sleep.
   */
  public static boolean isrun = true;
  public Distribution dis = new Distribution();
  public NetUtil netReceiver = new NetUtil();
  public static int lastActivityid;// 最后一个活动的activity的id

  public class Dorun extends Thread {
    public void run() {
      while (isrun) {// 线程是否结束
        // The lock is held while the task runs and during the one-second sleep; doTask removes the
        // head itself, so the next pass sees the following task in insertion order.
        synchronized (allTask) {// 遍历任务队列中的任务
          if (allTask.size() > 0) {// 如果有任务 执行第一个任务
            Task mytask = allTask.get(0);// 取出第一个任务
            Log.i("http", "run 获取到任务");
            doTask(mytask);// 执行任务
          } else {// 没有任务就挂起等待
            try {
              Thread.sleep(1000);// 挂起1秒
            } catch (Exception e) {
            }
          }
        }
      }
    }
  }

  /**
   * Created when the service is constructed on the main thread, so handleMessage runs there and
   * may update the target screen.
   */
  private Handler hand = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 通过主线程将数据分配到指定页面
      try {
        // msg.obj is the task map from doTask, whose "activity" key names the allActivity entry to
        // refresh; any exception, such as no entry under that key or one not implementing
        // IDisActivity, is caught and the result is dropped.
        Map<String, Object> mydata = (Map<String, Object>) msg.obj;
        IDisActivity id = (IDisActivity) allActivity.get((String) mydata.get("activity"));
        id.refresh(mydata);
      } catch (Exception e) {
      }
    }
  };

  /**
   * The copy-on-write list lets a UI thread add while the worker reads.
   */
  public static void newTask(Task t) {
    allTask.add(t);
  }

  /**
   * Runs on the worker thread. The task map needs a Long under "tag" and a String map under
   * "params"; the response is stored as "info" and that same map is posted to hand.
   */
  public void doTask(Task t) {
    HttpUtil httpconnect = new HttpUtil();
    Message myMessage = hand.obtainMessage();
    // 获取任务
    Map<String, Object> params = t.getTaskParam();
    // 取出请求函数 和参数
    long istag = (Long) params.get("tag");
    // Drops tasks more than two tags behind StringUrl.tag: with tag 10, a task tagged 7 gives 9 <
    // 10 and is removed unsent, while one tagged 8 gives 10 < 10, false, and runs.
    if ((istag + 2) < StringUrl.tag) {
      Log.i("http", "doTask 失败 tag=" + istag + "最新的tag=" + StringUrl.tag);
      allTask.remove(t);
      return;
    }
    Map<String, String> requestParams = (Map<String, String>) params.get("params");
    // 执行请求
    String info = httpconnect.gotoHttp(requestParams);
    Log.i("http", "获取到网络数据" + info);
    // 将数据打包 发送给分发类
    params.put("info", info);
    myMessage.obj = params;
    // 执行后则删除这个任务
    allTask.remove(t);
    // 将分发送到handler
    hand.sendMessage(myMessage);// 主线程执行东西
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.i(TAG, "server start");
    mainService = this;// 创建单例
    isrun = true;// 上一个服务销毁时置为false，重新创建时要恢复
    Dorun t = new Dorun();// 启动线程
    t.start();
    // exitAPP unregisters this receiver through the singleton.
    registerReceiver(netReceiver, new IntentFilter(
        "android.net.conn.CONNECTIVITY_CHANGE"));
  }

  public void onDestroy() {
    super.onDestroy();
    // 设置线程终止
    isrun = false;
  }

  // 网络连接失败时弹出
  public static void AlertNetError(final Context c) {
    // c must be able to host a dialog; the negative button exits the whole app through exitAPP,
    // and the positive one opens the wireless settings screen and leaves the app running.
    AlertDialog.Builder abBuilder = new AlertDialog.Builder(c);
    abBuilder.setTitle(R.string.net_err_title);
    abBuilder.setMessage(R.string.net_err_info);
    abBuilder.setNegativeButton(R.string.exit_app,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            exitAPP(c);
          }
        });
    abBuilder.setPositiveButton(R.string.net_setting,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            c.startActivity(new Intent(
                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
          }
        });
    abBuilder.create().show();
  }
  
 //退出软件时执行的动作
  public static void exitAPP(Context c) {
    // 应用程序退出时结束所有页面
    while (allActivity.size() > 0) {
      // Always takes the first key of the sorted map, so activities finish in ascending key order
      // until the map is empty.
      allActivity.get(allActivity.firstKey()).finish();
      allActivity.remove(allActivity.firstKey());

    }
    Intent in = new Intent();
    // isrun is also cleared directly below, so the worker loop ends even before onDestroy runs.
    in.setAction("com.dorraro.Logic.MainService");
    c.stopService(in);
    isrun = false;
    mainService.unregisterReceiver(mainService.netReceiver);
    // Ends the process, so this is the last step of the cleanup.
    System.exit(0);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
