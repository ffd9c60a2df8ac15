/*
 * Persists serializable objects in a filecache folder under the app cache directory, one file per
 * key named by the URL-encoded key. put writes a value and replaces any earlier file for that key;
 * get reads it back or returns null.
 */
package com.jaldevex.zpqzw.utils;

import com.jaldevex.zpqzw.WiseSiteApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * 结果缓存：序列化到应用的缓存目录，下次启动时网络不通也能显示。
 */
public class FileCache {
	private static FileCache instance = new FileCache();

	public static FileCache getInstance() {
		return instance;
	}

	private File file(String key) throws Exception {
		File dir = new File(WiseSiteApplication.getContext().getCacheDir(), "filecache");
		dir.mkdirs();
		// Encoding turns keys with slashes or spaces into a single file name: "a/b c" becomes
		// "a%2Fb+c".
		return new File(dir, URLEncoder.encode(key, "UTF-8"));
	}

	public synchronized void put(String key, Object value, boolean toFile) {
		// Null is not stored, so an earlier file for the key is kept.
		if (value == null) {
			return;
		}
		// Non-serializable values and I/O errors are logged, not thrown.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			Log.w("FileCache", key, e);
		}
	}

	public synchronized Object get(String key) {
		Object value = null;
		try {
			File f = file(key);
			// A missing file, or one that fails to read, gives null.
			if (f.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
					value = in.readObject();
				}
			}
		} catch (Exception e) {
			Log.w("FileCache", key, e);
		}
		return value;
	}
}
