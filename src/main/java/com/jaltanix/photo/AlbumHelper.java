/*
 * Reads the device's images from MediaStore and groups them into ImageBucket albums, one per
 * parent folder. A lazily created singleton holds a ContentResolver from init and caches the last
 * list it built. getImagesBucketList rebuilds that list when asked to, or when nothing is cached.
 * init must run before the first list is built, because the resolver is null until then.
 */
package com.jaltanix.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册：MediaStore中的图片按所在目录分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Compared by reference: a different Context swaps the resolver and drops the cached list,
		// so the next call rebuilds it.
		if (this.context != context) {
			this.context = context;
			cr = context.getContentResolver();
			bucketList = null;
		}
	}

	/**
	 * 相册列表，每个相册的图片按添加时间从旧到新排列；refresh为false时可返回上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildImagesBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildImagesBucketList() {
		// 缩略图：图片id -> 缩略图路径
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Maps an image id to its thumbnail path; if one id has several rows, the last one
				// read wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		// LinkedHashMap keeps folders in the order they are first seen, and rows come oldest
		// first, so albums are ordered by their oldest image.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_ADDED + " ASC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String path = cur.getString(1);
				if (path == null) {
					continue;
				}
				// Grouping is by the file's parent directory, not by MediaStore's bucket id. A
				// path with no parent gives a null key, which LinkedHashMap accepts.
				String folder = new File(path).getParent();
				ImageBucket bucket = buckets.get(folder);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(folder, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = path;
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
