/*
 * Shows the logged-in waiter's name, phone, avatar and station QR code, all read from values
 * SPUtils stored at login. onCreate initialises ShareSDK, gets the shared ImageLoader and builds
 * two display option sets before initUI, which uses them to load the avatar and QR images. The
 * share icon in the title bar is hidden, though its click case still opens a share dialog.
 */
package com.jaltanix.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltanix.app.R;
import com.jaltanix.base.BaseActivity;
import com.jaltanix.bean.ShareContent;
import com.jaltanix.tool.DialogUtil;
import com.jaltanix.tool.ILUtil;
import com.jaltanix.util.CircleImageView;
import com.jaltanix.util.SPUtils;

/**
 * 我的二维码
 */
public class MyCodeActivity extends BaseActivity implements View.OnClickListener{
    private ImageLoader imageLoder;
    /**
     * Options for the QR image, which fall back to moren while loading, on an empty URI or on
     * failure.
     */
    private DisplayImageOptions options;
    /**
     * Options for the avatar, which fall back to tx in the same three cases. Both sets cache in
     * memory and on disk and decode as RGB_565.
     */
    private DisplayImageOptions op;
    ImageView iv_code,iv;
    TextView tv_name,tv_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        ShareSDK.initSDK(this);
        imageLoder = ILUtil.getImageLoder();
       /* 设置等待时显示的默认图片*/
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.moren)
                        /*设置图片URI为空时显示的默认图片*/
                .showImageForEmptyUri(R.mipmap.moren)
                        /*设置图片下载失败时显示的图片*/
                .showImageOnFail(R.mipmap.moren)
                        /*开启内存缓存*/
                .cacheInMemory(true)
                        /*开启磁盘缓存*/
                .cacheOnDisc(true)
                        /*考虑图片的EXIF参数(旋转、翻转)*/
                .considerExifParams(true)
                        /*设置下载的图片如何解码为Bitmap(RGB_565)*/
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
/**
 * 设置等待时显示的默认图片
 */
        op = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.tx)
                        /*设置图片URI为空时显示的默认图片*/
                .showImageForEmptyUri(R.mipmap.tx)
                        /*设置图片下载失败时显示的图片*/
                .showImageOnFail(R.mipmap.tx)
                        /*开启内存缓存*/
                .cacheInMemory(true)
                        /*开启磁盘缓存*/
                .cacheOnDisc(true)
                        /*考虑图片的EXIF参数(旋转、翻转)*/
                .considerExifParams(true)
                        /*设置下载的图片如何解码为Bitmap(RGB_565)*/
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // initUI must come last, because it calls displayImage with imageLoder and both option
        // sets.
        initUI();
    }

    private void initUI() {
        ImageView back = findViewById(R.id.ima_title_back);
        ImageView ima_shouye_soushuo = findViewById(R.id.ima_shouye_soushuo);
        // The title bar's search image is reused as a share icon by swapping its picture, then
        // hidden.
        ima_shouye_soushuo.setImageResource(R.mipmap.fenxiang);
        ima_shouye_soushuo.setOnClickListener(this);
        ima_shouye_soushuo.setVisibility(View.GONE);
        CircleImageView iv = findViewById(R.id.iv);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_code = findViewById(R.id.iv_code);
        back.setOnClickListener(this);
        TextView tv_titleitem = findViewById(R.id.tv_titleitem);
        tv_titleitem.setText("加油站二维码");
        // These values come from the successful login in LoginActivity. If they are missing, the
        // text views show whatever SPUtils returns for an absent key.
        tv_name.setText(SPUtils.getSValues("waiterNm"));
        tv_phone.setText(SPUtils.getSValues("tel"));
        // Both image URLs are the upload base plus the stored file name, and the QR code sits
        // under group/. The base is always prepended, so the URI passed to the loader is never
        // empty.
        imageLoder.displayImage("http://203.0.113.10:8080/jiayz/upload/" +SPUtils.getSValues("headPic"), iv,op);
        imageLoder.displayImage("http://203.0.113.10:8080/jiayz/upload/group/"+SPUtils.getSValues("qrcodepic"), iv_code,options);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
            case R.id.ima_shouye_soushuo:
                // Builds a ShareContent from fixed strings and hands it to
                // DialogUtil.creatShareDialog to show the share dialog.
                ShareContent shareContent = new ShareContent("哈哈", "www.baidu.com","h","");
                DialogUtil.creatShareDialog(this,shareContent);
                break;
        }
    }
}
