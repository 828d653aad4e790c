package com.solnelor.utils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request: form field name to value, sent by GetDataAsync* in the order
 * they were put.
 */
public class BaseMap {
	private Map<String, String> map = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		map.put(key, value);
	}

	public String get(String key) {
		return map.get(key);
	}

	public Map<String, String> getMap() {
		return map;
	}
}
