/*
 * Sets up and hands out the Universal Image Loader singleton. It is initialized lazily on first
 * use with the application context and a downloader that sends every network URL through
 * MyPostUtil.toServer. The two option builders share one set of settings and differ only in the
 * placeholder drawable.
 */
package com.jaltanix.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.util.MyPostUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载 (Universal Image Loader), 下载地址经 MyPostUtil.toServer
 */
public class ILUtil {

    public static ImageLoader getImageLoder() {
        ImageLoader loader = ImageLoader.getInstance();
        // Needs JaltaNixApplication.onCreate to have run, since the context comes from its static
        // instance.
        if (!loader.isInited()) {
            Context context = JaltaNixApplication.getI();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new BaseImageDownloader(context) {
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            return super.getStreamFromNetwork(MyPostUtil.toServer(imageUri), extra);
                        }
                    }).build());
        }
        return loader;
    }

    /**
     * 头像
     */
    public static DisplayImageOptions getOptionsRound() {
        return options(R.mipmap.tx);
    }

    /**
     * 缩略图
     */
    public static DisplayImageOptions getOptionsSquere() {
        return options(R.mipmap.moren);
    }

    private static DisplayImageOptions options(int res) {
        // The same drawable is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, rotated by their EXIF data, and decoded as RGB_565, which
        // uses two bytes per pixel instead of four.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
