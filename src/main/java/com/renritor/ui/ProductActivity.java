/*
 * Runs the product home screen: a category tab strip tied to a ViewPager, a five-image banner in a
 * ViewFlipper with dot indicators, a news list, and per-category product lists. Each load goes
 * through init(int), which queues a task on MainService.allTask. The request's taskid depends on
 * the argument: 0 gives 1 (full load), -1 gives 6 (category refresh), and any other value gives 2
 * (one page's products). refresh dispatches on that taskid and builds or fills the views. The
 * carousel thread and the banner download reach the UI thread only through messages to mHandler.
 * Selecting a page resets the carousel flag and requests that page's products, so tabs, pages and
 * StringUrl.listtype must share one order.
 */
package com.renritor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.adapter.AdapterForLinearLayout;
import com.dorraro.adapter.InitProAdapter;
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

public class ProductActivity extends Activity implements IDisActivity,
		OnPageChangeListener {

	public List<TextView> tx = null;
	private LinearLayoutForListView newsListView = null;
	/**
	 * A fling must move more than 50 pixels horizontally; with a velocity threshold of 0, any
	 * nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	protected static final int REFRESH_PRO = 30;
	private boolean showNext = true;
	/**
	 * The carousel and all dot updates run only while this is true. The first full load sets it,
	 * and onPageSelected makes it true only on page 0.
	 */
	private boolean isRun = false;// 是否轮播
	/**
	 * A running count of forward flips. The dot shown is this value modulo 5, and a backward flip
	 * brings it back into the range 0 to 4.
	 */
	private int currentPage = 0;

	private final int SHOW_NEXT = 9;

	private ViewFlipper viewFlipper;

	private MyListView productListView = null;

	private MyScrollView myScrollView;

	private GestureDetector mGestureDetector;

	private ViewPager vPager_Sc;
	private MyPageAdapter mAdapter;
	private List<View> pageList;
	private View progress;
	private ImageView bannerImage1;
	private ImageView bannerImage2;
	private ImageView bannerImage3;
	private ImageView bannerImage4;
	private ImageView bannerImage5;
	private InitProAdapter infoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_product);
		// The timer thread starts before any data arrives; its ticks are skipped until isRun is
		// set.
		thread.start();
		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		vPager_Sc.setFocusable(false);
		progress = findViewById(R.id.progress);
		vPager_Sc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		vPager_Sc.setOnPageChangeListener(this);
		init(0);
	}
	/**
	 * Replaces the pager's pages with a fresh list from PageDataUtil each time the tabs are
	 * rebuilt.
	 */
	private void setPageAdapter() {
		pageList = PageDataUtil.getPageList(this);
		mAdapter = new MyPageAdapter(pageList);
		vPager_Sc.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds one tab per entry of StringUrl.listtype, in list order, using the entry's id as the
	 * view id. A click looks up the tab's index by its text and shows that pager page.
	 */
	private void Daohang() {

		setPageAdapter();
		LinearLayout ll = (LinearLayout) findViewById(R.id.te);
		ll.removeAllViews();
		tx = new ArrayList<TextView>();
		for (int i = 0; i < StringUrl.listtype.size(); i++) {
			TextView txt = new TextView(this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = 8;
			params.rightMargin = 8;
			txt.setText(StringUrl.listtype.get(i).getName());
			txt.setBackgroundResource(R.color.transparent);
			txt.setTextColor(Color.BLACK);
			txt.setGravity(Gravity.CENTER);
			txt.setId(StringUrl.listtype.get(i).getId());
			txt.setTextSize(15F);
			tx.add(txt);
			ll.addView(txt, params);
			txt.setOnClickListener(new OnClickListener() {
				// 自定义txt的监听器
				@Override
				public void onClick(View v) {
						vPager_Sc
								.setCurrentItem(getViewInt(((TextView) v)
										.getText().toString()));			
				}

		
			});

		}

	}

	/**
	 * Returns the index of the first tab whose text equals name, or 0 when none matches. It also
	 * highlights that tab through bg as a side effect.
	 */
	public int getViewInt(String name){
		int view_id = 0;
		for (int i = 0; i < tx.size(); i++) {
			if (tx.get(i).getText().toString().equals(name)) {
				view_id = i;
				break;
			}
		}
		bg(name);
		return view_id;
	}

	/**
	 * Every tab whose text equals the string gets the slidebar background and white text; all
	 * others are reset. Duplicate names are all highlighted.
	 */
	protected void bg(String string) {

		for (TextView t : tx) {
			if (t.getText().toString().equals(string)) {
				t.setBackgroundResource(R.drawable.slidebar);
				t.setTextColor(Color.WHITE);
			} else {
				t.setBackgroundResource(R.color.transparent);
				t.setTextColor(Color.BLACK);
			}
		}
		
	}

	public void init(int num) {
		if (NetUtil.checkNet(this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(this);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "1");
		params.put("FenLei", "分类");
		// Both 0 and -1 request the "全部" list. Any other num is an index into listtype, so it must
		// be below the list's size.
		params.put("name", num<=0?"全部":StringUrl.listtype.get(num).getName());
		map.put("params", params);
		map.put("pag", num);
		map.put("activity", "ProductActivity");
		// For example, init(-1) queues taskid 6, init(0) queues taskid 1, and init(3) queues
		// taskid 2 with "pag" 3.
		map.put("taskid", num == 0 ? 1 : num == -1 ? 6 : 2);
		map.put("tag", ++StringUrl.tag);
		Task task = new Task(0, map);
		MainService.allTask.add(task);
	}

	@Override
	public void refresh(Map<String, Object> map) {
		progress.setVisibility(View.GONE);
		Distribution dis = new Distribution();
		int taskid = (Integer) map.get("taskid");
		String info = (String) map.get("info");
		switch (taskid) {
		case 1:
			
			Map<String, List> listmap = dis.getMaimai(info);

			// The parsed reply holds the category list under "SDH" and the news rows under "XW".
			// The categories replace the shared listtype before the tabs are built from it.
			StringUrl.listtype = listmap.get("SDH");
			ArrayList<HashMap<String, Object>> arlist = (ArrayList<HashMap<String, Object>>) listmap
					.get("XW");

			Daohang();
			// Highlights the first tab, which requires at least one category.
			tx.get(0).setBackgroundResource(R.drawable.slidebar);
			tx.get(0).setTextColor(Color.WHITE);
			
			// Set before InitView, so that it highlights the first dot.
			isRun = true;
			InitView();
			InitNews(arlist);

			ImageFind();
			break;
			
		case 2:
			int pag = (Integer) map.get("pag");
			// "pag" picks this page's list view from StringUrl.viewId. Each reply replaces
			// infoAdapter and binds a refresh listener for the same page.
			productListView = (MyListView) findViewById(StringUrl.viewId[pag]);
			productListView.setOnItemClickListener(oclt);
			List<Maimai> listMaimai = Maimai.getMaimai("Products", info);
			infoAdapter = new InitProAdapter(this,listMaimai);
			productListView.setAdapter(infoAdapter);
			productListView.setonRefreshListener(new myOnRefreshListener(pag));
			
			break;
		case 6:
			// Only the shared category list is updated; the tabs stay as they are until the next
			// full load.
			StringUrl.listtype = dis.getShangdaohang(info);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds the rows' "name", "photo" and "datetime" values to the title, picture and date views
	 * of list_item, in that order.
	 */
	public void InitNews(ArrayList<HashMap<String, Object>> arlist) {
		AdapterForLinearLayout layoutAdapter = new AdapterForLinearLayout(this,
				arlist, R.layout.list_item, new String[] { "name", "photo",
						"datetime" }, new int[] { R.id.list_item_title,
						R.id.list_item_pic, R.id.list_item_date });
		newsListView.setAdapter(layoutAdapter);
	}

	public void InitView() {

		viewFlipper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);

		TextView date_TextView = (TextView) findViewById(R.id.home_date_tv);
		// 显示当前日期
		date_TextView.setText(getDate());

		newsListView = (LinearLayoutForListView) findViewById(R.id.ListView01);

		// 手势识别
		mGestureDetector = new GestureDetector(new OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				Log.e("view", "onFling");
				// For example, a finger going from x 300 to x 200 gives 100 > 50 and shows the
				// next view; the mirror case shows the previous one.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					// Fling left

					Log.e("fling", "left");
					showNextView();
					showNext = true;
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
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
				// Stops the parent from intercepting the rest of this gesture, so horizontal
				// swipes reach the flipper instead of scrolling the page.
				viewFlipper.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		viewFlipper.setOnTouchListener(onTouchListener);
		viewFlipper.setLongClickable(true);

		// 显示点
		displayRatio_select(currentPage);// 首要显示画面的点高亮
		newsListView.setOnclickListener(viewClickListener);

		myScrollView = (MyScrollView) findViewById(R.id.viewflipper_scrollview);
		myScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The banner keeps rotating only on the first page. The tab click highlights the tab, and
		// init(position) reloads everything for page 0 or requests that category's products for
		// any other page.
		this.isRun = (position == 0);
		tx.get(position).performClick();
		init(position);
	}

	/**
	 * Every 4000 ms this posts SHOW_NEXT, so the flip runs on the UI thread. The loop ends when
	 * onDestroy interrupts it. Nothing is posted until isRun is set by the first full load.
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

	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("ProductActivity", this);
		init(-1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thread.interrupt();
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		Date date = new Date();
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes weekDays; Monday gives
		// 2 - 1 = 1. MONTH is zero-based, hence the + 1.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		String mDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DATE) + "日" + "  " + weekDays[w];
		return mDate;
	}

	private void showPreviousView() {
		// The next two calls clear every dot and select the new one.
		displayRatio_select(currentPage); // 点的操作
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		viewFlipper.showPrevious();
		clear_displayRatio(viewFlipper.getChildCount());
		// Adding 4 before the modulo steps back and keeps the dot index within 0 to 4:
		// currentPage 0 becomes 4.
		displayRatio_select(currentPage = (currentPage + 4)
				% 5);
	}

	private void clear_displayRatio(int n) {
		for (int i = 0; i < n; i++) {
			displayRatio_normal(i);
		}
	}

	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.showNext();

		clear_displayRatio(viewFlipper.getChildCount());// 把所有点置成正常状态
		// currentPage grows until a backward fling wraps it, and the modulo maps it onto the five
		// dots: 4 becomes 5, which is dot 0.
		displayRatio_select((++currentPage) % 5);// 让当前点高亮
	}

	@SuppressLint("ResourceAsColor")
	private void displayRatio_select(int id) {
		Log.i("view", "displayRatio_select " + id);
		// The ids are listed in reverse, so index 0 selects home_ratio_img_05. An index past 4
		// throws, and the catch swallows it, so nothing changes.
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

	@SuppressLint("ResourceAsColor") private void displayRatio_normal(int id) {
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

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:
				showNextView();
				break;// 响应自动轮播的消息
			case REFRESH_PRO:
				// Expects exactly five bitmaps, in the order thread1 downloads them.
				List<Bitmap> lb = (List<Bitmap>) msg.obj;
				bannerImage1.setImageBitmap(lb.get(0));
				bannerImage2.setImageBitmap(lb.get(1));
				bannerImage3.setImageBitmap(lb.get(2));
				bannerImage4.setImageBitmap(lb.get(3));
				bannerImage5.setImageBitmap(lb.get(4));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};

	private OnItemClickListener oclt = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag must be a String product id; ProMsg reads it back as its "id" extra.
			String id1 = (String) view.getTag();
			Intent intent = new Intent(ProductActivity.this, ProMsg.class);
			intent.putExtra("id", id1);
			startActivity(intent);
		}
	};

	private OnClickListener viewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String id1 = (String) v.getTag();
			Intent intent = new Intent(ProductActivity.this, ProMsg.class);
			intent.putExtra("id", id1);
			startActivity(intent);
		}
	};

	@Override
	public void onBackPressed() {
		// The first press only records the time and shows a toast. A second press within
		// BACK_PRESSED_INTERVAL exits the app.
		if ((System.currentTimeMillis() - StringUrl.currentBackPressedTime) > StringUrl.BACK_PRESSED_INTERVAL) {
			StringUrl.currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回键退出程序", 2000).show();
		} else {
			MainService.exitAPP(this);
		}
	}

	@Override
	public void init() {

	}

	@SuppressLint("HandlerLeak")
	public  void ImageFind(){
		bannerImage1 = (ImageView) findViewById(R.id.img_1);
		bannerImage2 = (ImageView) findViewById(R.id.img_2);
		bannerImage3 = (ImageView) findViewById(R.id.img_3);
		bannerImage4 = (ImageView) findViewById(R.id.img_4);
		bannerImage5 = (ImageView) findViewById(R.id.img_5);
		// thread1 is used only as a Runnable, so each full load starts a new Thread, and repeated
		// calls never start the same thread twice.
		new Thread(thread1).start();
				}
				Thread thread1 = new Thread() {
					@Override
					public void run() {

						List<Bitmap> lb = new ArrayList<Bitmap>();
						// Downloads entries 10 to 14 of StringUrl.listphoto, so that list must
						// hold at least 15 entries. The five bitmaps then go to mHandler, which
						// sets them on the UI thread.
						for (int i = 10; i <15 ; i++) {
							Bitmap bitmap = StringUrl.getBitmapFromServer(StringUrl.listphoto.get(i));
							lb.add(bitmap);
						}
						Message msg = new Message();
						msg.what = REFRESH_PRO;
						msg.obj = lb;
						mHandler.sendMessage(msg);
					}
				};
	private class myOnRefreshListener implements MyListView.OnRefreshListener {

		/**
		 * The pager page this list belongs to, passed back to init(tag) on each pull.
		 */
		private int tag = 0;

		myOnRefreshListener(int tag) {
			super();
			this.tag = tag;
		}

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The one-second pause runs off the main thread, so the pull indicator
						// stays visible before the reload is queued.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// init only queues the task, here on the main thread that its network alert
					// needs. The pulled list's refresh indicator therefore ends before the reply
					// has arrived.
					init(tag);
					infoAdapter.notifyDataSetChanged();
					((MyListView) findViewById(StringUrl.viewId[tag])).onRefreshComplete();
				}

			}.execute(null, null, null);
		}
	}
}
