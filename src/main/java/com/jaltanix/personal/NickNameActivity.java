/*
 * Edits the nickname. The field starts with the caller's "name" extra. Save returns RESULT_OK with
 * key "waiterNm" and the typed text for the caller to post, while back finishes without setting a
 * result.
 */
package com.jaltanix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.util.ToastUtils;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    EditText edt_nicheng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initUI();

    }

    private void initUI() {
        ImageView back=findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem=findViewById(R.id.tv_titleitem);
        edt_nicheng=findViewById(R.id.edt_nicheng);
        RelativeLayout r_save=findViewById(R.id.r_save);
        r_save.setOnClickListener(this);
        tv_titleitem.setText("昵称");
        String name=getIntent().getStringExtra("name");
        edt_nicheng.setText(name);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.r_save:
                String nickname = edt_nicheng.getText().toString();
                // Empty text keeps the screen open with a toast; whitespace-only text is not empty
                // for TextUtils.isEmpty and is returned as typed.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showCustomToast(this, "昵称不能为空");
                } else {
                    Intent data = new Intent();
                    // MyInformationActivity passes this key straight to UpdateInfo as the field
                    // name to update.
                    data.putExtra("key", "waiterNm");
                    data.putExtra("value", nickname);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
