/*
 * Checks a member account typed by the waiter: the text is posted as "mobile" with the waiter
 * token. When the reply's state is true, it opens ConsumptionActivity with the account under "str"
 * and flag "2"; otherwise it shows the server's "msg".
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
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.SPUtils;
import com.jaltanix.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadNameActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {

    EditText edt_zhanghao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_name);
        initUI();
    }

    /**
     * Tag:初始化布局
     */
    private void initUI(){
        ImageView back=findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem=findViewById(R.id.tv_titleitem);
        edt_zhanghao=findViewById(R.id.edt_zhanghao);
        tv_titleitem.setText("输入账号");
        TextView tv_queding=findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_queding:
                // An empty field only shows a toast; no request is sent.
                if (TextUtils.isEmpty(edt_zhanghao.getText().toString())){
                    ToastUtils.showCustomToast(this,"请输入账号");
                }else {getData();}
                break;

            case R.id.ima_title_back:
                finish();
                break;

        }
    }

    /**
     * 上传数据，判断会员账号
     */

    private void getData(){
        MyPostUtil creat = MyUtils.creat();
        creat.pS("tokenWaiter", SPUtils.getTK());
        creat.pS("mobile",edt_zhanghao.getText().toString());
        // Tag 1 is the only tag handled in returnJsonResult.
        creat.post("http://203.0.113.1:8080/jiayz/web/memOrderExist", ReadNameActivity.this, 1, ReadNameActivity.this, true);
    }
    @Override
    public void returnJsonResult(String json, int tag) {
        // The reply is skipped when empty or when it is the literal text "null".
        if (!MyUtils.isEmptyString(json)&&!"null".equals(json)) {
            switch (tag)
            {
                case 1:
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        if (jsonObject.getBoolean("state"))
                        {
                            Bundle bundle=new Bundle();
                            Intent intent_consumption=new Intent(this,ConsumptionActivity.class);
                            // The account is read from the field again when the reply arrives, so
                            // an edit made in between is what gets forwarded.
                            bundle.putString("str",edt_zhanghao.getText().toString());
                            bundle.putString("flag","2");
                            intent_consumption.putExtras(bundle);
                            startActivity(intent_consumption);
                        }
                        else {ToastUtils.showCustomToast(this,jsonObject.getString("msg"));}

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
