/*
 * List adapter that shows one row per album, with its name, its image count and a cover loaded off
 * the main thread by the shared ImageLoader. refreshAD swaps in a new list and redraws.
 */
package com.jaltanix.photo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.util.MyUtils;

import java.util.List;

/**
 * 手机相册列表的适配器：每个相册显示第一张图片、名字和数量
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	public void refreshAD(List<ImageBucket> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_album_bucket, null);
		}
		// getViewFromVH caches child views in convertView's tag, while ImageLoader uses the cover
		// ImageView's own tag for the path, so the two tags never collide.
		ImageView iv_cover = MyUtils.getViewFromVH(convertView, R.id.iv_album_cover);
		TextView tv_name = MyUtils.getViewFromVH(convertView, R.id.tv_album_name);
		TextView tv_count = MyUtils.getViewFromVH(convertView, R.id.tv_album_count);
		ImageBucket bucket = dataList.get(position);
		tv_name.setText(bucket.bucketName);
		tv_count.setText(bucket.count + "张");
		// 相册至少有一张图片，封面优先用缩略图
		ImageItem item = bucket.imageList.get(0);
		String path = MyUtils.isEmptyString(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		// The thread count and LIFO order take effect only if this call creates the ImageLoader
		// singleton. LIFO lets the rows that appeared last load first.
		ImageLoader.getInstance(act, 3, ImageLoader.Type.LIFO).loadImage(path, iv_cover, null);
		return convertView;
	}
}
