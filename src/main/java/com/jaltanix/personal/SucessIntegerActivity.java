/*
 * Shows a static success screen titled "赠送成功" whose back arrow finishes it.
 */
package com.jaltanix.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;

public class SucessIntegerActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucess_integer);
        initUI();
    }
    private void initUI(){
      //标题
        ImageView back=findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem=findViewById(R.id.tv_titleitem);
        //布局
        RelativeLayout lay_duihuan=findViewById(R.id.lay_duihuan);
        lay_duihuan.setOnClickListener(this);
        tv_titleitem.setText("赠送成功");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow's id has a case; a click from any other view registered with this
        // listener falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
        }

    }
}
