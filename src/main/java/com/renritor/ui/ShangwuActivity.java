/*
 * Drives a home screen with a row of category tabs over a ViewPager, an auto-advancing five-image
 * ViewFlipper carousel with indicator dots, and a news list. onCreate starts a 4-second timer
 * thread and calls init(0). init queues a task whose taskid depends on the page: 1 for the full
 * load, 2 for one category page, 6 for a tab-type refresh. refresh is called with the task map and
 * dispatches on that taskid. Tab types, photo URLs and page view ids live in static StringUrl
 * fields shared with other code. The flag isRun and the counter currentPage tie the timer, fling
 * gestures and dots together.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.adapter.AdapterForLinearLayout;
import com.dorraro.adapter.InitAdapter;
import com.dorraro.adapter.MyPageAdapter;
import com.dorraro.entity.Xinwen;
import com.dorraro.util.Distribution;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.LinearLayoutForListView;
import com.dorraro.util.MyListView;
import com.dorraro.util.MyScrollView;
import com.dorraro.util.NetUtil;
import com.dorraro.util.PageDataUtil;
import com.dorraro.util.StringUrl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangwuActivity extends Activity implements IDisActivity,
		ViewPager.OnPageChangeListener {
	private MyPageAdapter mAdapter;
	private List<View> pageList;
	public List<TextView> tx = null;
	private ViewPager vPager_Sc;
	private View progress;
	// 实例化在线详情
	private LinearLayoutForListView lv = null;
	private MyScrollView myScrollView;
	protected static final int REFRESH_PIC = 20;
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;

	private ViewFlipper viewFlipper;
	private boolean showNext = true;
	/**
	 * While false, the timer posts nothing and the dot setters do nothing. Only onPageSelected and
	 * refresh case 1 change it.
	 */
	private boolean isRun = false;
	/**
	 * Counts carousel steps; showNextView lets it grow and reduces it mod 5 for the dot.
	 */
	private int currentPage = 0;
	private final int SHOW_NEXT = 9;

	private MyListView mlv = null;
	private InitAdapter iap;
	/**
	 * mGestureDetector is created in InitView, which also attaches this listener to the flipper,
	 * so touches only arrive after it exists.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};
	private AdapterView.OnItemClickListener oclt = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Each row's tag must be the String id that NewsPubActivity receives as "id".
			String id = (String) view.getTag();
			Bundle data = new Bundle();
			data.putString("id", id);
			Intent intent = new Intent(ShangwuActivity.this,
					NewsPubActivity.class);
			intent.putExtras(data);
			startActivity(intent);

		}

	};
	// 实例化在线详情上的点击事件
	private View.OnClickListener ocln = new View.OnClickListener() {

		// Attached to the LinearLayoutForListView news list in InitView; the clicked row's String
		// tag is the news id.
		public void onClick(View v) {

			// 通过传过来的View控件，得到相对应的item

			String id = (String) v.getTag();
			Bundle data = new Bundle();
			data.putString("id", id);
			Intent intent = new Intent(ShangwuActivity.this,
					NewsPubActivity.class);
			intent.putExtras(data);

			startActivity(intent);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shangwu);

		// A Thread may be started only once, which holds because onCreate runs once per instance;
		// onDestroy interrupts it.
		thread.start();
		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		vPager_Sc.setFocusable(false);
		progress = findViewById(R.id.progress);
		// Returning false leaves the event unconsumed, so the pager still handles swipes itself.
		vPager_Sc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		vPager_Sc.setOnPageChangeListener(this);
		// Requests the full first load (taskid 1), which builds the tabs, carousel and news list.
		init(0);

	}

	private void setPageAdapter() {
		pageList = PageDataUtil.getPageList(this);
		mAdapter = new MyPageAdapter(pageList);
		vPager_Sc.setAdapter(mAdapter);
	}

	// 导航条TextView以及点击事件

	private void Daohang() {
		// Rebuilds the pager pages before the tabs, so tab index i matches page i.
		setPageAdapter();
		LinearLayout ll = (LinearLayout) findViewById(R.id.te);
		ll.removeAllViews();
		tx = new ArrayList<TextView>();
		for (int i = 0; i < StringUrl.listtype.size(); i++) {
			TextView txt = new TextView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 8;
			params.rightMargin = 8;
			txt.setText(StringUrl.listtype.get(i).getName());
			txt.setBackgroundResource(R.color.transparent);
			txt.setTextColor(Color.BLACK);
			txt.setGravity(Gravity.CENTER);
			// Each tab's view id is its category id from the server list.
			txt.setId(StringUrl.listtype.get(i).getId());
			txt.setTextSize(15);
			tx.add(txt);
			ll.addView(txt, params);
			txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The page is found by tab text, so when two tabs have the same name the first
					// one wins.
					ShangwuActivity.this.vPager_Sc
							.setCurrentItem(getViewInt(((TextView) v).getText()
									.toString()));
				}

			});
		}

	}// 得到点击的位置

	/**
	 * Returns the index of the first tab whose text equals name, or 0 if none matches. For tabs
	 * "全部", "A", "B" and name "B" it returns 2. It also highlights the tab through bg.
	 */
	public int getViewInt(String name) {
		int view_id = 0;

		for (int i = 0; i < tx.size(); i++) {
			if (tx.get(i).getText().toString().equals(name)) {
				view_id = i;

				break;
			}
		}
		bg(name);
		return view_id;
	}// 导航条点击时TextView的背景颜色改变

	/**
	 * Every tab whose text matches gets the slidebar background and white text; all others go back
	 * to transparent with black.
	 */
	protected void bg(String string) {
		for (TextView t : tx) {
			if (t.getText().toString().equals(string)) {
				{
					t.setBackgroundResource(R.drawable.slidebar);
					t.setTextColor(Color.WHITE);
				}
			} else {
				t.setBackgroundResource(R.color.transparent);
				t.setTextColor(Color.BLACK);
			}
		}

	}

	// 执行JSON数据，传递对应的任务id
	public void init(int num) {
		// The task below is queued even when the network check fails, after the alert is shown.
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(this);
		}
		Map<String, Object> map = new HashMap<String, Object>();

		Map<String, String> params = new HashMap<String, String>();

		params.put("id", 5 + "");
		params.put("type", 1 + "");
		params.put("FenLei", "首页");
		// Both 0 and -1 request "全部"; any other num must be a valid index into StringUrl.listtype.
		params.put("name", num == 0 || num == -1 ? "全部" : StringUrl.listtype
				.get(num).getName());
		map.put("params", params);
		map.put("pag", num);
		map.put("activity", "ShangwuActivity");
		// For example, num 0 gives taskid 1, num -1 gives 6, and num 3 gives 2 with the name of
		// listtype entry 3.
		map.put("taskid", num == 0 ? 1 : num == -1 ? 6 : 2);
		map.put("tag", StringUrl.tag += 1);

		Task task = new Task(0, map);
		MainService.allTask.add(task);

	}

	// 通过回调函数调用返回时的触发刷新
	@Override
	public void refresh(Map<String, Object> map) {
		// The progress view is hidden for every task id, including unknown ones.
		progress.setVisibility(View.GONE);
		Distribution dis = new Distribution();
		int taskid = (Integer) map.get("taskid");
		String info = (String) map.get("info");
		switch (taskid) {
		case 1:
			// The response is split into tab types (SDH), carousel photo URLs (PHP) and news rows
			// (XW). The first two are kept in static fields for later tasks and thread1.
			Map<String, List> listmap = dis.getType(info);
			StringUrl.listtype = listmap.get("SDH");
			StringUrl.listphoto = listmap.get("PHP");
			ArrayList<HashMap<String, Object>> arlist = (ArrayList<HashMap<String, Object>>) listmap
					.get("XW");
			// Daohang fills tx, so it must run before tab 0 is highlighted.
			this.Daohang();
			tx.get(0).setBackgroundResource(R.drawable.slidebar);
			tx.get(0).setTextColor(Color.WHITE);

			// Set before InitView, so that it highlights the first indicator.
			isRun = true;
			// InitView assigns lv, which InitNews needs next.
			InitView();
			InitNews(arlist);
			// Runs after listphoto is set above, because thread1 reads it.
			ImageFind();
			break;
		case 2:
			// The page index that init stored as "pag" selects this page's list view through
			// StringUrl.viewId.
			int pag = (Integer) map.get("pag");
			mlv = (MyListView) findViewById(StringUrl.viewId[pag]);
			mlv.setOnItemClickListener(oclt);
			List<Xinwen> listXinwen = Xinwen.getXinwen("Products", info);

			// A new adapter each time; iap keeps the latest one for the pull-to-refresh listener.
			iap = new InitAdapter(ShangwuActivity.this, listXinwen);
			mlv.setAdapter(iap);
			mlv.setonRefreshListener(new myOnRefreshListener(pag));
			break;
		case 6:
			// Only the static type list is replaced; the existing tabs are not rebuilt here.
			StringUrl.listtype = dis.getShangdaohang(info);
			break;
		}

	}

	// 首页图片
	public void ImageFind() {
		iv1 = (ImageView) this.findViewById(R.id.img_1);
		iv2 = (ImageView) this.findViewById(R.id.img_2);
		iv3 = (ImageView) this.findViewById(R.id.img_3);
		iv4 = (ImageView) this.findViewById(R.id.img_4);
		iv5 = (ImageView) this.findViewById(R.id.img_5);
		// thread1 is used as a Runnable inside a fresh Thread, so each call runs the download
		// again without restarting a used Thread.
		new Thread(thread1).start();

	}

	/**
	 * Built during activity construction on the main thread, so both background threads hand their
	 * results to the UI thread here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_PIC:
				@SuppressWarnings("unchecked")
				List<Bitmap> lb = (List<Bitmap>) msg.obj;
				// Needs at least five bitmaps, in the order img_1 to img_5.
				iv1.setImageBitmap(lb.get(0));
				iv2.setImageBitmap(lb.get(1));
				iv3.setImageBitmap(lb.get(2));
				iv4.setImageBitmap(lb.get(3));
				iv5.setImageBitmap(lb.get(4));
				break;

			case SHOW_NEXT:
				showNextView();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Started once in onCreate and loops until onDestroy interrupts it. Every 4 s it posts
	 * SHOW_NEXT, but only while isRun is true, which is on page 0 after the first full load.
	 */
	Thread thread = new Thread() {
		public void run() {
			while (true) {
				try {
					Thread.sleep(4000);
					if (isRun) {
						Message msg = new Message();
						msg.what = SHOW_NEXT;
						mHandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};
	/**
	 * Downloads the first five StringUrl.listphoto URLs off the UI thread, so that list must hold
	 * at least five entries.
	 */
	Thread thread1 = new Thread() {
		@Override
		public void run() {
			List<Bitmap> lb = new ArrayList<Bitmap>();
			for (int i = 0; i < 5; i++) {
				Bitmap bitmap = StringUrl.getBitmapFromServer(StringUrl.listphoto
						.get(i));
				lb.add(bitmap);
			}
			Message msg = new Message();
			msg.what = REFRESH_PIC;
			msg.obj = lb;
			mHandler.sendMessage(msg);
		}

	};

	public void InitNews(ArrayList<HashMap<String, Object>> arlist) {
		// Keys are bound by position: name to the title, photo to the picture, datetime to the
		// date.
		AdapterForLinearLayout layoutAdapter = new AdapterForLinearLayout(this,
				arlist, R.layout.list_item, new String[] { "name", "photo", "datetime"}, new int[] {
						R.id.list_item_title, R.id.list_item_pic,
						R.id.list_item_date
						});

		lv.setAdapter(layoutAdapter);
	}

	// 滑动图片
	public void InitView() {

		viewFlipper = (ViewFlipper) this.findViewById(R.id.mViewFliper_vf);
		TextView date_TextView = (TextView) this
				.findViewById(R.id.home_date_tv);
		date_TextView.setText(getDate());
		lv = (LinearLayoutForListView) findViewById(R.id.ListView01);

		mGestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {
					public boolean onSingleTapUp(MotionEvent e) {

						return false;
					}

					public void onShowPress(MotionEvent e) {

					}

					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

						return false;
					}

					public void onLongPress(MotionEvent e) {

					}

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						Log.e("view", "onFling");
						// A left swipe longer than 50 px shows the next image, for example from x
						// 300 to 200 (100 > 50). Because the velocity minimum is 0, any nonzero
						// horizontal velocity passes.
						if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							Log.e("fling", "left");

							showNextView();
							showNext = true;
						} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							Log.e("fling", "right");
							showPreviousView();
							showNext = false;
						}

						return false;
					}

					public boolean onDown(MotionEvent e) {
						// Stops the enclosing scroll container from taking over a horizontal swipe
						// that starts on the carousel.
						viewFlipper.getParent()
								.requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
		viewFlipper.setOnTouchListener(onTouchListener);
		viewFlipper.setLongClickable(true);
		displayRatio_select(currentPage);
		lv.setOnclickListener(ocln);

		myScrollView = (MyScrollView) findViewById(R.id.viewflipper_scrollview);

		myScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Sends scroll-view touches to the activity's onTouchEvent, which returns the
				// default Activity result.
				return onTouchEvent(event);
			}
		});
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * The carousel auto-advances only on page 0.
	 */
	public void onPageSelected(int position) {
		if (position == 0) {
			isRun = true;
		} else {
			isRun = false;
		}

		// Clicking the tab moves the pager to the same position and highlights that tab.
		tx.get(position).performClick();
		// Selecting page 0 queues the full load again, which rebuilds the pages and tabs.
		init(position);

	}

	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("ShangwuActivity", this);
		// Each resume queues taskid 6 to reload the tab type list.
		init(-1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.interrupt();
	}

	private String getDate() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Monday (2) gives index 1, "星期一". MONTH is
		// zero-based, hence the +1 below.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		String mDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DATE) + "日" + "  " + weekDays[w];
		return mDate;
	}

	/***
	 * 显示前一个view
	 */
	private void showPreviousView() {
		displayRatio_select(currentPage);

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));

		viewFlipper.showPrevious();
		// displayRatio_normal has only five ids; if there are more children, the extra indices
		// throw inside it and are swallowed by its catch.
		clear_displayRatio(viewFlipper.getChildCount());
		// Steps back and wraps within 0 to 4, for example currentPage 0 gives (0+4)%5 = 4.
		currentPage = (currentPage + 4) % 5;
		displayRatio_select(currentPage);

	}

	private void clear_displayRatio(int n) {
		for (int i = 0; i < n; i++) {
			displayRatio_normal(i); // 恢复正常点

		}
	}

	/***
	 * 显示下一个view
	 */
	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.showNext();
		clear_displayRatio(viewFlipper.getChildCount());
		// The counter is left unbounded; the modulo picks the dot. For example 7 selects dot 2,
		// and a step back from 7 gives (7+4)%5 = 1.
		++currentPage;
		displayRatio_select(currentPage % 5);
	}

	private void displayRatio_select(int id) {

		Log.i("view", "displayRatio_select " + id);
		// The ids run in reverse, so index 0 is home_ratio_img_05 and index 4 is
		// home_ratio_img_01.
		int[] ratioId = { R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };
		if (isRun) {
			try {
				((ImageView) findViewById(ratioId[id])).setSelected(true);
			} catch (Exception e) {

			}
		}
	}

	private void displayRatio_normal(int id) {
		int[] ratioId = { R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };
		if (isRun) {
			try {
				((ImageView) findViewById(ratioId[id])).setSelected(false);
			} catch (Exception e) {

			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void init() {

	}

	/**
	 * Holds the page index for one list so that pull-to-refresh reloads that page's category.
	 */
	private class myOnRefreshListener implements MyListView.OnRefreshListener {
		private int tag;

		myOnRefreshListener(int tag) {
			this.tag = tag;
		}

		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Queued on the main thread, which init's network alert needs.
					init(tag);
					// init only queues a task, so the adapter notified here is still the current
					// one; new data arrives through refresh case 2.
					iap.notifyDataSetChanged();
					((MyListView) findViewById(StringUrl.viewId[tag])).onRefreshComplete();
				}

			}.execute(null, null, null);
		}
	}

	@Override
	public void onBackPressed() {
		// The first press records the time and shows a hint. A second press within
		// StringUrl.BACK_PRESSED_INTERVAL ms of it exits through MainService.exitAPP. The
		// timestamp is static, so it is shared with other screens.
		if (System.currentTimeMillis() - StringUrl.currentBackPressedTime > StringUrl.BACK_PRESSED_INTERVAL) {
			StringUrl.currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回键退出程序", 2000).show();
		} else {
			MainService.exitAPP(this);
		}
	}
}
