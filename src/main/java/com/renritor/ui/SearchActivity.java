/*
 * Runs a keyword search of the kind chosen by a radio button and lists the results. Tapping the
 * text field builds a task map that holds the keyword, the radio button's numeric tag as leiXing,
 * and taskid 4, then adds it to MainService.allTask. The activity registers itself in
 * MainService.allActivity under the same name it puts in the map's "activity" entry. refresh reads
 * back taskid, leixing and info, and fills the list from the info JSON. It also tags the list with
 * leixing so that item clicks can pick which detail screen to open.
 */
package com.renritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorraro.Logic.MainService;
import com.dorraro.Logic.Task;
import com.dorraro.adapter.SearchAdapter;
import com.dorraro.entity.Maimai;
import com.dorraro.entity.Qiye;
import com.dorraro.entity.Search;
import com.dorraro.entity.Xinwen;
import com.dorraro.util.IDisActivity;
import com.dorraro.util.ReadJSON;
import com.dorraro.util.StringUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements IDisActivity {
	private EditText et;
	private RadioGroup rg;
	private ListView lv;
	private RadioButton rb;
	private View prView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		MainService.allActivity.put("SearchActivity", this);
		et = (EditText) findViewById(R.id.editText1);
		rg = (RadioGroup) findViewById(R.id.radioGroup1);
		lv=(ListView)findViewById(R.id.search_list);
		prView=findViewById(R.id.pro);
		prView.setVisibility(View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The list tag is the leixing stored by refresh, so it is set once results exist.
				// The cast needs the row view's tag to be an Integer id. Tag 0 opens
				// NewsPubActivity, 1 ProMsg, 2 QiyeMsg, and any other value GongqiuMsg.
				int i=(Integer)lv.getTag();
				int itemId=(Integer)view.getTag();
				Intent in=new Intent(SearchActivity.this,i==0?NewsPubActivity.class:i==1?ProMsg.class:i==2? QiyeMsg.class:GongqiuMsg.class);
				in.putExtra("id", itemId+"");
				Log.e("search", "itemId "+itemId);
				startActivity(in);
			}
			
		});
		et.setOnClickListener(ocln);
	}

	

	private void sousuo(int leixing) {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", 5 + "");
		params.put("type", 10 + "");
		params.put("leiXing", leixing + "");
		params.put("guanJianZi", et.getText().toString().trim());

		map.put("activity", "SearchActivity");
		map.put("params", params);
		map.put("leixing", leixing);
		// StringUrl.tag is a static counter, so every request across activities takes the next
		// number; for example 7 becomes 8, and 8 is stored.
		map.put("tag", StringUrl.tag += 1);
		map.put("taskid", 4);

		Task task = new Task(0, map);
		MainService.allTask.add(task);

	}

	private View.OnClickListener ocln = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Whitespace-only input is ignored, so no task is queued and the progress view stays
			// hidden.
			if (!et.getText().toString().trim().equals("")) {
				rb = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
				// The checked button's tag must be a numeric string; Integer.parseInt throws on
				// anything else. The number becomes leiXing and later the list tag.
				int id = Integer.parseInt((String) rb.getTag());
				prView.setVisibility(View.VISIBLE);
				sousuo(id);
			}
		}

	};

	@Override
	public void refresh(Map<String, Object> map) {
		prView.setVisibility(View.GONE);
		int taskid = (Integer) map.get("taskid");
		switch (taskid) {
		case 4:
			int lx=(Integer) map.get("leixing");
			String info = (String) map.get("info");
			List<Search> list = ReadJSON.readSearch("Products", info);
			
			// The adapter is still replaced after the toast, so an empty result clears the earlier
			// list.
			if(list.size()==0) Toast.makeText(getApplicationContext(),"无搜索结果", 300).show();
			SearchAdapter sat = new SearchAdapter(SearchActivity.this,
					list);
			lv.setAdapter(sat);
			// Set after the adapter so the click listener maps new rows to the current search
			// type.
			lv.setTag(lx);
			break;
		
		}

	}
	/**
	 * Copies id, name, photo and datetime from each news item into a Search row. An empty input
	 * gives an empty list.
	 */
	public List<Search> getSearch(List<Xinwen> li){
		List<Search> list=new ArrayList<Search>();
		for(Xinwen xw:li){
			Search s=new Search();
			s.setId(xw.getId());
			s.setTitle(xw.getName());
			s.setPhoto(xw.getPhoto());
			s.setDate(xw.getDatetime());
			list.add(s);
		}
		return list;
	}
	public static List<Search> getSearch1(List<Qiye> li){
		List<Search> list=new ArrayList<Search>();
		for(Qiye qy:li){
			Search s=new Search();
			s.setId(qy.getId());
			s.setTitle(qy.getCompanyName());
			s.setPhoto(qy.getPhoto());
			s.setDate(qy.getDatetime());
			list.add(s);
		}
		return list;
	}
	public static List<Search> getSearch2(List<Maimai> li){
		List<Search> list=new ArrayList<Search>();
		for(Maimai mm:li){
			Search s=new Search();
			s.setId(mm.getId());
			s.setTitle(mm.getCompanyName());
			s.setPhoto(mm.getPhoto());
			s.setDate(mm.getDatetime());
			list.add(s);
		}
		return list;
	}
	@Override
	public void init() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registering replaces the map entry with this instance each time it returns to the
		// foreground.
		MainService.allActivity.put("SearchActivity", this);
	}

}
