/*
 * Shows remote images in ImageViews using two caches: an in-memory map keyed by url and target
 * size, and files in the app cache's images folder named by the url's hashCode. DisplayImage
 * records the url last asked for each view, runs getBitmap on one of three pool threads, and posts
 * the bitmap to the main looper, which shows it only if the view still wants that url.
 */
package com.jaldevex.zpqzw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaldevex.zpqzw.WiseSiteApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：内存和文件两级缓存，在后台线程下载，在主线程显示。
 */
public class ImageLoader {
	/**
	 * Created eagerly, so every caller shares the same caches, pool and view map.
	 */
	private static ImageLoader instance = new ImageLoader();
	private HashMap<String, Bitmap> mMemory = new HashMap<String, Bitmap>();
	private ExecutorService mPool = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	// the last url asked for each view (not its tag: callers keep their data there)
	private WeakHashMap<ImageView, String> mViews = new WeakHashMap<ImageView, String>();

	public static ImageLoader getInstance() {
		return instance;
	}

	public static class Imager {
		public String url;
		public ImageView imageView;
		public int height;
		public int width;

		/**
		 * Height and width 0 mean the bitmap is not scaled.
		 */
		public Imager(String url, ImageView imageView) {
			this(url, imageView, 0, 0);
		}

		public Imager(String url, ImageView imageView, int height, int width) {
			this.url = url;
			this.imageView = imageView;
			this.height = height;
			this.width = width;
		}
	}

	public void DisplayImage(final Imager imager) {
		if (imager.url == null || imager.imageView == null) {
			return;
		}
		mViews.put(imager.imageView, imager.url);
		mPool.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(imager);
				mHandler.post(new Runnable() {
					public void run() {
						// A view that was asked for a newer url in the meantime keeps that newer
						// request, and a null bitmap leaves the current image as it is.
						if (bmp != null && imager.url.equals(mViews.get(imager.imageView))) {
							imager.imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** 在工作线程中调用：取得（必要时下载并缩放）图片。 */
	public Bitmap getBitmap(Imager imager) {
		if (imager.url == null) {
			return null;
		}
		// The size is part of the key, so one url wanted at two sizes is cached twice (url#100x0
		// and url#0x0), while both come from the same downloaded file.
		String key = imager.url + "#" + imager.height + "x" + imager.width;
		synchronized (mMemory) {
			if (mMemory.containsKey(key)) {
				return mMemory.get(key);
			}
		}
		Bitmap bmp = null;
		try {
			File dir = new File(WiseSiteApplication.getContext().getCacheDir(), "images");
			dir.mkdirs();
			File f = new File(dir, String.valueOf(imager.url.hashCode()));
			if (!f.exists()) {
				download(imager.url, f);
			}
			bmp = scale(BitmapFactory.decodeFile(f.getPath()), imager.height, imager.width);
		} catch (Exception e) {
			Log.w("ImageLoader", imager.url, e);
		}
		if (bmp != null) {
			synchronized (mMemory) {
				mMemory.put(key, bmp);
			}
		}
		return bmp;
	}

	private void download(String url, File f) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		InputStream in = conn.getInputStream();
		// a temp file of this thread's own: two threads may fetch the same image at once
		File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try (in; OutputStream out = new FileOutputStream(tmp)) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			conn.disconnect();
		}
		// The file appears under its final name only after the copy has finished, so getBitmap
		// never decodes a half-written file under f's name.
		tmp.renameTo(f);
	}

	private Bitmap scale(Bitmap bmp, int height, int width) {
		if (bmp == null || bmp.getHeight() == 0 || (height <= 0 && width <= 0)) {
			return bmp;
		}
		// When only one side is given, the other keeps the aspect ratio: a 200x100 bitmap with
		// width 50 gets height 100*50/200 = 25.
		if (height <= 0) {
			height = bmp.getHeight() * width / bmp.getWidth();
		} else if (width <= 0) {
			width = bmp.getWidth() * height / bmp.getHeight();
		}
		// Math.max keeps a computed side of 0, from a very thin bitmap, at one pixel.
		return Bitmap.createScaledBitmap(bmp, Math.max(width, 1), Math.max(height, 1), true);
	}
}
