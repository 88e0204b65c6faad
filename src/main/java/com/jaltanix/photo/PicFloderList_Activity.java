/*
 * Lists the phone's albums from AlbumHelper in a grid. Tapping an album opens Addpic_Activity with
 * that album's image list. The bucket list is read in onCreate with false and again in every
 * onResume with true. refreshAdapter either creates the adapter or passes it the new list. The
 * hardware Back key also clears Constans.headUrl before finishing.
 */
package com.jaltanix.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.util.Constans;

import java.io.Serializable;
import java.util.List;

/**
 * 手机相册列表
 */
public class PicFloderList_Activity extends BaseActivity implements View.OnClickListener{

	private ImageBucketAdapter adapter;
	private AlbumHelper picHelper;
	// 手机本地的相册
	private List<ImageBucket> floderList;
	private GridView gv_xc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_floder_list_);
		// Registered with the application alongside Addpic_Activity, which calls closePicActivity
		// when a choice is confirmed.
		JaltaNixApplication.getI().addPicActivity(this);
		picHelper = AlbumHelper.getHelper();
		picHelper.init(getApplicationContext());
		floderList = picHelper.getImagesBucketList(false);
		findViewById(R.id.ima_title_back).setOnClickListener(this);
		TextView tv_comm_title = findViewById(R.id.tv_titleitem);
		TextView tv_right = findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_comm_title.setText("手机相册");
		gv_xc = findViewById(R.id.gv_xc);
		refreshAdapter();
		gv_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(PicFloderList_Activity.this, Addpic_Activity.class);
				// The position indexes floderList as it stands at tap time, which onResume may
				// have replaced. The list's runtime type must be serializable for the extra.
				intent.putExtra("images", (Serializable) floderList.get(position).imageList);
				startActivity(intent);
			}
		});
	}

	/**
	 * The first call creates and attaches the adapter; later calls hand the new list to refreshAD.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ImageBucketAdapter(this, floderList);
			gv_xc.setAdapter(adapter);
		} else {
			adapter.refreshAD(floderList);
		}
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first display reads the buckets twice.
		floderList = picHelper.getImagesBucketList(true);
		refreshAdapter();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the first Back event is handled here, not repeats. The title back button finishes
		// without clearing headUrl.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Constans.headUrl = "";
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
