/*
 * Shows a pager of category pages under a tab strip, plus a slideshow in a ViewFlipper, a news
 * list and five downloaded images. init builds a request map and queues a Task on
 * MainService.allTask, and refresh handles each result by its taskid. Taskid 1 builds the tabs,
 * slideshow, news list and images; taskid 2 fills the list of one page; taskid 6 replaces
 * StringUrl.listtype. The background thread and mHandler share isRun and currentPage to advance
 * the flipper every 4 s, while flings move it by hand.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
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
import com.dorraro.adapter.InitQiYeAdapter;
import com.dorraro.adapter.MyPageAdapter;
import com.dorraro.entity.Qiye;
import com.dorraro.util.Distribution;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.LinearLayoutForListView;
import com.dorraro.util.MyListView;
import com.dorraro.util.MyListView.OnRefreshListener;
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

public class QiyeActivity extends Activity implements IDisActivity,OnPageChangeListener {

	private MyPageAdapter mAdapter;
	private InitQiYeAdapter initQiYeAdapter;
	/**
	 * Message code for mHandler to put the five bitmaps posted by thread1 into iv1 to iv5.
	 */
	protected static final int REFRESH_QY = 30;
	/**
	 * One label per StringUrl.listtype entry, in the same order; a label's index is the pager
	 * position that getViewInt returns and that onPageSelected uses to find the tab.
	 */
	public List<TextView> tx = null;
	private ViewPager vPager_Sc;

	private List<Qiye> listqiye;
	private View progress;

	private LinearLayoutForListView lv = null;

	private ViewFlipper viewFlipper;
	private GestureDetector mGestureDetector;
	private boolean showNext = true;
	/**
	 * Gates both the slideshow ticks and the indicator updates; onPageSelected sets it true only
	 * on page 0.
	 */
	private boolean isRun = false;
	/**
	 * Slideshow counter: showNextView increments it without bound, and showPreviousView wraps it
	 * back into 0 to 4.
	 */
	private int currentPage = 0;
	/**
	 * A fling must travel more than 50 px horizontally; the velocity threshold of 0 lets any
	 * nonzero horizontal speed pass.
	 */
	private static final int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

	private final int SHOW_NEXT = 9;
	private MyScrollView myScrollView;
	private MyListView mlv = null;
	private List<View> pageList;
	private ImageView iv1;

	private ImageView iv2;

	private ImageView iv3;

	private ImageView iv4;

	private ImageView iv5;


	/**
	 * Forwards flipper touches to mGestureDetector, which InitView creates, so this listener must
	 * not fire before InitView has run.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return mGestureDetector.onTouchEvent(event);

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qiye);

		// The slideshow timer starts here, but it posts nothing until isRun becomes true with the
		// first taskid 1 result. onDestroy stops it.
		thread.start();

		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		progress = findViewById(R.id.progress);

		// Returning false consumes nothing, so the pager still handles its own swipes.
		vPager_Sc.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		vPager_Sc.setOnPageChangeListener(this);
		// Queues the taskid 1 request, whose result builds the tabs and the slideshow.
		init(0);

		
	}

	
	
	/**
	 * Rebuilds the page views each time Daohang runs and installs them as the pager's adapter.
	 */
	private void setPageAdapter() {
		pageList = PageDataUtil.getPageList(QiyeActivity.this);
		mAdapter = new MyPageAdapter(pageList);
		vPager_Sc.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds the tab strip from StringUrl.listtype. removeAllViews runs first so that a repeated
	 * taskid 1 result does not add the tabs twice. A click maps the tab's label back to its index
	 * and moves the pager there.
	 */
	private void Daohang() {
		setPageAdapter();
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.te);
		ll.removeAllViews();
		tx = new ArrayList<TextView>();

		for (int i = 0; i < StringUrl.listtype.size(); i++) {

			TextView txt = new TextView(QiyeActivity.this);
			LayoutParams params = new LayoutParams(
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

			txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vPager_Sc
							.setCurrentItem(getViewInt(((TextView) v).getText()
									.toString()));
				}
			});
		}
	}

	/**
	 * Linear search by label text that returns the first match, or 0 when nothing matches; with
	 * labels A, B, C and s = "C" it returns 2. It also highlights the tab through bg.
	 */
	public int getViewInt(String s) {
		int view_id = 0;
		for (int j = 0; j < tx.size(); j++) {
			if (tx.get(j).getText().toString().equals(s)) {
				view_id = j;

				break;
			}
		}
		bg(s);
		return view_id;
	}

	/**
	 * Highlights every tab whose text equals s in white on the slidebar drawable and resets the
	 * rest, so equal labels light up together.
	 */
	protected void bg(String s) {

		for (TextView t : tx) {
			if (t.getText().toString().equals(s)) {
				
				t.setBackgroundResource(R.drawable.slidebar);
				t.setTextColor(Color.WHITE);
			} else {

				t.setBackgroundResource(R.color.transparent);
				t.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * MainService is started only when the network check passes; otherwise an alert is shown. The
	 * request is queued in both cases. num 0 gives taskid 1 and num -1 gives taskid 6, both named
	 * "全部"; any other num gives taskid 2 with that category's name, so num 3 asks for
	 * listtype.get(3). "pag" carries num so that refresh case 2 can find the page's list.
	 */
	public void init(int num) {
		if (NetUtil.checkNet(QiyeActivity.this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(QiyeActivity.this);
		}
	

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "5");
		params.put("type", "1");
		params.put("FenLei", "企业");
		if (num == 0 || num == -1) {
			params.put("name", "全部");
		} else {
			params.put("name", StringUrl.listtype.get(num).getName());
		}
		map.put("params", params);
		map.put("pag", num);
		map.put("activity", "QiyeActivity");
		int  s = 0;
		if(num == 0){
			 s = 1 ;
		}else if(num == -1){
			 s = 6 ;
		}else{
			 s = 2 ;
		}
		map.put("taskid",s );
		// The shared counter is pre-incremented, so each queued request carries a new tag.
		map.put("tag", ++StringUrl.tag);
		Task task = new Task(0, map);
		MainService.allTask.add(task);

	}

	@Override
	public void refresh(Map<String, Object> map) {
		// The progress view is hidden for every taskid, including ones the switch ignores.
		progress.setVisibility(View.GONE);
		Distribution dis = new Distribution();
		int taskid = (Integer) map.get("taskid");
		String info = (String) map.get("info");
		switch (taskid) {
		case 1:
			// Distribution.getQiye splits the reply into "SDH", the categories that become the
			// tabs, and "XW", the news rows.
			Map<String, List> listmap = dis.getQiye(info);
			StringUrl.listtype = listmap.get("SDH");
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> arlist = (ArrayList<HashMap<String, Object>>) listmap
					.get("XW");
			Daohang();
			// The first tab is highlighted by hand because no click has happened yet; this needs
			// at least one category.
			tx.get(0).setBackgroundResource(R.drawable.slidebar);
			tx.get(0).setTextColor(Color.WHITE);
			// Enables slideshow ticks and indicator updates before InitView highlights the first
			// indicator; the ticks reach viewFlipper only after this method returns.
			isRun = true;
			InitView();
			InitNews(arlist);
			ImageFind();
			break;

		case 2:
			// pag is the num passed to init, and it indexes StringUrl.viewId to find that page's
			// MyListView. Each result installs a new adapter and a new refresh listener for that
			// page.
			int pag = (Integer) map.get("pag");
			mlv = (MyListView) this.findViewById(StringUrl.viewId[pag]);
		mlv.setOnItemClickListener(oclt);
			listqiye = Qiye.getQiye("Products", info);
			initQiYeAdapter = new InitQiYeAdapter(QiyeActivity.this, listqiye);
		mlv.setAdapter(initQiYeAdapter);
 		mlv.setonRefreshListener(new myOnRefreshListener(pag));
		break;
		case 6:
			// Only the category list changes here; the tabs are rebuilt at the next taskid 1
			// result.
			StringUrl.listtype = dis.getShangdaohang(info);
			break;
		
		}
	}

	/**
	 * Maps each row's "name", "photo" and "datetime" keys onto the title, picture and date views.
	 * lv comes from InitView, so InitView must run first, as it does in refresh.
	 */
	public void InitNews(ArrayList<HashMap<String, Object>> arlist) {

		AdapterForLinearLayout layoutAdapter = new AdapterForLinearLayout(this,
				arlist, R.layout.list_item, new String[] { "name", "photo",
						"datetime" }, new int[] { R.id.list_item_title,
						R.id.list_item_pic, R.id.list_item_date });
		lv.setAdapter(layoutAdapter);

	}

	/**
	 * Binds the flipper, date label and news list and wires the gestures; InitNews and the
	 * slideshow ticks depend on the views bound here.
	 */
	public void InitView() {

		viewFlipper = (ViewFlipper) this.findViewById(R.id.mViewFliper_vf);
		TextView date_TextView = (TextView) this
				.findViewById(R.id.home_date_tv);
		date_TextView.setText(getDate());

		lv = (LinearLayoutForListView) this.findViewById(R.id.ListView01);

		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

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
				// A leftward swipe of more than 50 px shows the next view, and a rightward one
				// shows the previous view; moving from x 300 to 200 gives 100 and so goes to the
				// next view.
				Log.e("view", "onFling");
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

			@Override
			public boolean onDown(MotionEvent e) {
				// Stops the parent from intercepting the gesture so that the enclosing scroll view
				// does not take the horizontal swipe.
				viewFlipper.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		viewFlipper.setOnTouchListener(onTouchListener);

		viewFlipper.setLongClickable(true);
		displayRatio_select(currentPage);
		lv.setOnclickListener(ocln);

		myScrollView = (MyScrollView) findViewById(R.id.viewflipper_scrollview);
		// Scroll view touches go to the activity's onTouchEvent, which only defers to the
		// superclass.
		myScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return QiyeActivity.this.onTouchEvent(event);
			}
		});
	}

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread.
	 * REFRESH_QY expects at least five bitmaps, assigned in order to img_1 through img_5.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:
				showNextView();
				break;
			case REFRESH_QY:
				List<Bitmap> lb = (List<Bitmap>) msg.obj;
				iv1.setImageBitmap(lb.get(0));
				iv2.setImageBitmap(lb.get(1));
				iv3.setImageBitmap(lb.get(2));
				iv4.setImageBitmap(lb.get(3));
				iv5.setImageBitmap(lb.get(4));

				break;
			}
		}
	};
	Thread thread = new Thread() {
		@Override
		public void run() {
			// This loop ends only when onDestroy interrupts it. It ticks every 4 s and posts only
			// while isRun is true; mHandler then advances the flipper on the thread that created it.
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
	 * Opens QiyeMsg for the tapped row; the row view's tag must be a String id, because it is cast
	 * and passed as the "id" extra.
	 */
	private OnItemClickListener oclt = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			String id = (String) view.getTag();
			Bundle data = new Bundle();
			data.putString("id", id);
			Intent intent = new Intent(QiyeActivity.this, QiyeMsg.class);
			intent.putExtras(data);
			startActivity(intent);

		}
	};

	
    
	/**
	 * The same route for news rows, with the tag put directly as the "id" extra.
	 */
	private OnClickListener ocln = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String id = (String) v.getTag();
		
			Intent i = new Intent(QiyeActivity.this, QiyeMsg.class);
			i.putExtra("id",id);
			startActivity(i);
			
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
		// The slideshow runs only on page 0.
		if(position == 0){
			isRun = true;
		}else{
			isRun = false;
		}
		// Clicking the tab highlights it, and init queues the page's request. Position 0 queues
		// taskid 1 again, which rebuilds the tabs and the slideshow.
		tx.get(position).performClick();
		init(position);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		MainService.allActivity.put("QiyeActivity", this);
		// Each return to this activity queues taskid 6 to reload the categories.
		init(-1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt makes sleep throw InterruptedException, and the slideshow loop then
		// returns.
		thread.interrupt();
	}

	/**
	 * Formats the date as year, month, day and weekday. DAY_OF_WEEK runs from Sunday = 1, so
	 * Wednesday (4) becomes index 3, "星期三", and MONTH is zero-based, hence the +1.
	 */
	private String getDate() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		String mDate = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DATE) + "日" + "  " + weekDays[w];
		return mDate;
	}

	/**
	 * The flip goes back one view; then every indicator up to the child count is cleared before
	 * the wrapped index is selected.
	 */
	private void showPreviousView() {
		displayRatio_select(currentPage);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		viewFlipper.showPrevious();
		clear_displayRatio(viewFlipper.getChildCount());
		// The indicator index wraps backwards and stays within 0 to 4: from 0 it becomes 4.
		displayRatio_select(currentPage = (currentPage + 4) % 5);
	}

	private void clear_displayRatio(int count) {
		for (int i = 0; i < count; i++) {
			displayRatio_normal(i);
		}
	}

	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.showNext();
		clear_displayRatio(viewFlipper.getChildCount());
		// currentPage grows until a backward fling wraps it, and % 5 maps it to indicators 0 to 4.
		// For example, 7 gives 2.
		displayRatio_select(++currentPage % 5);
	}

	/**
	 * ratioId lists the indicators in reverse, so index 0 selects home_ratio_img_05. Nothing
	 * changes while isRun is false, and lookup errors are swallowed.
	 */
	private void displayRatio_select(int id) {
		Log.i("view", "displayRatio_select "+id);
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

	/**
	 * Mirror of displayRatio_select that deselects, with the same reversed order and the same
	 * isRun gate.
	 */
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

	@Override
	public void init() {
		
	}
	
	
	

	/**
	 * Downloads the photos at listphoto indices 5 to 9 away from the main thread, then posts the
	 * five bitmaps to mHandler; listphoto therefore needs at least ten entries.
	 */
	private Thread thread1 =new Thread(){
		@Override
		public void run() {
			List<Bitmap> lb =new ArrayList<Bitmap>();
			for (int i = 5; i < 10; i++) {
				Bitmap bitmap =StringUrl.getBitmapFromServer(StringUrl.listphoto.get(i));
				lb.add(bitmap);
			}
			Message msg =new Message();
			msg.what = REFRESH_QY;
			msg.obj = lb;
			mHandler.sendMessage(msg);
			}
	};
	/**
	 * The image views are bound before the download starts, because the REFRESH_QY handling writes
	 * into them.
	 */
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
		// The first press stores the time and shows a hint; a second press within
		// BACK_PRESSED_INTERVAL exits. The timestamp lives in StringUrl, so it is shared across
		// activities.
		if (System.currentTimeMillis() - StringUrl.currentBackPressedTime > StringUrl.BACK_PRESSED_INTERVAL) {
			StringUrl.currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(QiyeActivity.this, "再按一次返回键退出程序", 2000).show();
		} else {
			MainService.exitAPP(QiyeActivity.this);
		}
	}
	
	
	
	/**
	 * Remembers the page index so that a pull-to-refresh re-queues that page's request.
	 */
	private	 class myOnRefreshListener implements OnRefreshListener{
			private int tag;

			myOnRefreshListener(int num) {
				tag = num;
			}
			@Override
			public void onRefresh() {
				// After a 1 s pause this only queues a request, on the main thread, which init's
				// network alert needs. The new list arrives later through refresh case 2, which
				// installs a new adapter; onPostExecute notifies whichever adapter is current at that
				// moment and ends the refresh of the pulled list.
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

		
					protected void onPostExecute(Void result) {
						init(tag);
						initQiYeAdapter.notifyDataSetChanged();
						((MyListView) findViewById(StringUrl.viewId[tag])).onRefreshComplete();
					}
				}.execute(null, null, null);
			}
		} 
	
	
}
