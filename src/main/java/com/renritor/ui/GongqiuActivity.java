/*
 * Runs a supply-and-demand screen with a category bar of TextViews over a ViewPager of list pages,
 * a five-image carousel with dot indicators, and a news list. init(pag) adds a Task to
 * MainService.allTask, and refresh handles replies by taskid: 1 builds the bar, carousel and news,
 * 2 fills one page's MyListView, and 6 replaces the category list. StringUrl.listtype is static
 * state that Daohang, init and refresh read or replace. The timer thread posts SHOW_NEXT to
 * mHandler every four seconds while isRun is true, and thread1 downloads five bitmaps and posts
 * them as REFRESH_GQ.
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
import com.dorraro.adapter.InitGongqiuAdapter;
import com.dorraro.adapter.MyPageAdapter;
import com.dorraro.entity.Maimai;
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

public class GongqiuActivity extends Activity implements IDisActivity,
		ViewPager.OnPageChangeListener {
	/**
	 * A fling moves the carousel only when horizontal travel exceeds 50 pixels; with a minimum
	 * velocity of 0, any nonzero horizontal speed qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private ViewFlipper viewFlipper;
	private GestureDetector mGestureDetector;
	/**
	 * Holds one TextView per entry of StringUrl.listtype in list order, so position i here matches
	 * page i of vPager_Sc in onPageSelected and getViewInt.
	 */
	public List<TextView> tx = null;
	private ViewPager vPager_Sc;
	private List<View> pageList;
	private MyScrollView myScrollView;
	private View progress;
	private MyPageAdapter mAdapter;
	private ImageView iv1, iv2, iv3, iv4, iv5;

	private InitGongqiuAdapter iap;
	private LinearLayoutForListView lv = null;
	private boolean showNext = true;// 记录滑动方向。默认为向右滑动。
	private boolean isRun = false;// 轮播图运行和停止标记。只有第一页运行轮播图。
	private int currentPage = 0;// 当前轮播图位置。

	private final int SHOW_NEXT = 9;// 轮播图切换到下一张的消息
	protected static final int REFRESH_GQ = 10;
	private MyListView mlv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gongqiu);
		// The timer starts before any data arrives. It only posts messages once isRun is true, and
		// onDestroy stops it.
		thread.start();
		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		progress = findViewById(R.id.progress);
		vPager_Sc.setFocusable(false);
		vPager_Sc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		vPager_Sc.setOnPageChangeListener(this);
		// pag 0 is the first-load request: it sends name "全部" with taskid 1, which refresh answers
		// by building the whole screen.
		init(0);

	}

	private void setPageAdapter() {
		pageList = PageDataUtil.getPageList(this);
		this.mAdapter = new MyPageAdapter(pageList);
		vPager_Sc.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds tx and the bar from StringUrl.listtype after clearing the container, and replaces
	 * the pager's pages through setPageAdapter; a tab click finds its page by label text through
	 * getViewInt and moves the pager there.
	 */
	private void Daohang() {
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

			txt.setId(StringUrl.listtype.get(i).getId());
			txt.setTextSize(15);
			tx.add(txt);
			ll.addView(txt, params);
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vPager_Sc.setCurrentItem(getViewInt(((TextView) v)
							.getText().toString()));

				}

			});

		}
	}

	/**
	 * pag picks the request: 0 and -1 both send "全部", but as taskid 1 and 6, while a positive pag
	 * sends that category's name with taskid 2. For example, pag 3 sends
	 * StringUrl.listtype.get(3).getName() and taskid 2.
	 */
	public void init(int pag) {
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			this.startService(intent);
		} else {
			MainService.AlertNetError(this);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "1");
		params.put("FenLei", "供求");
		params.put("name", pag <= 0 ? "全部" : StringUrl.listtype.get(pag)
				.getName());
		map.put("params", params);
		// refresh case 2 reads "pag" from the map it receives to know which page's list to fill.
		map.put("pag", pag);
		map.put("activity", "GongqiuActivity");
		map.put("taskid", pag == 0 ? 1 : (pag == -1) ? 6 : 2);
		map.put("tag", StringUrl.tag += 1);
		Task task = new Task(0, map);
		MainService.allTask.add(task);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Map<String, Object> map) {
		progress.setVisibility(View.GONE);
		Distribution dis = new Distribution();
		String info = (String) map.get("info");
		int taskid = (Integer) map.get("taskid");
		switch (taskid) {
		case 1:// 初始化，加载导航、第一页列表和轮播图

			// The reply carries two lists: "SDH" becomes the shared category list and "XW" holds
			// the news rows.
			Map<String, List> listmap = dis.getGongqiu(info);
			StringUrl.listtype = listmap.get("SDH");
			ArrayList<HashMap<String, Object>> arlist = (ArrayList<HashMap<String, Object>>) listmap
					.get("XW");
			Daohang();
			tx.get(0).setBackgroundResource(R.drawable.slidebar);
			tx.get(0).setTextColor(Color.WHITE);
			// 设置轮播图开始运行；在InitView之前，让它选中第一个点
			isRun = true;
			InitView();
			// InitView looks up lv, which InitNews then sets the adapter on, so these two calls
			// cannot be swapped.
			InitNews(arlist);
			// ImageFind looks up iv1 to iv5 before starting the download whose result mHandler
			// writes into them.
			ImageFind();

			break;

		case 2:// 刷新某一页的列表
			int pag = (Integer) map.get("pag");
			// StringUrl.viewId maps a page index to the id of that page's MyListView.
			mlv = (MyListView) findViewById(StringUrl.viewId[pag]);
			mlv.setOnItemClickListener(oclt);
			List<Maimai> listMaimai = Maimai.getMaimai("Products", info);

			iap = new InitGongqiuAdapter(this, listMaimai);
			mlv.setAdapter(iap);

			// The listener keeps pag, so a pull to refresh re-requests the same category.
			mlv.setonRefreshListener(new myOnRefreshListener(pag));
			break;

		case 6:
			// Only the shared list changes here; the tabs are redrawn only when case 1 calls
			// Daohang.
			StringUrl.listtype = dis.getShangdaohang(info);
			break;
		}

	}

	/**
	 * Loops with a four-second sleep and posts SHOW_NEXT only while isRun is true. An interrupt
	 * from onDestroy makes the current or next sleep throw, and the thread returns.
	 */
	Thread thread = new Thread() {
		@Override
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
	 * Created along with the activity on the main thread, so the Handler processes the timer and
	 * download messages there, where views may be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:
				showNextView();
				break;
			case REFRESH_GQ:
				@SuppressWarnings("unchecked")
				List<Bitmap> lb=(List<Bitmap>) msg.obj;
				iv1.setImageBitmap(lb.get(0));
				iv2.setImageBitmap(lb.get(1));
				iv3.setImageBitmap(lb.get(2));
				iv4.setImageBitmap(lb.get(3));
				iv5.setImageBitmap(lb.get(4));
			}
		}
	};

	/**
	 * Maps each row's "name", "photo" and "datetime" values to the title, picture and date views
	 * of R.layout.list_item.
	 */
	public void InitNews(ArrayList<HashMap<String, Object>> arlist) {

		AdapterForLinearLayout layoutAdapter = new AdapterForLinearLayout(this,
				arlist, R.layout.list_item, new String[] { "name", "photo",
						"datetime" }, new int[] { R.id.list_item_title,
						R.id.list_item_pic, R.id.list_item_date });
		lv.setAdapter(layoutAdapter);
	}

	/**
	 * Shows today's date, installs the gesture detector on the flipper, marks the current dot,
	 * wires news clicks, and forwards scroll-view touches to onTouchEvent.
	 */
	public void InitView() {

		viewFlipper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);
		TextView date_TextView = (TextView) findViewById(R.id.home_date_tv);
		date_TextView.setText(getDate());
		lv = (LinearLayoutForListView) findViewById(R.id.ListView01);
		// 轮播图的手势判断器
		mGestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					// 滑动
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					// 长按
					@Override
					public void onLongPress(MotionEvent e) {
					}

					// 快速滑动
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						Log.e("view", "onFling");
						// For example, a drag from x 300 to x 200 travels 100, more than 50, so
						// the next image is shown; the mirrored drag shows the previous one.
						if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							// Fling left
							Log.e("fling", "left");
							showNextView();
							showNext = true;
						} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							// Fling right
							Log.e("fling", "right");

							showPreviousView();
							showNext = false;
						}
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						// Stops the parent from intercepting the rest of this gesture, so
						// horizontal swipes reach the flipper.
						viewFlipper.getParent()
								.requestDisallowInterceptTouchEvent(true);
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

				});

		viewFlipper.setOnTouchListener(onTouchListener);
		// Since onDown returns false, the touch listener does not consume ACTION_DOWN; being
		// long-clickable lets the flipper's own onTouchEvent consume it, so later move and up
		// events still arrive and flings are detected.
		viewFlipper.setLongClickable(true);

		displayRatio_select(currentPage);

		lv.setOnclickListener(ocln);

		myScrollView = (MyScrollView) findViewById(R.id.viewflipper_scrollview);
		myScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		});
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The carousel runs only on page 0. performClick highlights the matching tab, and
		// init(position) requests that page; for position 0 this is the full taskid 1 reload.
		isRun = position == 0;
		tx.get(position).performClick();
		init(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("GongqiuActivity", this);
		// Each resume re-registers the activity and sends a taskid 6 request that refreshes only
		// the category list.
		init(-1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.interrupt();
	}

	private AdapterView.OnItemClickListener oclt = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Expects each row view's tag to be the item id as a String, which is passed to
			// GongqiuMsg as "id"; the news rows below use the same hand-off.
			String id = (String) view.getTag();

			Bundle data = new Bundle();
			data.putString("id", id);
			Intent intent = new Intent(GongqiuActivity.this, GongqiuMsg.class);
			intent.putExtras(data);
			startActivity(intent);

		}
	};
	private View.OnClickListener ocln = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String id = (String) v.getTag();
			Bundle data = new Bundle();
			data.putString("id", id);
			Intent intent = new Intent(GongqiuActivity.this, GongqiuMsg.class);
			intent.putExtras(data);
			startActivity(intent);

		}

	};

	/**
	 * Returns the index of the first tab whose text equals si, or 0 when none matches, and also
	 * updates tab highlighting through bg.
	 */
	public int getViewInt(String si) {

		int index = 0;
		for (int i = 0; i < tx.size(); i++) {
			if (tx.get(i).getText().toString().equals(si)) {
				index = i;
				break;
			}
		}
		bg(si);
		return index;
	}

	protected void bg(String si) {
		// Every tab whose text equals si is highlighted and all others are reset.
		for (TextView t : tx) {
			if (t.getText().toString().equals(si)) {
				t.setBackgroundResource(R.drawable.slidebar);
				t.setTextColor(Color.WHITE);
			} else {
				t.setBackgroundResource(R.color.transparent);
				t.setTextColor(Color.BLACK);
			}
		}

	}

	/**
	 * 获取今天：年月日星期几
	 * 
	 * @return
	 */
	private String getDate() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays; for example
		// Wednesday, 4, gives 3 and "星期三". MONTH is zero-based, hence the + 1 below.
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		String mDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DATE) + "日  " + weekDays[w];
		return mDate;
	}

	/**
	 * 上翻页，上一张图片
	 */
	private void showPreviousView() {
		displayRatio_select(currentPage);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		viewFlipper.showPrevious();
		// Clears as many dots as the flipper has children; indices past 4 fail inside the try in
		// displayRatio_normal and change nothing.
		clear_displayRatio(viewFlipper.getChildCount());
		// Wraps the index backward within 0 to 4. For example, currentPage 0 becomes (0 + 4) % 5 = 4.
		displayRatio_select(currentPage = (currentPage + 4) % 5);
	}

	private void clear_displayRatio(int length) {
		for (int i = 0; i < length; i++) {
			displayRatio_normal(i);
		}
	}

	/**
	 * 下翻页，下一张图片
	 */
	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.showNext();
		clear_displayRatio(viewFlipper.getChildCount());
		// Only the remainder is used, and currentPage itself grows until a backward fling wraps
		// it. For example, 4 becomes 5, and 5 % 5 = 0.
		displayRatio_select((++currentPage) % 5);
	}

	/**
	 * 当前图片轮播选中
	 * 
	 * @param id
	 */
	private void displayRatio_select(int id) {

		// The ids run in reverse, so index 0 is home_ratio_img_05 and index 4 is
		// home_ratio_img_01.
		int[] ratioId = {

				R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };

		// Nothing changes while isRun is false, so the dots stay put off page 0; an id missing
		// from the layout is caught and ignored.
		if (isRun)
			try {
				((ImageView) findViewById(ratioId[id])).setSelected(true);
			} catch (Exception e) {

			}
	}

	/**
	 * 恢复轮播未选中
	 * 
	 * @param id
	 */
	private void displayRatio_normal(int id) {

		int[] ratioId = {

				R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };

		if (isRun)
			try {
				((ImageView) findViewById(ratioId[id])).setSelected(false);
			} catch (Exception e) {

			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void init() {

	}

	private class myOnRefreshListener implements MyListView.OnRefreshListener {

		private int tag = 0;

		myOnRefreshListener(int tag) {
			this.tag = tag;
		}

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The one-second wait runs on AsyncTask's background thread, so the main
						// thread is not blocked.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// This only queues a task, on the main thread that init's network alert needs.
					// The new list arrives later through refresh case 2, which installs a fresh
					// adapter.
					init(tag);
					iap.notifyDataSetChanged();
					((MyListView) findViewById(StringUrl.viewId[tag])).onRefreshComplete();
				}

			}.execute(null, null, null);
		}

	}

	Thread thread1 = new Thread() {

		@Override
		public void run() {
			List<Bitmap> lb=new ArrayList<Bitmap>();
			// Fetches StringUrl.listphoto entries 15 to 19 on this background thread, so the list
			// must hold at least 20 entries; entry 15 ends up in iv1 and entry 19 in iv5.
			for (int i = 15; i < 20; i++) {
				Bitmap bitmap = StringUrl
						.getBitmapFromServer(StringUrl.listphoto
								.get(i));
				lb.add(bitmap);
				}
			Message msg=new Message();
			msg.what=REFRESH_GQ;
			msg.obj=lb;
			mHandler.sendMessage(msg);
			
		}
	};

	public void ImageFind() {
		iv1 = (ImageView) findViewById(R.id.img_1);
		iv2 = (ImageView) findViewById(R.id.img_2);
		iv3 = (ImageView) findViewById(R.id.img_3);
		iv4 = (ImageView) findViewById(R.id.img_4);
		iv5 = (ImageView) findViewById(R.id.img_5);

		new Thread(thread1).start();
	}
	@Override
	public void onBackPressed() {

		// A press more than BACK_PRESSED_INTERVAL milliseconds after the last recorded one only
		// records the time and shows the hint; a second press within that interval calls
		// MainService.exitAPP.
		if (System.currentTimeMillis() - StringUrl.currentBackPressedTime > StringUrl.BACK_PRESSED_INTERVAL) {
			StringUrl.currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回键退出程序", 2000).show();
		} else {
			MainService.exitAPP(this);
		}
	}
}
