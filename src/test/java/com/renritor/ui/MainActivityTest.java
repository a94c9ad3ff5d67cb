/*
 * Checks the main tab host: it has five tabs and starts on "shangwu", and a radio tap switches
 * both the tab tag and the activity shown.
 */
package com.renritor.ui;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
	@Test
	public void opensOnShangwuAndRadioBarSwitchesTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("shangwu", main.getTabHost().getCurrentTabTag());
		assertEquals(ShangwuActivity.class, main.getCurrentActivity().getClass());

		((RadioButton) main.findViewById(R.id.radio_pic)).performClick();
		assertEquals("qiye", main.getTabHost().getCurrentTabTag());
		assertEquals(QiyeActivity.class, main.getCurrentActivity().getClass());
		((RadioButton) main.findViewById(R.id.radio_news)).performClick();
		// For radio_news only the shown activity is checked, not the tab tag.
		assertEquals(MenuAcitivity.class, main.getCurrentActivity().getClass());
	}
}
