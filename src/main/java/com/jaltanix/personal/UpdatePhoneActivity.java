/*
 * Shows the change-phone-number screen with its title set. Its only action is the back button,
 * which finishes the activity; nothing is read from input or sent anywhere.
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		initUI();
	}

	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem=findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("修改手机号");
	}



	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so every other id falls through unhandled.
		switch (v.getId()){
			case R.id.ima_title_back:
				finish();
				break;
		}
	}
}
