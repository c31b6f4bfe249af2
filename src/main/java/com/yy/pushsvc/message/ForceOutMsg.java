package com.yy.pushsvc.message;

import java.util.Map;
import java.util.TreeMap;

/**
 * Forced out. msg
 * 
 */
public final class ForceOutMsg {

	/**
	 * Field 1
	 */
	public String key;

	/**
	 * Field 2
	 */
	public Map<String, Object> params = new TreeMap<String, Object>();
}
