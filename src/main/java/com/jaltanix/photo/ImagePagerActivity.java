/*
 * Image pager that reads a string array of image URLs and a start index from the launching Intent.
 * It shows one ImageView per page, loaded through ILUtil's Universal Image Loader.
 */
package com.jaltanix.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.tool.ILUtil;

/**
 * 查看大图：image_urls中的图片左右滑动，从image_index那张开始
 */
public class ImagePagerActivity extends BaseActivity {

	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		ViewPager vp_image = findViewById(R.id.vp_image);
		vp_image.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing image_urls extra gives an empty pager rather than a crash.
				return urls == null ? 0 : urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so identity is the matching rule, and
				// destroyItem can remove that object directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ILUtil.getImageLoder().displayImage(urls[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Without an image_index extra the pager starts at the first page.
		vp_image.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
