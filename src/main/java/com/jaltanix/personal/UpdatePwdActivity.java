/*
 * Validates the old, new and confirm password fields, hashes the old and new values with
 * MD5.hex_md5, and posts them with the stored token. The reply under tag 1 is matched on its exact
 * msg text. The success text shows a toast, opens the login screen and finishes this activity. The
 * wrong-old-password text shows its own toast, and any other msg shows nothing.
 */
package com.jaltanix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.util.MD5;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tip : 修改密码
 */

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener{
	/**
	 * Holds the hash of the most recently submitted new password.
	 */
	String hex_md5;
	EditText edt_zhuce_mima,
			edt_zhuce_oldmima,
			edt_zhuce_querenmima;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initUI();
	}

	private void initUI() {
		ImageView back = findViewById(R.id.ima_title_back);
		back.setOnClickListener(this);
		TextView tv_titleitem=findViewById(R.id.tv_titleitem);
		tv_titleitem.setText("修改密码");
		edt_zhuce_mima = findViewById(R.id.edt_zhuce_mima);
		edt_zhuce_oldmima = findViewById(R.id.edt_zhuce_oldmima);
		edt_zhuce_querenmima = findViewById(R.id.edt_zhuce_querenmima);
		TextView tv_zhuce_queding = findViewById(R.id.tv_zhuce_queding);
		tv_zhuce_queding.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_zhuce_queding:
				setJson();
				break;
			case R.id.ima_title_back:
				finish();
				break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
				case 1:
					try {
						JSONObject jsonObject = new JSONObject(json);
						String messgess = jsonObject.getString("msg");
						// Success is recognised only by this exact message string. A reply without
						// msg throws JSONException, which is only logged.
						if (messgess.equals("用户修改成功")) {
							ToastUtils.showCustomToast(UpdatePwdActivity.this, "修改成功");
							Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}else if(messgess.equals("原密码错误")){
							ToastUtils.showCustomToast(UpdatePwdActivity.this, "旧密码错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
			}
		}
	}
	//发送请求的方法
	private void setJson() {
		// The old password is checked only for being non-blank. Each failed check shows its own
		// toast and stops before the next field is read.
		String old_psw = edt_zhuce_oldmima.getText().toString();
		if (TextUtils.isEmpty(old_psw.trim())) {
			ToastUtils.showCustomToast(UpdatePwdActivity.this, "旧密码不能为空！");
		}else{
			String psw = edt_zhuce_mima.getText().toString();
			if (TextUtils.isEmpty(psw.trim())) {
				ToastUtils.showCustomToast(UpdatePwdActivity.this, "设置新密码不能为空！");
			}else{
				// Length is counted on the untrimmed text. For example, "  abc " passes the
				// six-character minimum even though its trimmed form has three characters.
				if(psw.length()<6){
					ToastUtils.showCustomToast(UpdatePwdActivity.this, "设置新密码至少6位！");
				}else{
					String psw2 = edt_zhuce_querenmima.getText().toString();
					if (TextUtils.isEmpty(psw2.trim())) {
						ToastUtils.showCustomToast(UpdatePwdActivity.this, "请输入确认密码！");
					}else{
						if(psw2.length()<6){
							ToastUtils.showCustomToast(UpdatePwdActivity.this, "确认新密码至少6位！");
						}else{

							// The new and confirm values are compared as raw strings, so a
							// difference in spaces alone counts as a mismatch.
							if(!psw.equals(psw2)){
								ToastUtils.showCustomToast(UpdatePwdActivity.this, "您输入的密码不一致！");
							}else{
								// Only the two hashes and the token are put into the request; the
								// typed passwords are not sent as entered.
								hex_md5 = MD5.hex_md5(psw);
								String old = MD5.hex_md5(old_psw);
								MyPostUtil creat = MyUtils.creat();
								creat.pS("waiterPwd",old);
								creat.pS("newPwd",hex_md5);
								creat.pS("tokenWaiter", SPUtils.getTK());
								creat.post("http://203.0.113.10:8080/jiayz/web/updateWaiterInfo", this, 1, this, true);
							}
						}

					}
				}
			}
		}
	}

}
