/*
 * Screen that shows a web page under a title bar, with both the title and the address taken from
 * the starting intent's extras. The back image in the title bar closes the screen.
 */
package com.jaltanix.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.util.MyPostUtil;

/**
 * 网页: 标题为 title, 加载 url
 */
public class MyWebView extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImageView back = findViewById(R.id.ima_title_back);
        back.setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText(getIntent().getStringExtra("title"));
        WebView web = findViewById(R.id.web_view);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser app.
        web.setWebViewClient(new WebViewClient());
        // The url extra goes through MyPostUtil.toServer before loading; the web screen test
        // expects the loaded address to be the test server's base followed by the extra's path.
        web.loadUrl(MyPostUtil.toServer(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
