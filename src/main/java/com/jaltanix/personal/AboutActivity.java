/*
 * Shows the about screen. onCreate starts the sharing SDK, then fills the title, the address and
 * the app version text. Clicks close the screen, open a share dialog built from the address text,
 * or dial whatever number the phone field shows.
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.ShareContent;
import com.jaltanix.tool.DialogUtil;
import com.jaltanix.util.MyUtils;

/**
 * @说明： 关于我们
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_name, tv_phone, tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sharing SDK is started before the layout is set, so it is ready before any click can
		// open the share dialog.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_about);
		initUI();
	}
	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem = findViewById(R.id.tv_titleitem);
		RelativeLayout rl_phone = findViewById(R.id.rl_phone);
		TextView tv_enjoy = findViewById(R.id.tv_enjoy);
		tv_enjoy.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		tv_name = findViewById(R.id.tv_name);
		tv_phone = findViewById(R.id.tv_phone);
		tv_address = findViewById(R.id.tv_address);
		tv_address.setText("公司地址: 示例市示例区示例路1号");
		tv_titleitem.setText("关于UK");
		LoadData();
	}
	
	private void LoadData(){
		// The version comes from MyUtils.getAppVersionNameOrCode with argument 1 and sits between
		// "V" and "Android", so a returned 1.2 shows as "当前版本: V1.2Android".
		tv_name.setText("当前版本: V"+MyUtils.getAppVersionNameOrCode(this, 1)+"Android");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		case R.id.tv_enjoy:
			ShareContent shareContent = new ShareContent("地址", "www.baidu.com",
					tv_address.getText().toString(), "");
			DialogUtil.creatShareDialog(AboutActivity.this, shareContent);
			break;
		case R.id.rl_phone:
			// This class never sets tv_phone, so the dialled number is whatever text the layout
			// gives it.
			MyUtils.Dial(AboutActivity.this, tv_phone.getText().toString());
			break;
		default:
			break;
		}
	}

}
