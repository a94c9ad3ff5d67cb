/*
 * Menu screen: a grid of eight icons in which each position opens a feature screen or shows a
 * message. onCreate calls init to start MainService or show the network alert, builds an
 * ImageAdapter over mImageIds, and registers the activity in MainService.allActivity under
 * "MenuAcitivity"; onDestroy removes that entry. Back presses are paired through
 * StringUrl.currentBackPressedTime, so a second press within StringUrl.BACK_PRESSED_INTERVAL exits
 * through MainService.exitAPP.
 */
package com.renritor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.entity.Tubiao;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.NetUtil;
import com.dorraro.util.StringUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MenuAcitivity extends Activity implements IDisActivity {

	public static final int REFRESH_HOME = 7;
	private GridView gridview;

	/**
	 * The grid shows icons in this array order, and the click switch follows the same positions: 0
	 * is login, 1 ShoucangActivity, 2 SearchActivity, 3 FeedbackActivity, 4 the version toast, 5
	 * the local alert dialog, 6 GuanyuActivity and 7 ErWeimaActivity.
	 */
	private int[] mImageIds = new int[] { R.drawable.ic_1, R.drawable.ic_2,
			R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6,
			R.drawable.ic_7, R.drawable.ic_8 };
	public View process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init runs before setContentView because it only starts the service or shows a dialog and
		// needs no views.
		init();
		setContentView(R.layout.layout_menu);

		// 获取GridView组件
		gridview = (GridView) findViewById(R.id.gridview1);

		// 为GridView设置Adapter对象
		ImageAdapter adapter = new ImageAdapter(mImageIds, MenuAcitivity.this);
		gridview.setAdapter(adapter);
		MainService.allActivity.put("MenuAcitivity", MenuAcitivity.this);
		// 添加事件侦听器
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				switch (position) {
				case 0:
					// Logged in means USER_ID > 0; a user who is already logged in only gets a
					// toast.
					if (StringUrl.USER_ID > 0) {
						Toast.makeText(MenuAcitivity.this.getApplicationContext(), "已登录",
								300).show();
					} else {
						Intent in = new Intent(MenuAcitivity.this, LoginActivity.class);
						startActivity(in);
					}
					break;
				case 1:
					// Opening ShoucangActivity requires a login; otherwise the login screen opens
					// after a toast.
					if (StringUrl.USER_ID > 0) {
						startActivityForResult(new Intent(MenuAcitivity.this,
								ShoucangActivity.class), 0);
					} else {
						Toast.makeText(getApplicationContext(), "未登录，请先登录",
								300).show();
						Intent in = new Intent(MenuAcitivity.this, LoginActivity.class);
						startActivity(in);
					}
					break;
				case 2:
					startActivityForResult(new Intent(MenuAcitivity.this,
							SearchActivity.class), 0);
					break;
				case 3:
					startActivityForResult(new Intent(MenuAcitivity.this,
							FeedbackActivity.class), 0);
					break;
				case 4:
					try {
						// Waits a random 1000 to 2999 ms before showing the toast: nextInt(2000)
						// gives 0 to 1999, and 1000 is added.
						Thread.sleep(new Random().nextInt(2000) + 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Toast.makeText(getApplicationContext(), "已是最新版本",
							300).show();
					break;
				case 5:
					// Calls this class's static AlertNetError, which shows R.string.banben, not
					// MainService.AlertNetError.
					AlertNetError(MenuAcitivity.this);
					break;
				case 6:
					startActivityForResult(new Intent(MenuAcitivity.this,
							GuanyuActivity.class), 0);
					break;
				case 7:
					startActivityForResult(new Intent(MenuAcitivity.this,
							ErWeimaActivity.class), 0);
					break;
				}
			}
		});
	}

	// 定义适配器
	class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Tubiao> tubiao = new ArrayList<Tubiao>();

		/**
		 * Builds one Tubiao per entry of the enclosing mImageIds, so the item count matches the
		 * eight click positions.
		 */
		public ImageAdapter(int[] images, Context context) {
			// 初始化数据
			inflater = LayoutInflater.from(context);
			for (int i = 0; i < mImageIds.length; i++) {

				Tubiao tb = new Tubiao(mImageIds[i]);
				tubiao.add(tb);
			}
		}

		@Override
		public int getCount() {
			// 获取图片的数目
			return tubiao != null ? tubiao.size() : 0;
		}

		// 获取图片对象
		public Object getItem(int position) {
			// Returns the position itself rather than the Tubiao at that position.
			return position;
		}

		// 获取图片ID
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New views are inflated once and keep a ViewHolder in their tag, so findViewById runs
			// only for new views. Recycled views still have their scale type, padding and image
			// set again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.picture_tubiao, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.image.setPadding(8, 8, 8, 8);

			viewHolder.image.setImageResource(tubiao.get(position)
					.getImageId());

			return convertView;
		}
	}

	class ViewHolder {
		public ImageView image;
	}

	// 实现初始化功能的方法
	public void init() {
		if (NetUtil.checkNet(MenuAcitivity.this)) {
			Intent intent = new Intent("com.swl.Logic.MainService");
			startService(intent);
		} else {
			MainService.AlertNetError(MenuAcitivity.this);
		}
	}

	public static void AlertNetError(Context context) {
		AlertDialog.Builder abBuilder = new AlertDialog.Builder(context);
		abBuilder.setMessage(R.string.banben);
		abBuilder.create().show();
	}

	@Override
	public void refresh(Map<String, Object> map) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.allActivity.remove("MenuAcitivity");
	}

	@Override
	public void onBackPressed() {

		// The first press, or any press more than BACK_PRESSED_INTERVAL ms after the last recorded
		// one, only records the time and shows a hint; a press inside the interval exits. For
		// example, with a 2000 ms interval, presses at t and t+1500 exit, while at t+2500 the
		// second press only restarts the timer.
		if ((System.currentTimeMillis() - StringUrl.currentBackPressedTime) > StringUrl.BACK_PRESSED_INTERVAL) {
			StringUrl.currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(MenuAcitivity.this, "再按一次返回键退出程序", 2000).show();
		} else { // 退出程序
			MainService.exitAPP(MenuAcitivity.this);
		}

	}

}
