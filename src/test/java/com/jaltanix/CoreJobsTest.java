/*
 * Robolectric tests of the app's core screens: closing on Back, plain title-bar screens, the
 * update dialog, the web screen and a failed request. Before each test a TestServer starts and
 * logs in, and the default ProxySelector is swapped for one that records any request to the
 * matched host prefix in leaks and routes it to a dead local proxy. tearDown closes the server,
 * restores the selector, destroys an initialized ImageLoader and then fails if anything reached
 * leaks.
 */
package com.jaltanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.homeActivity.HomeActivity;
import com.jaltanix.personal.*;
import com.jaltanix.tool.DialogUtil;
import com.jaltanix.webview.MyWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private TestServer ts;
    /**
     * Thread-safe list, since the selector runs on whichever thread opens a connection.
     */
    private final List<URI> leaks = new CopyOnWriteArrayList<>();
    private ProxySelector proxies;

    @Before
    public void setUp() throws IOException {
        ts = new TestServer();
        ts.login("1001", "123456");
        // Kept so tearDown can restore it; without that, later tests in the same JVM would keep
        // this selector.
        proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Any other host, including the local test server, connects directly.
                if (!uri.getHost().startsWith("203.0.113.")) return Collections.singletonList(Proxy.NO_PROXY);
                leaks.add(uri); // sent to a closed local port instead
                // The request then fails, and its URI stays in leaks for tearDown to report.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        ts.close();
        ProxySelector.setDefault(proxies);
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Comes after the cleanup, so a failing leak check still leaves the server closed and the
        // selector restored.
        assertEquals(Collections.emptyList(), leaks);
    }

    /**
     * Fails the test when TestServer.await reports that the condition never became true.
     */
    private static void waitFor(BooleanSupplier done) {
        assertTrue(TestServer.await(done));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Back on the login screen is expected to finish the ForgetPswActivity opened before it as
     * well as itself.
     */
    @Test
    public void backOnLoginClosesEveryScreen() {
        Activity other = open(ForgetPswActivity.class, null);
        LoginActivity login = open(LoginActivity.class, null);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(login.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void homeClosesOnSecondBackWithinTwoSeconds() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        // Waits until the dialog the home screen shows is no longer showing, so the Back presses
        // are not taken by it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first Back only toasts and keeps the screen open; the second, sent right after,
        // finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(home.isFinishing());
    }

    /** Clicks the view, opens the screen that it starts, checks its title and that Back closes it. */
    private static void opensPlainScreen(Activity from, int id, String title) throws Exception {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class named in the started intent is loaded and opened with that same intent, so its
        // extras reach the new screen.
        isPlainScreen(open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next), title);
    }

    /**
     * Plain screens share the tv_titleitem title and the ima_title_back image; a click on the
     * image must finish the screen.
     */
    private static void isPlainScreen(Activity screen, String title) {
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_titleitem)).getText().toString());
        screen.findViewById(R.id.ima_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plainScreensOpenWithTitleAndBackCloses() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        opensPlainScreen(login, R.id.tv_dengru_wangjimima, "忘记密码");
        opensPlainScreen(login, R.id.tv_register, "注册");
        MyInformationActivity info = open(MyInformationActivity.class, null);
        opensPlainScreen(info, R.id.rl_phone, "修改手机号");
        opensPlainScreen(info, R.id.rl_address, "地址");
        isPlainScreen(open(SucessIntegerActivity.class, null), "赠送成功");
    }

    @Test
    public void updateDialogForcedStaysOpenOptionalCloses() {
        Activity a = open(ForgetPswActivity.class, null);
        // A last argument of 1 hides tv_cancle; neither the update button nor Back closes this
        // dialog.
        Dialog forced = DialogUtil.creatDialog(a, "新版本", "", 1);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancle).getVisibility());
        forced.findViewById(R.id.tv_update).performClick();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // Idling the main looper lets layout run, so the root view has a width to compare against
        // the screen width less 75 dp.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JaltaNixApplication.getScreenWidth() - JaltaNixApplication.dip2px(a, 75),
                forced.findViewById(R.id.tv_new_version).getRootView().getWidth());
        // With 0, tv_cancle is visible and the update button closes the dialog.
        Dialog optional = DialogUtil.creatDialog(a, "新版本", "", 0);
        assertEquals(View.VISIBLE, optional.findViewById(R.id.tv_cancle).getVisibility());
        optional.findViewById(R.id.tv_update).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void webScreenLoadsUrlUnderTitle() {
        // The url host falls under the proxy selector's prefix, so loading it unchanged would land
        // in leaks; the expected load is the test server's base plus the path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class)
                .putExtra("url", "http://203.0.113.10:8080/jiayz/app.html").putExtra("title", "版本更新");
        MyWebView web = open(MyWebView.class, intent);
        assertEquals("版本更新", ((TextView) web.findViewById(R.id.tv_titleitem)).getText().toString());
        assertEquals(ts.server.url() + "jiayz/app.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void noServerAnswerToastsFailure() {
        // With the server closed before the screen opens, its request fails, and waitFor polls
        // until the failure toast appears.
        ts.close();
        open(UpdateEditionActivity.class, null);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
