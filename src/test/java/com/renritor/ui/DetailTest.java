/*
 * Drives the detail screens in Robolectric. The news test starts NewsPubActivity with an "id"
 * extra, reads the URL its web view loaded, fetches that URL for real, and then taps back. The
 * other three tests go through detail(), which opens the first row of a tab, waits for the loaded
 * title and walks the favourite button through four steps: guest, login, add and remove. Each of
 * those tests then checks one or two fields that only its kind of detail shows.
 */
package com.renritor.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.util.HttpUtil;
import com.dorraro.util.StringUrl;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetailTest extends AppTest {

	@Test
	public void newsPageLoadsTheItemFromTheServer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPubActivity.class);
		intent.putExtra("id", "101");
		NewsPubActivity news = Robolectric.buildActivity(NewsPubActivity.class, intent).setup().get();
		// The expected URL pins the query the activity builds from its extra: the "id" of "101"
		// ends up as pro_id=101 in a type 2 request.
		String url = shadowOf(news.tv2).getLastLoadedUrl();
		assertEquals(HttpUtil.urlPath + "?id=12&type=2&pro_id=101", url);
		// Opening the URL checks that the address the screen loaded really serves the first news
		// title, not only that the string matches.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), UTF_8).contains("年末商务礼品市场需求回暖"));
		}
		news.btn_back.performClick();
		assertTrue(news.isFinishing());
	}

	/**
	 * Opens the first row of the tab as the tab does, checks the detail, then the favourite
	 * button: a guest is sent to login; after logging in it adds and then removes the favourite.
	 */
	@SuppressWarnings("unchecked")
	private static Activity detail(int radioId, String name) throws Exception {
		Activity tab = openTab(radioId);
		rows(tab).getChildAt(0).performClick();
		Intent intent = next(tab);
		Activity detail = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.text_txt11);
		// The detail fills in after setup returns, so the title is polled for; the hidden progress
		// view and the loaded head image are checked only after that wait.
		waitFor(() -> name.equals(title.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.progress).getVisibility());
		assertNotNull(((ImageView) detail.findViewById(R.id.head)).getDrawable());

		View fav = detail.findViewById(R.id.btn_news_more_content_shoucang);
		// The button's background resource shows the favourite state: shoucang_selector_back while
		// not a favourite, qxsc after adding, and shoucang_selector_back again after removing.
		assertEquals(R.drawable.shoucang_selector_back, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		waitForToast("未登录，请先登录");
		// The guest tap started the login screen; that intent goes to the login helper, and the
		// wait for USER_ID 1 shows the login took effect before the button is tapped again.
		login(next(detail), "test", "123456");
		waitFor(() -> StringUrl.USER_ID == 1);

		fav.performClick();
		waitForToast("收藏成功");
		assertEquals(R.drawable.qxsc, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.shoucang_selector_back, shadowOf(fav.getBackground()).getCreatedFromResId());
		return detail;
	}

	@Test
	public void companyDetailShowsCompanyAndTogglesFavourite() throws Exception {
		// Each test passes the tab's radio id and the name its first row's detail must show, then
		// checks a field of that kind, here the company phone.
		Activity detail = detail(R.id.radio_pic, "华彩礼品定制有限公司");
		assertEquals("020-88886666", ((TextView) detail.findViewById(R.id.text_txt41)).getText().toString());
	}

	@Test
	public void productDetailShowsProductAndTogglesFavourite() throws Exception {
		Activity detail = detail(R.id.radio_follow, "商务定制保温杯");
		assertEquals("68.00", ((TextView) detail.findViewById(R.id.text_txt21)).getText().toString());
		assertEquals("商务礼品", ((TextView) detail.findViewById(R.id.text_txt31)).getText().toString());
	}

	@Test
	public void offerDetailShowsOfferAndTogglesFavourite() throws Exception {
		Activity detail = detail(R.id.radio_vote, "求购定制保温杯500个");
		assertEquals("礼品采购", ((TextView) detail.findViewById(R.id.text_txt31)).getText().toString());
	}
}
