/*
 * Static helpers used across the app: request creation, blank-string checks, app version lookup,
 * dialing and gallery intents, Uri-to-path lookup, a tag-based view holder and server time
 * reformatting. None of them keeps state except getViewFromVH, which stores its cache in the
 * view's tag.
 */
package com.jaltanix.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyUtils {

    public static MyPostUtil creat() {
        // Returns a new MyPostUtil on each call, so fields from one request never carry into the
        // next.
        return new MyPostUtil();
    }

    public static boolean isEmptyString(String str) {
        // Whitespace-only text counts as empty: "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * @param type 1 版本名, 2 版本号
     */
    public static String getAppVersionNameOrCode(Context context, int type) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any type other than 1 returns the version code; a failed lookup gives an empty
            // string.
            return type == 1 ? info.versionName : String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 拨号
     */
    public static void Dial(Context context, String number) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static File getImageFileFromPath(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * file:// 或 content:// 的 Uri 对应的文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cursor.close();
            }
        }
        // Stays null for schemes other than file or content, and when the query returns no row.
        return path;
    }

    /**
     * 从相册选取图片
     */
    public static void doPickPhotoFromGallery(int requestCode, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image's Uri comes back in onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * ViewHolder: 子控件存在 view 的 tag 中
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewFromVH(View view, int id) {
        // The view's tag must be free for this cache; any other tag object breaks the cast.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A child that is not found is stored as null, so the lookup repeats on the next call.
            holder.put(id, child);
        }
        return (T) child;
    }

    /**
     * 服务器的 yyyy-MM-dd HH:mm:ss 时间转为 pattern 格式
     */
    public static String StrToDateStr(String text, String pattern) throws ParseException {
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Both formats use the default time zone, so only the layout changes: pattern HH:mm keeps
        // just the hour and minute. Unparseable text throws ParseException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(from.parse(text));
    }
}
