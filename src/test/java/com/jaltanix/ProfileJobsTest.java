/*
 * Robolectric tests of the profile screens against a logged-in TestServer: the station code,
 * nickname and head picture, password change, feedback, version page and log-out. Gallery stands
 * in for the media store, so camera and album results resolve to real files. The helpers click a
 * view and then poll, through TestServer.await, for a toast, a closed dialog, a text or the
 * server's stored data; results between screens are passed back by hand with receiveResult.
 */
package com.jaltanix;

import static com.jaltanix.TestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.jaltanix.app.R;
import com.jaltanix.homeActivity.HomeActivity;
import com.jaltanix.personal.*;
import com.jaltanix.util.*;
import com.jaltanix.webview.MyWebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private TestServer ts;

    /** The phone's media store: a scanned file (the camera's output) or a picked one is path, under one Uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance and the test share it; set either by call() or directly
         * by the test.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and the selection and returns one row holding path, under the columns
         * the caller asked for.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Records the argument as path and answers with EXTRA_STREAM pointing at the same fixed
         * media Uri that query serves.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
            return b;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        /**
         * Writes are not supported: insert gives null, and delete and update change 0 rows.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() throws Exception {
        ts = new TestServer();
        ts.login("1001", "123456");
        // Granted before each test, so the camera and storage permission checks in the screens
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stop() {
        ts.close();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks the view and tells whether the latest toast is then (or soon) the text. */
    private static boolean toasts(Activity a, int id, String s) {
        a.findViewById(id).performClick();
        // The wait also succeeds if the same text is already the latest toast, which is why the
        // feedback test resets toasts before repeating a success message.
        return await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean requestDone() {
        // A request counts as done once the latest dialog is no longer showing.
        return await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String[] uploads(String folder) {
        // File.list returns null when the folder does not exist yet, which is treated as no
        // uploads.
        String[] names = new File(ts.dir, "upload/" + folder).list();
        return names == null ? new String[0] : names;
    }

    /** The head picture: its popup's camera or album row, whose request comes back. */
    private Intent pickHead(MyInformationActivity info, int row) {
        // The head image opens a popup whose camera and album rows each start an activity for a
        // result; the intent returned is the one that request used.
        info.findViewById(R.id.ima_wodexinxi_touxiang).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    @Test
    public void stationCodeShowsWorkerAndLoadsPicture() {
        MyCodeActivity code = open(MyCodeActivity.class, null);
        assertEquals("张明", text(code, R.id.tv_name));
        assertEquals("05925551234", text(code, R.id.tv_phone));
        ImageView qr = code.findViewById(R.id.iv_code);
        // The QR image arrives asynchronously, so the check polls until the image view holds a
        // bitmap 240 pixels wide.
        assertTrue(await(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 240));
    }

    @Test
    public void profileChangesNicknameAndUploadsHeadByCameraAndGallery() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        MyInformationActivity info = open(MyInformationActivity.class, null);
        info.findViewById(R.id.rl_wode_nicheng).performClick();
        Intent toNick = shadowOf(info).getNextStartedActivityForResult().intent;
        NickNameActivity nick = open(NickNameActivity.class, toNick);
        assertEquals("张明", text(nick, R.id.edt_nicheng));
        type(nick, R.id.edt_nicheng, "");
        // An empty nickname only toasts and keeps the screen open.
        assertTrue(toasts(nick, R.id.r_save, "昵称不能为空"));
        assertFalse(nick.isFinishing());
        type(nick, R.id.edt_nicheng, "张小明");
        nick.findViewById(R.id.r_save).performClick();
        // The nickname screen's result is handed to the profile screen by hand; the profile is
        // then expected to show the new name and the server to store it in waiters[0].waiterNm.
        shadowOf(info).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertTrue(await(() -> "张小明".equals(text(info, R.id.tv_wode_nicheng))));
        assertEquals("张小明", ts.data().getJSONArray("waiters").getJSONObject(0).getString("waiterNm"));

        // the camera: a cancelled shot uploads nothing, a taken one is uploaded
        Intent shot = pickHead(info, R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled shot must upload nothing, so the next upload count is still one.
        shadowOf(info).receiveResult(shot, Activity.RESULT_CANCELED, null);
        shot = pickHead(info, R.id.item_popupwindows_camera);
        // Writes bytes into the file whose path the provider recorded, standing for the photo the
        // camera would save.
        Files.write(new File(Gallery.path).toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        // Exactly one file in upload/head, and the request dialog closed, after the accepted shot.
        assertTrue(await(() -> uploads("head").length == 1 && requestDone()));

        // the gallery hands a content:// Uri
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "g.png");
        Files.write(pic.toPath(), new byte[]{4, 5});
        // Set directly, because the album flow only queries the provider and never calls it.
        Gallery.path = pic.getPath();
        Intent pick = pickHead(info, R.id.item_popupwindows_Photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked Uri is the one the provider serves, so query resolves it to g.png.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertTrue(await(() -> uploads("head").length == 2 && requestDone()));
        // The saved headPic matches waiters[0].headPic on the server, and the file under that name
        // holds g.png's bytes {4, 5}, so the album picture replaced the camera one.
        String head = SPUtils.getSValues("headPic");
        assertEquals(head, ts.data().getJSONArray("waiters").getJSONObject(0).getString("headPic"));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(ts.dir, "upload/" + head).toPath()));
    }

    @Test
    public void passwordChecksThenServerAnswer() {
        UpdatePwdActivity pwd = open(UpdatePwdActivity.class, null);
        int ok = R.id.tv_zhuce_queding;
        // Each click shows the next check in order: old password empty, new empty, new shorter
        // than 6 ("abc12" has 5), confirmation empty, confirmation too short, mismatch.
        assertTrue(toasts(pwd, ok, "旧密码不能为空！"));
        type(pwd, R.id.edt_zhuce_oldmima, "654321");
        assertTrue(toasts(pwd, ok, "设置新密码不能为空！"));
        type(pwd, R.id.edt_zhuce_mima, "abc12");
        assertTrue(toasts(pwd, ok, "设置新密码至少6位！"));
        type(pwd, R.id.edt_zhuce_mima, "abc123");
        assertTrue(toasts(pwd, ok, "请输入确认密码！"));
        type(pwd, R.id.edt_zhuce_querenmima, "abc12");
        assertTrue(toasts(pwd, ok, "确认新密码至少6位！"));
        type(pwd, R.id.edt_zhuce_querenmima, "abc124");
        assertTrue(toasts(pwd, ok, "您输入的密码不一致！"));
        type(pwd, R.id.edt_zhuce_querenmima, "abc123");
        // All local checks pass here, so this toast is the server's answer: "654321" is not the
        // password the test logged in with.
        assertTrue(toasts(pwd, ok, "旧密码错误"));
        type(pwd, R.id.edt_zhuce_oldmima, "123456");
        assertTrue(toasts(pwd, ok, "修改成功"));
        // On success the screen finishes, LoginActivity starts and the server holds MD5.hex_md5 of
        // the new password.
        assertTrue(pwd.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MD5.hex_md5("abc123"), ts.data().getJSONArray("waiters").getJSONObject(0).getString("pwd"));
    }

    @Test
    public void feedbackChecksThenSendsTextAndPictures() throws Exception {
        SuggestionActivity s = open(SuggestionActivity.class, null);
        int ok = R.id.tv_queding;
        // Checks come in order: empty content, empty phone, then a phone number that is rejected
        // ("12345678901") before an accepted one ("13912345678").
        assertTrue(toasts(s, ok, "意见内容不能为空"));
        type(s, R.id.edt_content, "油枪漏油");
        assertTrue(toasts(s, ok, "预留手机号码不能为空"));
        type(s, R.id.edt_phone, "12345678901");
        assertTrue(toasts(s, ok, "请填写正确的手机号码！"));
        type(s, R.id.edt_phone, "13912345678");
        assertTrue(toasts(s, ok, "发布意见反馈成功，感谢您的反馈。"));
        assertTrue(s.isFinishing());

        // pictures as the album picker leaves them
        s = open(SuggestionActivity.class, null);
        // Adds two files to Constans.publish_pics, the list the album picker fills, holding bytes
        // {i, 9}.
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f" + i + ".jpg");
            Files.write(f.toPath(), new byte[]{(byte) i, 9});
            Constans.publish_pics.add(f.getPath());
        }
        type(s, R.id.edt_content, "卫生间缺纸");
        type(s, R.id.edt_phone, "13912345678");
        // Clears the earlier identical success toast, so the wait below only passes on a new one.
        ShadowToast.reset();
        assertTrue(toasts(s, ok, "发布意见反馈成功，感谢您的反馈。"));
        // feedbacks[0] is the first, text-only submission: tp "1" and no pictures. feedbacks[1] is
        // the second, with tp "2" and the two uploaded files, whose second entry holds f1's bytes
        // {1, 9}.
        JSONObject text = ts.data().getJSONArray("feedbacks").getJSONObject(0);
        JSONObject pics = ts.data().getJSONArray("feedbacks").getJSONObject(1);
        assertEquals("油枪漏油|13912345678|1|0", text.getString("content") + "|" + text.getString("phone")
                + "|" + text.getString("tp") + "|" + text.getJSONArray("pics").size());
        assertEquals("2", pics.getString("tp"));
        assertEquals(2, uploads("feedback").length);
        assertArrayEquals(new byte[]{1, 9},
                Files.readAllBytes(new File(ts.dir, "upload/" + pics.getJSONArray("pics").getString(1)).toPath()));
    }

    @Test
    public void versionPageNewerSameOrNone() {
        // v is the server's own version object, so fluentPut and the later put change what the
        // server answers.
        JSONObject v = ts.data().getJSONObject("version").fluentPut("versionCode", "2");
        UpdateEditionActivity page = open(UpdateEditionActivity.class, null);
        assertTrue(await(() -> text(page, R.id.tv_content).equals("<p>1.0 首个版本</p>")));
        assertEquals("当前版本: V1.0Android", text(page, R.id.tv_name));
        // With a newer versionCode, the confirm button opens MyWebView with the server's url.
        page.findViewById(R.id.tv_banben_queding).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(v.getString("url"), web.getStringExtra("url"));

        v.put("versionCode", "1");
        UpdateEditionActivity same = open(UpdateEditionActivity.class, null);
        // Waits for the content to load, so the click is judged against the server's answer.
        assertTrue(await(() -> !text(same, R.id.tv_content).isEmpty()));
        // An equal versionCode makes the same button toast instead of opening a page.
        assertTrue(toasts(same, R.id.tv_banben_queding, "当前版本已最新"));

        // Without version data on the server, the button toasts a different message.
        ts.data().remove("version");
        UpdateEditionActivity none = open(UpdateEditionActivity.class, null);
        assertTrue(requestDone());
        assertTrue(toasts(none, R.id.tv_banben_queding, "后台暂无版本信息"));
    }

    @Test
    public void logOutClearsTokenStopsPushShowsLogin() {
        // Resumed first, so the stopped state seen after log-out comes from the log-out itself.
        JPushInterface.resumePush(null);
        HomeActivity home = open(HomeActivity.class, null);
        assertTrue(requestDone());
        // Logging out is expected to clear the saved token to "", stop push and start
        // LoginActivity.
        home.findViewById(R.id.r_login).performClick();
        assertEquals("", SPUtils.getTK());
        assertTrue(JPushInterface.isPushStopped(null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
