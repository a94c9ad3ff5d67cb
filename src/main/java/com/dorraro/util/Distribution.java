/*
 * Reshapes one JSON reply string into a map of lists for display. The "SDH" entry is what
 * Type.getType returns for the "ShangDaoHang" array, and "XW" is a list of row maps built from the
 * "Products" array. Every row map uses the same five keys (id, name, photo, datetime, vip), so
 * news, company and Maimai entries share one shape. Each method parses the same info string once
 * per array it reads. Only getType adds a "PHP" entry, holding the poster photo strings.
 */
package com.dorraro.util;

import com.dorraro.entity.Maimai;
import com.dorraro.entity.Poster;
import com.dorraro.entity.Qiye;
import com.dorraro.entity.Type;
import com.dorraro.entity.Xinwen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Distribution {
	
	/**【数据】查找导航与广告图*/
	@SuppressWarnings("rawtypes")
	public Map<String, List> getType(String info){
		Map<String, List> map = new HashMap<String, List>();
		List<Type> listType = Type.getType("ShangDaoHang",info);
		List<String> listphoto = Poster.getPhoto("GuangGao",info);
		List<Xinwen> listXinwen = Xinwen.getXinwen("Products",info);
		
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		for (Xinwen xw : listXinwen) {
			HashMap<String, Object> mapxw = new HashMap<String, Object>();
			mapxw.put("id", xw.getId());
			mapxw.put("name", xw.getName());
			mapxw.put("photo", xw.getPhoto());
			mapxw.put("datetime", xw.getDatetime());
			// News rows carry no VIP value, so vip is fixed at 0 to keep the row shape the same as
			// in the other methods.
			mapxw.put("vip",0);
			list.add(mapxw);
		}
		
		map.put("SDH", listType);
		map.put("XW",list);
		map.put("PHP", listphoto);
		return map;
	}
	/**【数据】查找企业*/
	@SuppressWarnings("rawtypes")
	public Map<String, List> getQiye(String info){
		Map<String, List> map = new HashMap<String, List>();
		List<Type> listType = Type.getType("ShangDaoHang",info);
		List<Qiye> listQiye = Qiye.getQiye("Products",info);
		
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		for (Qiye qy : listQiye) {
			HashMap<String, Object> mapxw = new HashMap<String, Object>();
			mapxw.put("id", qy.getId());
			// The company name fills the shared name key.
			mapxw.put("name", qy.getCompanyName());
			mapxw.put("photo", qy.getPhoto());
			mapxw.put("datetime", qy.getDatetime());
			mapxw.put("vip",qy.getPanDuanVip());
			list.add(mapxw);
		}
		
		map.put("SDH", listType);
		map.put("XW",list);
		// No "PHP" key is added here, so map.get("PHP") on this result returns null.
		return map;
	}
	
	/**【数据】查找麦脉*/
	@SuppressWarnings("rawtypes")
	public Map<String, List> getMaimai(String info){
		Map<String, List> map = new HashMap<String, List>();
		List<Type> listType = Type.getType("ShangDaoHang",info);
		List<Maimai> listMaimai = Maimai.getMaimai("Products",info);
		
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		for (Maimai mm : listMaimai) {
			HashMap<String, Object> mapxw = new HashMap<String, Object>();
			mapxw.put("id", mm.getId());
			mapxw.put("name", mm.getName());
			mapxw.put("photo", mm.getPhoto());
			mapxw.put("datetime", mm.getDatetime());
			mapxw.put("vip",mm.getPanDuanVIP());
			list.add(mapxw);
		}
		
		map.put("SDH", listType);
		map.put("XW",list);
		return map;
	}
	
	/**【数据】查找供求*/
	@SuppressWarnings("rawtypes")
	public Map<String, List> getGongqiu(String info){
		Map<String, List> map = new HashMap<String, List>();
		List<Type> listType = Type.getType("ShangDaoHang",info);
		// Reads the same "Products" array through Maimai.getMaimai as getMaimai does; only the
		// photo value differs.
		List<Maimai> listMaimai = Maimai.getMaimai("Products",info);
		
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		
		for (Maimai mm : listMaimai) {
			HashMap<String, Object> mapxw = new HashMap<String, Object>();
			mapxw.put("id", mm.getId());
			mapxw.put("name", mm.getName());
			// Here photo holds a flag, not an image path: "0" when panDuanLeiXing is 3 and "1" for
			// any other value.
			mapxw.put("photo", mm.getPanDuanLeiXing()==3?"0":"1");
			mapxw.put("datetime", mm.getDatetime());
			mapxw.put("vip",mm.getPanDuanVIP());
			list.add(mapxw);
		}
		
		map.put("SDH", listType);
		map.put("XW",list);
		return map;
	}
	
	/**【数据】获得导航*/
	public List<Type> getShangdaohang(String info){
		List<Type> list = Type.getType("ShangDaoHang",info);
		return list;
	}
	
	
}
