/*
 * Robolectric tests for two screens that use device services. On setup, LoginActivity reads the
 * network provider's last known location into the static fields of Constans and picks a city from
 * it. AboutActivity shows a version line, a share dialog and dial actions. Constans keeps its
 * state across activity instances, so the location test resets it first.
 */
package com.jaltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.personal.AboutActivity;
import com.jaltanix.personal.LoginActivity;
import com.jaltanix.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    @Test
    public void startTakesLastFixAndFindsItsCity() {
        // Clears what an earlier test may have left; with no fix set, setup keeps lat at 0 and
        // city at its starting value.
        Constans.lat = 0;
        Constans.lon = 0;
        Constans.locflag = false;
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(0, Constans.lat, 0);
        assertEquals("厦门市", Constans.city);

        // far from every city of the table: the default city stays; near one: that city
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        double[][] fixes = {{18.0, 125.0}, {30.70, 104.10}};
        for (double[] at : fixes) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            // Setup reads this network fix, so each activity built in the loop sees only its own
            // row.
            shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
            Robolectric.buildActivity(LoginActivity.class).setup();
            assertEquals(at[1], Constans.lon, 1e-9);
            // Comparing by identity with fixes[0] tells the two rows apart: the first keeps the
            // starting city with locflag false, the second gets the matched city with locflag
            // true, and lon is copied either way.
            assertEquals(at == fixes[0] ? "厦门市" : "成都市", Constans.city);
            assertEquals(at != fixes[0], Constans.locflag);
        }
    }

    /**
     * Takes the next started intent off the activity's shadow queue, checks that it dials, and
     * returns its data URI, "tel:" plus the number; a second call sees the intent after it.
     */
    private static String dialed(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        return i.getData().toString();
    }

    @Test
    public void aboutShowsVersionSharesAndCalls() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本: V1.0Android", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());

        about.findViewById(R.id.tv_enjoy).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        assertEquals(4, grid.getAdapter().getCount());
        // With no app yet registered for a send intent, position 0 only shows an error toast and
        // starts nothing.
        grid.performItemClick(null, 0, 0);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "share.app";
        app.activityInfo.name = "share.app.Send";
        // Registers one app for a plain-text send; position 3 then starts a send intent carrying
        // the company address line and shows a success toast.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        grid.performItemClick(null, 3, 3);
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("公司地址: 示例市示例区示例路1号"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.rl_phone).performClick();
        // The phone row dials exactly the number its label shows; the login screen's phone view
        // dials a fixed number.
        assertEquals("tel:" + ((TextView) about.findViewById(R.id.tv_phone)).getText(), dialed(about));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:05550000000", dialed(login));
    }
}
