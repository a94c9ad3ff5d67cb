/*
 * Two-method contract: a no-argument init and a refresh that receives a string-keyed map of
 * values.
 */
package com.dorraro.util;

import java.util.Map;

public interface IDisActivity {
	/**
	 * 初始化
	 */
	public abstract void init();
	
	/**
	 * 刷新
	 * @param map
	 */
	public abstract void refresh(Map<String,Object> map);
	
}
