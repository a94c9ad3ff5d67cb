/*
 * Tests the menu grid and the screens it opens, against the server the tests use. It covers each
 * grid entry's target or toast, the back press that exits, the favourites list, search by kind,
 * feedback, the about screen and the QR code. A fresh menu and a started service come from the
 * @Before step. entry() and open() tap a grid position and return the started intent or the built
 * screen. Favourites are added straight over HttpUtil before their screen opens, so the list has
 * known rows.
 */
package com.renritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorraro.Logic.MainService;
import com.dorraro.util.HttpUtil;
import com.dorraro.util.StringUrl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {
	private MenuAcitivity menu;

	@Before
	public void openMenu() {
		// A running service gives the tasks queued by the screens something to run them.
		menu = Robolectric.buildActivity(MenuAcitivity.class).setup().get();
		startService();
	}

	/** Taps a grid entry and returns the intent it started, if any. */
	private Intent entry(int position) {
		((GridView) menu.findViewById(R.id.gridview1)).performItemClick(null, position, position);
		// Null when the tap started nothing, as entry 4, which only shows a toast, relies on.
		return next(menu);
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Class<T> type, int position) {
		Intent intent = entry(position);
		assertEquals(type.getName(), screen(intent));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void entriesOpenTheirScreensAndSecondBackExits() {
		// Entries 0 and 1 depend on USER_ID, so they are tapped again after it is set to 1: login
		// then only toasts that the user is logged in, and favourites opens ShoucangActivity.
		assertEquals(8, ((GridView) menu.findViewById(R.id.gridview1)).getAdapter().getCount());
		assertEquals(LoginActivity.class.getName(), screen(entry(0)));
		// While logged out, the favourites entry sends the user to login with a toast.
		assertEquals(LoginActivity.class.getName(), screen(entry(1)));
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(SearchActivity.class.getName(), screen(entry(2)));
		assertEquals(FeedbackActivity.class.getName(), screen(entry(3)));
		assertNull(entry(4));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Entry 5 starts no screen; it shows a dialog whose message is the banben string.
		entry(5);
		assertEquals(menu.getString(R.string.banben),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(GuanyuActivity.class.getName(), screen(entry(6)));
		assertEquals(ErWeimaActivity.class.getName(), screen(entry(7)));

		// Setting USER_ID directly makes the menu treat the user as logged in without asking the
		// server.
		StringUrl.USER_ID = 1;
		assertNull(entry(0));
		assertEquals("已登录", ShadowToast.getTextOfLatestToast());
		assertEquals(ShoucangActivity.class.getName(), screen(entry(1)));

		// The first back press only warns and keeps the menu; the second exits, finishing the menu
		// and clearing MainService.isrun.
		menu.onBackPressed();
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		expectExit(menu::onBackPressed);
		assertTrue(menu.isFinishing());
		assertFalse(MainService.isrun);
	}

	/**
	 * Adds a favourite for user 1 through HttpUtil: type 7 with caozuo "0" is the add, and the
	 * reply must be "0". The test below shows leixing "1" opening ProMsg with 305 and leixing "2"
	 * opening QiyeMsg with 205.
	 */
	private static void favourite(String leixing, String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "7");
		params.put("user_id", "1");
		params.put("leixing", leixing);
		params.put("caozuo", "0");
		params.put("pro_id", id);
		assertEquals("0", new HttpUtil().gotoHttp(params));
	}

	@Test
	public void favouritesListProductsAndCompaniesAndOpenThem() {
		StringUrl.USER_ID = 1;
		favourite("1", "305");
		favourite("2", "205");
		ShoucangActivity fav = open(ShoucangActivity.class, 1);
		ListView list = (ListView) fav.findViewById(R.id.search_list);
		// The adapter arrives after an asynchronous load, so both a non-null adapter and two rows
		// are waited for; the product, added first, is expected at row 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ListAdapter rows = list.getAdapter();
		View product = rows.getView(0, null, list);
		assertEquals("明前龙井茶礼盒", ((TextView) product.findViewById(R.id.list_item_title)).getText().toString());
		// The row's kind decides the screen: the product row goes to ProMsg and the company row to
		// QiyeMsg, each with its id as the "id" extra.
		list.performItemClick(product, 0, 0);
		Intent detail = next(fav);
		assertEquals(ProMsg.class.getName(), screen(detail));
		assertEquals("305", detail.getStringExtra("id"));
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		detail = next(fav);
		assertEquals(QiyeMsg.class.getName(), screen(detail));
		assertEquals("205", detail.getStringExtra("id"));
		fav.findViewById(R.id.btn_news_more_content_back).performClick();
		assertTrue(fav.isFinishing());
	}

	@Test
	public void searchFindsByKindShowsBadgesAndOpensTheRightDetail() {
		SearchActivity search = open(SearchActivity.class, 2);
		EditText keyword = (EditText) search.findViewById(R.id.editText1);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// With an empty keyword the search is refused before any work: no progress view is shown
		// and no task is queued.
		keyword.performClick();
		assertEquals(View.GONE, search.findViewById(R.id.pro).getVisibility());
		assertTrue(MainService.allTask.isEmpty());

		((RadioButton) search.findViewById(R.id.radio1)).setChecked(true);
		keyword.setText("茶");
		keyword.performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View vip = list.getAdapter().getView(0, null, list);
		View plain = list.getAdapter().getView(1, null, list);
		assertEquals("明前龙井茶礼盒", ((TextView) vip.findViewById(R.id.list_item_title)).getText().toString());
		assertEquals(R.drawable.vip, badge(vip));
		assertNotEquals(R.drawable.vip, badge(plain));
		list.performItemClick(vip, 0, 0);
		Intent detail = next(search);
		assertEquals(ProMsg.class.getName(), screen(detail));
		assertEquals("305", detail.getStringExtra("id"));

		// The old adapter is kept so that the wait can tell when the offers search has replaced
		// it.
		ListAdapter products = list.getAdapter();
		((RadioButton) search.findViewById(R.id.radio3)).setChecked(true);
		keyword.setText("求购");
		keyword.performClick();
		waitFor(() -> list.getAdapter() != products);
		assertEquals(4, list.getAdapter().getCount());
		View offer = list.getAdapter().getView(0, null, list);
		// Offer rows are checked by their built-in picture drawable rather than a loaded photo,
		// and they open GongqiuMsg.
		assertEquals(R.drawable.qiugoutupian,
				shadowOf(((ImageView) offer.findViewById(R.id.list_item_pic)).getDrawable()).getCreatedFromResId());
		list.performItemClick(offer, 0, 0);
		assertEquals(GongqiuMsg.class.getName(), screen(next(search)));
	}

	@Test
	public void feedbackNeedsMessageAndShowsServerAnswer() {
		FeedbackActivity feedback = open(FeedbackActivity.class, 3);
		View submit = feedback.findViewById(R.id.feedback_submit);
		// Submitting with no message is refused with a toast; with message and contact filled in,
		// the server's success toast appears and the screen finishes.
		submit.performClick();
		assertEquals("请输入您要反馈的信息", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_msg)).setText("希望增加更多产品分类");
		((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000000");
		submit.performClick();
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTextAndBackCloses() {
		GuanyuActivity about = open(GuanyuActivity.class, 6);
		assertEquals(about.getString(R.string.guanyu),
				((TextView) about.findViewById(R.id.list_text_guanyu)).getText().toString());
		about.findViewById(R.id.btn_news_more_content_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void qrCodeLoadsImageFromServer() {
		ErWeimaActivity qr = open(ErWeimaActivity.class, 7);
		ImageView image = (ImageView) qr.findViewById(R.id.er_wei);
		// The image arrives after setup returns, so the drawable is polled for before its bitmap
		// width is read.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
