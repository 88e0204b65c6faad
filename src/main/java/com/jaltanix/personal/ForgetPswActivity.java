/*
 * Shows the forgot-password screen with its title set; the back arrow is the only click handled,
 * and it closes the screen.
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;

/**
 * @说明： 忘记密码
 */

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		initUI();
	}

	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem = findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("忘记密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ima_title_back:
			finish();
			break;

		// Clicks from any other view land here and do nothing.
		default:
			break;
		}
	}

}
