// Stand-in for ShareSDK's OnekeyShare: hands the title, text and url to Android's own share
// (ACTION_SEND): the intent itself when a platform is set, else a chooser. The callback hears
// onComplete when it was handed on, onError when no app can take it. Title url, image, comment
// and site have no place in ACTION_SEND and are not kept.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private String platform;
    private String title;
    private String text;
    private String url;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(url)) {
            body = TextUtils.isEmpty(body) ? url : body + "\n" + url;
        }
        send.putExtra(Intent.EXTRA_TEXT, body);
        Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (context.getPackageManager().queryIntentActivities(send, 0).isEmpty()) {
            if (callback != null) {
                callback.onError(target, Platform.ACTION_SHARE, new ActivityNotFoundException("no app takes ACTION_SEND"));
            }
            return;
        }
        Intent intent = platform == null ? Intent.createChooser(send, title) : send;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
