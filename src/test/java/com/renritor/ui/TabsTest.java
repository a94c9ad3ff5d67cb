/*
 * Drives the list tabs. Each tab opens through openTab and shows first-page rows, a banner flipper
 * moved by a timer thread, and category tabs backed by a ViewPager with a pull-to-refresh
 * MyListView. The helpers build touch sequences for the banner fling and the list pull, and they
 * read rows through the wrapped adapter. Every test ends by closing the app and checking that the
 * tab's timer thread stops.
 */
package com.renritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorraro.util.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsTest extends AppTest {

	private static ListAdapter rowsOf(MyListView list) {
		// MyListView's adapter is a HeaderViewListAdapter; counts and row views come from the
		// wrapped adapter so that header views are not counted as rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the tab of category 1 and waits for that page's list; returns the list. */
	private static MyListView openCategory(Activity tab) {
		((LinearLayout) tab.findViewById(R.id.te)).getChildAt(1).performClick();
		MyListView list = (MyListView) tab.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, ((ViewPager) tab.findViewById(R.id.vPager_Sc)).getCurrentItem());
		return list;
	}

	private static void pull(MyListView list) {
		long t = SystemClock.uptimeMillis();
		// A down at y 0, moves to 300 and then 900, and an up at 900 form one long downward drag;
		// it is fed to onTouchEvent directly, skipping dispatch.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Closing the app destroys the tab, which ends the tab's banner timer. */
	private static void timerEndsWithTab(Thread timer) throws InterruptedException {
		assertTrue(timer.isAlive());
		app.pause().stop().destroy();
		// Closing the app destroys the tab; the join gives the timer up to 5 s to stop before
		// isAlive is checked.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	private static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// A down, a midpoint move and an up are sent through dispatchTouchEvent so the flipper's
		// own gesture handling runs; from 300 to 100 shows the next child, and from 100 to 300
		// goes back.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void shangwuLoadsTabsBannerNewsPagesAndRefreshes() throws InterruptedException {
		Activity tab = openTab(R.id.radio_topic);
		LinearLayout rows = rows(tab);

		LinearLayout tabs = (LinearLayout) tab.findViewById(R.id.te);
		assertEquals(5, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(10, rows.getChildCount());
		assertEquals("年末商务礼品市场需求回暖",
				((TextView) rows.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
		// All four banner images must be loaded once setup returns.
		for (int id : new int[] { R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5 }) {
			assertTrue(loaded((ImageView) tab.findViewById(id)));
		}

		// A row opens the news page with its id.
		rows.getChildAt(0).performClick();
		Intent news = next(tab);
		assertEquals(NewsPubActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("101", news.getStringExtra("id"));

		// The banner flips on a fling and on its own.
		ViewFlipper flipper = (ViewFlipper) tab.findViewById(R.id.mViewFliper_vf);
		fling(flipper, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		// The dot indicator follows the flipper: child 1 selects home_ratio_img_04.
		assertTrue(tab.findViewById(R.id.home_ratio_img_04).isSelected());
		fling(flipper, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// After the fling back to child 0, the timer alone must flip to child 1.
		waitFor(() -> flipper.getDisplayedChild() == 1);

		// A category tab loads that category's list.
		MyListView list = openCategory(tab);
		ListAdapter first = rowsOf(list);
		assertEquals(3, first.getCount());
		assertEquals("年末商务礼品市场需求回暖",
				((TextView) first.getView(0, null, list).findViewById(R.id.list_item_title)).getText().toString());

		// Pulling the list down reloads it.
		pull(list);
		// The reload is detected by a new adapter object, not by the count, since the refreshed
		// page again has three rows.
		waitFor(() -> rowsOf(list) != first);
		assertEquals(3, rowsOf(list).getCount());
		timerEndsWithTab(((ShangwuActivity) tab).thread);
	}

	/**
	 * Checks a list tab: eight rows on page one, the given row opens the detail screen with its id,
	 * a row of the first category page opens it too and each row shows its own VIP badge; pulled
	 * down with no network, that page warns and still reloads.
	 */
	private static Activity rowsOpen(int radioId, Class<?> detail, int row, String id) {
		Activity tab = openTab(radioId);
		assertEquals(8, rows(tab).getChildCount());
		rows(tab).getChildAt(row).performClick();
		Intent intent = next(tab);
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));

		MyListView list = openCategory(tab);
		ListAdapter page = rowsOf(list);
		assertEquals(2, page.getCount());
		// The click position is one more than the row index passed as id, which allows for the
		// list's header view.
		list.performItemClick(page.getView(1, null, list), 2, 1);
		assertEquals(detail.getName(), next(tab).getComponent().getClassName());
		assertEquals(R.drawable.vip, badge(page.getView(0, null, list)));
		assertNotEquals(R.drawable.vip, badge(page.getView(1, null, list)));

		// With no active network, the pull still replaces the adapter, and a dialog titled
		// net_err_title is shown.
		shadowOf(tab.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pull(list);
		waitFor(() -> rowsOf(list) != page);
		assertEquals(tab.getString(R.string.net_err_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return tab;
	}

	@Test
	public void qiyeRowsOpenCompanyDetail() throws InterruptedException {
		// Companies open QiyeMsg, and the first row's id is 201.
		timerEndsWithTab(((QiyeActivity) rowsOpen(R.id.radio_pic, QiyeMsg.class, 0, "201")).thread);
	}

	@Test
	public void productRowsOpenProductDetail() throws InterruptedException {
		timerEndsWithTab(((ProductActivity) rowsOpen(R.id.radio_follow, ProMsg.class, 0, "301")).thread);
	}

	@Test
	public void gongqiuRowsShowOfferPictureAndOpenOfferDetail() throws InterruptedException {
		// For offers the second row is tapped, id 402; row 0 shows the wanted picture and row 1
		// the supplied picture.
		Activity tab = rowsOpen(R.id.radio_vote, GongqiuMsg.class, 1, "402");
		ImageView wanted = (ImageView) rows(tab).getChildAt(0).findViewById(R.id.list_item_pic);
		ImageView supplied = (ImageView) rows(tab).getChildAt(1).findViewById(R.id.list_item_pic);
		assertEquals(R.drawable.qiugoutupian, shadowOf(wanted.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.gongyingtupian, shadowOf(supplied.getDrawable()).getCreatedFromResId());
		timerEndsWithTab(((GongqiuActivity) tab).thread);
	}
}
