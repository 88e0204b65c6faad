/*
 * Shows the address screen: initUI sets the title to "地址" and makes the title-bar back image
 * finish the activity.
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;

/**
 * 我的地址
 */
public class MyAdressActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_adress);
        initUI();
    }

    private void initUI() {
        ImageView back = findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        RelativeLayout layout = findViewById(R.id.rl_address);
        tv_titleitem.setText("地址");
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so the single case covers every
        // click it receives.
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;

        }
    }
}
