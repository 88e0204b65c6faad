/*
 * Robolectric tests that drive the station app's screens against a local HTTP server. Each test
 * starts a TestServer, sometimes with edited default data, and usually logs in through it so that
 * SPUtils holds a token. It then builds activities and uses await to run the main looper until the
 * asynchronous replies have been handled. The checks read toasts, dialogs, list rows and, after an
 * order, the server's live data. The helpers wrap view lookups, fake touch drags for pager swipes
 * and pull-to-refresh, and unwrap list adapters. After each test, stop closes the server, which
 * restores the server property.
 */
package com.jaltanix;

import static com.jaltanix.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltanix.app.R;
import com.jaltanix.homeActivity.HomeActivity;
import com.jaltanix.personal.ConsumptionActivity;
import com.jaltanix.personal.GetVipActivity;
import com.jaltanix.personal.LoginActivity;
import com.jaltanix.personal.MyInformationActivity;
import com.jaltanix.personal.ReadNameActivity;
import com.jaltanix.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * A member number that the default data holds, so lookups for it succeed and its coupons are
     * listed.
     */
    private static final String MEMBER = "13800000001";
    private TestServer ts;

    @After
    public void stop() {
        // ts stays null if a test throws before it builds its server.
        if (ts != null) {
            ts.close();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The expected text is the receiver, so when no toast has been shown this returns false
     * instead of throwing.
     */
    private static boolean toasted(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The dialog that shows the view with this id, once it is up. */
    private static Dialog dialogWith(int id) {
        // Waits up to 10 s for a showing dialog that contains the view; requiring that view keeps
        // an older dialog from matching.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The list's item view at a position, made by the screen's own adapter. */
    private static View item(PullToRefreshListView lv, int position) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        // When the inner ListView has header or footer views, its adapter is a
        // HeaderViewListAdapter; unwrapping it makes position 0 the first data row. getView with
        // no view to reuse builds a fresh row bound to that position, so its click handler acts on
        // that item.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        return a.getView(position, null, lv.getRefreshableView());
    }

    private static int count(PullToRefreshListView lv) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        // Gives 0 before the first reply has set an adapter, and counts data rows only.
        return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /** A finger on the view from (x, y), moved by (dx, dy) in 20 steps, then lifted. */
    private static void drag(View v, int x, int y, int dx, int dy) {
        // Every event shares the down time t, and each step comes 10 ms after the one before. At
        // step i the position is x + dx*i/20 in integer math: dx = -300 at i = 10 gives x - 150.
        // Step 20 is the ACTION_UP at exactly (x + dx, y + dy).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 20 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + dx * i / 20, y + dy * i / 20, 0));
        }
    }

    /** Drags the list up (dy < 0) or down, as a user scrolls it to its end or top and pulls on. */
    private static void pull(PullToRefreshListView lv, int dy) {
        // A drag starts 10 px inside the bottom edge for dy < 0 (load more) and 10 px below the
        // top otherwise. It is repeated up to 10 times, because the first drags may only scroll
        // the list to its end; the loop stops once refreshing starts.
        for (int i = 0; i < 10 && !lv.isRefreshing(); i++) {
            drag(lv, lv.getWidth() / 2, dy < 0 ? lv.getHeight() - 10 : 10, 0, dy);
        }
    }

    /** The default data with n more copies of coupon i. */
    private static JSONObject withCopies(int i, int n) throws Exception {
        // Parsed fresh on each call, so the edits here never reach the file.
        JSONObject data = TestServer.defaultData();
        JSONArray coupons = data.getJSONArray("coupons");
        for (int k = 0; k < n; k++) {
            // The clones get ids 300 to 300+n-1. For example, withCopies(6, 7) adds 7 copies of
            // the coupon at index 6.
            coupons.add(((JSONObject) coupons.getJSONObject(i).clone()).fluentPut("id", 300 + k));
        }
        return data;
    }

    private ConsumptionActivity consumption(String mobile) throws Exception {
        // The login is stored in SPUtils before the screen is built, so that the screen's first
        // requests carry the token.
        ts.login("1001", "123456");
        Intent i = new Intent().putExtra("str", mobile).putExtra("flag", "2");
        return Robolectric.buildActivity(ConsumptionActivity.class, i).setup().get();
    }

    @Test
    public void logIn() throws Exception {
        ts = new TestServer();
        // Starts from a null alias and stopped push, so the last two checks show that login set
        // the alias and resumed push.
        JPushInterface.setAlias(null, 0, null);
        JPushInterface.stopPush(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.lay_dengru_dengru);
        // An empty account is refused before any request is made, so the toast is checked without
        // waiting.
        assertTrue(toasted("账号不能为空"));

        type(login, R.id.edt_dengru_zhanghao, "1001");
        type(login, R.id.edt_dengru_mima, "wrong");
        type(login, R.id.edt_yaoqingma, "JYZ2024");
        click(login, R.id.lay_dengru_dengru);
        // A wrong password is refused by the server's reply, so the test waits for the toast; no
        // token is stored.
        assertTrue(await(() -> toasted("账号或密码错误")));
        assertEquals("", SPUtils.getTK());

        type(login, R.id.edt_dengru_mima, "123456");
        click(login, R.id.lay_dengru_dengru);
        // On success the screen finishes, starts HomeActivity and stores the token and station
        // fields from the reply.
        assertTrue(await(login::isFinishing));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPUtils.getTK().isEmpty());
        assertEquals("张明", SPUtils.getSValues("waiterNm"));
        assertEquals("滨海路加油站", SPUtils.getSValues("stationName"));
        assertEquals("05925551234", SPUtils.getSValues("tel"));
        assertEquals("1001", JPushInterface.getAlias(null));
        assertFalse(JPushInterface.isPushStopped(null));
    }

    @Test
    public void homeShowsStationAndChecksVersion() throws Exception {
        JSONObject data = TestServer.defaultData();
        // Version code "2" with isforce 0 makes the home screen offer an optional update.
        data.getJSONObject("version").fluentPut("versionCode", "2").fluentPut("isforce", 0);
        ts = new TestServer(data);
        ts.login("1001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("张明", text(home, R.id.tv_wode_user));
        assertEquals("滨海路加油站", text(home, R.id.tv_phone));
        assertEquals("厦门市思明区滨海路88号", text(home, R.id.tv_address));
        click(home, R.id.tv_my);
        assertEquals(MyInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Dialog d = dialogWith(R.id.tv_new_version);
        assertEquals("1.0 首个版本", ((TextView) d.findViewById(R.id.tv_new_version)).getText().toString().trim());
        d.findViewById(R.id.tv_cancle).performClick();
        // Cancelling an optional update closes only the dialog; the activity keeps running.
        assertFalse(d.isShowing() || home.isFinishing());
        // The update click still works on the dismissed dialog and starts an activity with the
        // server's download url.
        d.findViewById(R.id.tv_update).performClick();
        assertEquals(ts.data().getJSONObject("version").getString("url"),
                shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        // an optional update is offered at most once in 12 hours
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The latest dialog is still the dismissed one, so this holds only if the second home
        // screen shows none.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // a forced one can't be put off: cancel reads 退出 and closes the app
        ts.data().getJSONObject("version").put("isforce", 1);
        HomeActivity forced = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog f = dialogWith(R.id.tv_new_version);
        assertEquals("退出", ((TextView) f.findViewById(R.id.tv_cancle)).getText().toString());
        f.findViewById(R.id.tv_cancle).performClick();
        // The forced dialog's cancel finishes the earlier home screen too, not only its own.
        assertTrue(forced.isFinishing() && again.isFinishing());
    }

    @Test
    public void typedAccountOpensConsumptionWithTwoTabs() throws Exception {
        ts = new TestServer();
        ts.login("1001", "123456");
        ReadNameActivity read = Robolectric.buildActivity(ReadNameActivity.class).setup().get();
        click(read, R.id.tv_queding);
        // An empty account is refused locally; an unknown number is refused by the server, hence
        // the wait.
        assertTrue(toasted("请输入账号"));
        type(read, R.id.edt_zhanghao, "13900000000");
        click(read, R.id.tv_queding);
        assertTrue(await(() -> toasted("该会员不存在")));
        type(read, R.id.edt_zhanghao, MEMBER);
        click(read, R.id.tv_queding);
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps it in this
        // one-slot array rather than calling it twice.
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(read).getNextStartedActivity()) != null));
        assertEquals(MEMBER, next[0].getStringExtra("str"));

        ConsumptionActivity c = Robolectric.buildActivity(ConsumptionActivity.class, next[0]).setup().get();
        ViewPager vp = c.findViewById(R.id.vp_mytick);
        click(c, R.id.tv_discout);
        // The discount tab moves the pager to page 1 and colours its label orange; the ware tab
        // goes back to page 0.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(Color.parseColor("#ff5406"), ((TextView) c.findViewById(R.id.tv_discout)).getCurrentTextColor());
        click(c, R.id.tv_ware);
        assertEquals(0, vp.getCurrentItem());
        // Starts 10 px inside the right edge and moves by 15 - width, ending at x = 5: an almost
        // full-width swipe left. The labels recolour just as they do for a tap.
        drag(vp, vp.getWidth() - 10, vp.getHeight() / 2, 15 - vp.getWidth(), 0);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(Color.parseColor("#ff5406"), ((TextView) c.findViewById(R.id.tv_discout)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) c.findViewById(R.id.tv_ware)).getCurrentTextColor());

        // a scanned code whose member isn't found: the tabs still answer
        ConsumptionActivity none = Robolectric.buildActivity(ConsumptionActivity.class,
                new Intent().putExtra("str", "none").putExtra("flag", "1")).setup().get();
        click(none, R.id.tv_discout);
        assertEquals(Color.parseColor("#ff5406"), ((TextView) none.findViewById(R.id.tv_discout)).getCurrentTextColor());
    }

    @Test
    public void fuelOrder() throws Exception {
        ts = new TestServer();
        ConsumptionActivity c = consumption(MEMBER);
        EditText points = c.findViewById(R.id.et_integral);
        // The member's points and wallet reach the hints only after the reply, hence the wait.
        assertTrue(await(() -> points.getHint() != null && points.getHint().length() > 0));
        assertEquals("可用积分1000.0个", points.getHint().toString());
        assertEquals("可用金额200.0元", ((EditText) c.findViewById(R.id.et_wallet)).getHint().toString());
        type(c, R.id.et_money, ".");
        // A lone decimal point is turned into "0.".
        assertEquals("0.", text(c, R.id.et_money));

        type(c, R.id.et_money, "6000");
        assertTrue(toasted("输入总金额,不能大于5000"));
        // A total over 5000 shows a toast and clears the field.
        assertEquals("", text(c, R.id.et_money));
        type(c, R.id.et_money, "150");
        assertEquals("￥150.00", text(c, R.id.tv_actual));
        type(c, R.id.et_integral, "500");
        // Worked numbers: a total of 150 less 500 points, worth 5.00, gives 145.00.
        assertEquals("￥145.00", text(c, R.id.tv_actual));
        type(c, R.id.et_wallet, "200");
        // A wallet of 200 would bring 145 below zero, so the label shows a condition message and
        // the confirm click is refused; a wallet of 50 gives 95.00.
        assertEquals(" 优惠条件不满足,请重新操作", text(c, R.id.tv_actual));
        click(c, R.id.lay_queding);
        assertTrue(toasted("实际支付金额不能为负钱"));
        type(c, R.id.et_wallet, "50");
        assertEquals("￥95.00", text(c, R.id.tv_actual));

        // the coupon comes from the coupon list
        click(c, R.id.tv_xuanze);
        // The coupon picker is started for a result with the member's number. The test builds that
        // screen from the same intent and hands its result back by hand.
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(MEMBER, pick.getStringExtra("phone"));
        GetVipActivity vip = Robolectric.buildActivity(GetVipActivity.class, pick).setup().get();
        PullToRefreshListView lv = vip.findViewById(R.id.lv);
        assertTrue(await(() -> count(lv) == 5));
        item(lv, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(vip).getResultIntent());
        assertEquals("加油满100减10", text(c, R.id.tv_xuanze));
        // The chosen coupon takes 10 off, so 95.00 drops to 85.00.
        assertEquals("￥85.00", text(c, R.id.tv_actual));

        // the server refuses a coupon whose threshold isn't reached
        type(c, R.id.et_money, "80");
        click(c, R.id.lay_queding);
        // A total of 80 is under the coupon's threshold of 100; the refusal comes in the server's
        // reply.
        assertTrue(await(() -> toasted("未满100元，不能使用该优惠券")));

        type(c, R.id.et_money, "150");
        click(c, R.id.lay_queding);
        Dialog confirm = dialogWith(R.id.dialog_daishangkexueyuan_queding);
        assertEquals("总金额150.00元，实际支付85.00元，确认完成订单？", ((TextView) confirm.findViewById(R.id.textView2)).getText().toString());
        confirm.findViewById(R.id.dialog_daishangkexueyuan_queding).performClick();
        assertTrue(await(c::isFinishing));
        assertTrue(toasted("订单已完成"));
        JSONObject m = ts.data().getJSONArray("members").getJSONObject(0);
        // Worked numbers after the order: balance 200 - 50 = 150, points 1000 - 500 = 500, and the
        // coupon's useStatic becomes 2.
        assertEquals(150.0, m.getDoubleValue("balance"), 0.001);
        assertEquals(500.0, m.getDoubleValue("integral"), 0.001);
        assertEquals(2, ts.data().getJSONArray("coupons").getJSONObject(0).getIntValue("useStatic"));
    }

    @Test
    public void carWashCoupons() throws Exception {
        ts = new TestServer(withCopies(6, 7));
        ConsumptionActivity c = consumption(MEMBER);
        click(c, R.id.tv_discout);
        PullToRefreshListView lv = c.findViewById(R.id.lv_teamworkcount);
        // The first page shows 10 of the member's car-wash coupons, and pulling up loads the one
        // left.
        assertTrue(await(() -> count(lv) == 10));
        pull(lv, -lv.getHeight() / 2);
        assertTrue(await(() -> count(lv) == 11));
        String[] refusals = {"您已经使用过该洗车券!", "洗车券已过期", "洗车券未开始"};
        // Rows 1 to 3 are refused locally, in order: already used, expired, not yet started. Each
        // toast shows without a wait.
        for (int i = 0; i < 3; i++) {
            item(lv, i + 1).performClick();
            assertTrue(toasted(refusals[i]));
        }
        item(lv, 0).performClick();
        Dialog d = dialogWith(R.id.dialog_daishangkexueyuan_queding);
        assertEquals("确定使用该洗车券?", ((TextView) d.findViewById(R.id.textView2)).getText().toString());
        d.findViewById(R.id.dialog_daishangkexueyuan_queding).performClick();
        assertTrue(await(() -> toasted("洗车券成功使用")));
        assertEquals(2, ts.data().getJSONArray("coupons").getJSONObject(6).getIntValue("useStatic"));
        // After use, the list reloads to 10 rows, with the used coupon first and marked as used.
        assertTrue(await(() -> count(lv) == 10 && "已使用".equals(((TextView) item(lv, 0).findViewById(R.id.tv_user)).getText())));

        // a refresh empties the list and tells it at once, before the (empty) answer comes
        ts.data().getJSONArray("coupons").clear();
        pull(lv, lv.getHeight() / 2);
        // Checked without a wait: the list view's count already matches its adapter, so the list
        // was told it changed before the reply came.
        assertEquals(lv.getRefreshableView().getAdapter().getCount(), lv.getRefreshableView().getCount());
        // The refresh ends with no rows once the empty reply arrives.
        assertTrue(await(() -> !lv.isRefreshing() && count(lv) == 0));
    }

    @Test
    public void couponListPagesAndRefusesAnExpiredCoupon() throws Exception {
        ts = new TestServer(withCopies(0, 7));
        ts.login("1001", "123456");
        GetVipActivity vip = Robolectric.buildActivity(GetVipActivity.class, new Intent().putExtra("phone", MEMBER)).setup().get();
        PullToRefreshListView lv = vip.findViewById(R.id.lv);
        assertTrue(await(() -> count(lv) == 10));
        pull(lv, -lv.getHeight() / 2);
        // 5 default coupons plus 7 copies give 12 across two pages. Once the last page is in, the
        // mode only allows pulling from the start.
        assertTrue(await(() -> count(lv) == 12));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());

        item(lv, 3).performClick(); // expired
        assertTrue(toasted("优惠券已过期"));
        // An expired coupon is refused with a toast, and the picker stays open.
        assertFalse(vip.isFinishing());

        // a reply that isn't a coupon list is told, not a crash
        vip.returnJsonResult("<html>", 1);
        // Reply texts are passed straight to the handler. The test gets past a non-JSON text and a
        // "null" reply without a crash and ends on the error toast.
        vip.returnJsonResult("null", 1);
        assertTrue(toasted("获取数据异常"));
    }
}
