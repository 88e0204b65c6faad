/*
 * Shows a grid of the images passed in the "images" extra so the user can mark some of them. The
 * grid's adapter records the picks in static Constans fields. The confirm button then applies them
 * according to Constans.pic_tag and calls closePicActivity on the application instance this
 * activity registered with in onCreate.
 */
package com.jaltanix.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.util.Constans;

import java.util.List;

/**
 * 选择相册中的图片
 */
public class Addpic_Activity extends BaseActivity implements View.OnClickListener{
	
	private ImageGridAdapter adapter;
	private AlbumHelper picHelper;
	private List<ImageItem> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpic_);
		JaltaNixApplication.getI().addPicActivity(this);
		picHelper = AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		// The extra may be absent, leaving images null; the adapter's getCount treats a null list
		// as empty.
		images = (List<ImageItem>) getIntent().getSerializableExtra("images");
		initUI();
	}

	private void initUI() {
		findViewById(R.id.tv_choice).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		GridView gv_add = findViewById(R.id.gv_add);
		adapter = new ImageGridAdapter(this,images,gv_add);
		gv_add.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_choice:
			// Mode 1 only closes, because the adapter already stored the single pick in
			// Constans.headUrl. Modes 2 and 3 replace publish_pics with current and then empty
			// current, so the next visit starts with nothing marked. Any other tag does nothing
			// and the screen stays open.
			switch (Constans.pic_tag) {
			case 1:
				JaltaNixApplication.getI().closePicActivity();
				break;
			case 2: 
			case 3:
				Constans.publish_pics.clear();
				Constans.publish_pics.addAll(Constans.current);
				Constans.current.clear();
				JaltaNixApplication.getI().closePicActivity();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
