/*
 * Builds the list of page views by inflating one layout per entry of StringUrl.listtype: page_one
 * first, then page_two onward in array order.
 */
package com.dorraro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renritor.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PageDataUtil {

	public static List<View> getPageList(Context context) {
		List<View> list = new ArrayList<View>();
		
		// Holds 17 layouts. The loop never reads index 0 because page_one is added separately, and
		// a listtype longer than 17 would run past the array.
		int[] id = new int[]{R.layout.page_one,R.layout.page_two,R.layout.page_two1,R.layout.page_two2,R.layout.page_two3,R.layout.page_two4,
				R.layout.page_two5,R.layout.page_two6,R.layout.page_two7,R.layout.page_two8,R.layout.page_two9,R.layout.page_two10
				,R.layout.page_two11,R.layout.page_two12,R.layout.page_two13,R.layout.page_two14,R.layout.page_two15
		};
		
		View v = createPage(context,R.layout.page_one);
		list.add(v);
		
		// StringUrl.listtype must be assigned first. With 3 types this yields page_one, page_two
		// and page_two1; with an empty list it still yields page_one alone.
		for (int i = 1; i < StringUrl.listtype.size(); i++) {
			list.add(createPage(context, id[i]));
		}
		
		return list;
	}
	
	private static View createPage(Context context,
			int layoutResId) {

		View v = LayoutInflater.from(context).inflate(layoutResId, null);
		// Only page_one gets the tag "one", which tells it apart from the other pages.
		if (layoutResId== R.layout.page_one) {
			v.setTag("one");
		}
		return v;
	}
}
