/*
 * Fetches the latest version record when the screen opens. It then shows the installed version
 * name next to the server's description text. On confirm, it compares the installed version code
 * with the server's code as numbers, and if the server's is larger it opens the server-supplied
 * address in the in-app web view. The result field versionBean is shared between the reply handler
 * and the click handler. If no reply has been parsed yet, the confirm tap fails inside its try
 * block and shows the no-version-info toast.
 */
package com.jaltanix.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.Version;
import com.jaltanix.bean.VersionBean;
import com.jaltanix.util.MyPostUtil;
import com.jaltanix.util.MyUtils;
import com.jaltanix.util.ToastUtils;
import com.jaltanix.webview.MyWebView;

public class UpdateEditionActivity extends BaseActivity implements View.OnClickListener, MyPostUtil.OnJsonResultListener {
    TextView tv_name;
    TextView tv_content;
    /**
     * Set only in returnJsonResult and stays null until a reply is parsed.
     */
    VersionBean versionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_edition);
        initUI();
        getVersion();
    }

    private void initUI() {
        ImageView back = findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        TextView tv_banben_queding = findViewById(R.id.tv_banben_queding);
        tv_banben_queding.setOnClickListener(this);
        tv_titleitem.setText("版本更新");
    }

    private void getVersion() {
        MyPostUtil creat = MyUtils.creat();
        creat.pS("port", String.valueOf(2));
        creat.pS("type", String.valueOf(1));
        creat.post("http://203.0.113.10:8080/jiayz/web/getversion", this, 1, this, true);
    }

    private void LoadData(Version bean) {
        // Argument 1 makes MyUtils return the version name; onClick uses argument 2 for the
        // version code.
        tv_name.setText("当前版本: V" + MyUtils.getAppVersionNameOrCode(this, 1) + "Android");
        tv_content.setText(bean.getContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_banben_queding:
                try {
                    // Both codes are parsed as doubles. For example, installed 12 and server 13
                    // opens the update page, while equal codes show the already-latest toast. Any
                    // parse failure or missing record falls through to the catch.
                    double code = Double.parseDouble(MyUtils.getAppVersionNameOrCode(this, 2));
                    double ser_code = Double.parseDouble(versionBean.getVersion().getVersionCode());
                    if (ser_code > code) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", versionBean.getVersion().getUrl());
                        bundle.putString("title", "版本更新");
                        Intent intent = new Intent(this, MyWebView.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.showCustomToast(this, "当前版本已最新");
                    }
                } catch (Exception e) {
                    ToastUtils.showCustomToast(this, "后台暂无版本信息");
                }
                break;
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    @Override
    public void returnJsonResult(String json, int tag) {
        // An empty reply shows a failure toast and leaves versionBean unchanged.
        if (MyUtils.isEmptyString(json)) {
            ToastUtils.showCustomToast(UpdateEditionActivity.this, "获取数据失败");
            return;
        }
        switch (tag) {
            case 1:
                try {
                    versionBean = JSON.parseObject(json, VersionBean.class);
                    // When state is false the labels are left unset, but versionBean still holds
                    // the parsed reply for the confirm check.
                    if (versionBean.isState()) {
                        LoadData(versionBean.getVersion());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
