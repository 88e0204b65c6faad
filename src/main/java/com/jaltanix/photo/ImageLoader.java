/*
 * Decodes local image files on a fixed thread pool, scaled toward the target view's size, and
 * caches the results in an LRU cache sized at one eighth of the maximum heap. Each loadImage
 * queues one decode task and submits one pool job that takes a single task, oldest first for FIFO
 * or newest first for LIFO. Decoded bitmaps are posted to the main thread and shown only if the
 * view still wants that path.
 */
package com.jaltanix.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：后台线程按控件大小解码图片文件，等待的任务按FIFO或LIFO顺序取出
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;
	private final BitmapCache cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService pool;
	private final Type type;
	private final int screenWidth;
	private final int screenHeight;

	private ImageLoader(Context context, int threadCount, Type type) {
		this.type = type;
		pool = Executors.newFixedThreadPool(threadCount);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * The thread count and order are fixed by the first call; the arguments of later calls are
	 * ignored.
	 */
	public static synchronized ImageLoader getInstance(Context context, int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(context, threadCount, type);
		}
		return instance;
	}

	/**
	 * 先显示默认图，解码完成后只在控件仍然要这张图时才显示
	 */
	public void loadImage(final String path, final ImageView imageView, Bitmap defaultBitmap) {
		// The tag records which path the view wants now; a recycled view that has been given a new
		// path rejects the older result below.
		imageView.setTag(path);
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBitmap);
		final int width = viewSize(imageView.getWidth(), imageView.getLayoutParams(), true);
		final int height = viewSize(imageView.getHeight(), imageView.getLayoutParams(), false);
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bm = decode(path, width, height);
					if (bm == null) {
						return;
					}
					cache.put(path, bm);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageView.getTag())) {
								imageView.setImageBitmap(bm);
							}
						}
					});
				}
			});
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (tasks) {
					task = type == Type.FIFO ? tasks.pollFirst() : tasks.pollLast();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}

	private int viewSize(int measured, ViewGroup.LayoutParams lp, boolean isWidth) {
		if (measured > 0) {
			return measured;
		}
		int size = lp == null ? 0 : (isWidth ? lp.width : lp.height);
		// Negative layout sizes such as MATCH_PARENT and WRAP_CONTENT fall through to the screen
		// size.
		return size > 0 ? size : (isWidth ? screenWidth : screenHeight);
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved image still covers the target: 4000 by 3000 into 500
		// by 500 stops at 4 and decodes about 1000 by 750. An unreadable file leaves the loop
		// unrun, and the second decode returns null.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
