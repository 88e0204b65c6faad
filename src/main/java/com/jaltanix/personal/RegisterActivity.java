/*
 * Screen that shows the register layout, sets its title and closes when the back image is tapped;
 * as a BaseActivity it is tracked for exit().
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;

/**
 * @说明： 注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem = findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("注册");
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener here.
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;
		}
	}

}
