// Stand-in for xUtils BitmapUtils: shows the default image, then loads the image at an http(s) URL or a
// local path / file:// URI on a worker thread and sets it on the main thread; small memory cache, no disk cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The URI each view waits for, so that a recycled row shows only its latest image. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private int loadingImage;

	public BitmapUtils(Context context, String diskCachePath) {
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final ImageView view, final String uri) {
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			wanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (uri == null) {
			wanted.remove(view);
			return;
		}
		wanted.put(view, uri);
		LOADER.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							CACHE.put(uri, bitmap);
							if (uri.equals(wanted.get(view))) {
								wanted.remove(view);
								view.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				try {
					InputStream in = c.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} finally {
					c.disconnect();
				}
			}
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		} catch (Exception e) {
			return null;
		}
	}
}
