/*
 * Process-wide synchronized key-value map; its contents last only as long as the process.
 */
package com.jaldevex.zpqzw.utils;

import java.util.HashMap;

/**
 * 进程内的数据缓存。
 */
public class DataCache {
	private static DataCache instance = new DataCache();
	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static DataCache getInstance() {
		return instance;
	}

	public synchronized void put(String key, Object value) {
		mMap.put(key, value);
	}

	public synchronized Object get(String key) {
		return mMap.get(key);
	}

	public int getIntByKey(String key, int def) {
		Object o = get(key);
		// Returns def when the key is missing or holds a non-Integer; a stored string "5" gives
		// def.
		return o instanceof Integer ? (Integer) o : def;
	}
}
