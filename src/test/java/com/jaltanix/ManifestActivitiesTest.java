/*
 * Lists the activities that the package manager declares for com.jaltanix.app and opens each one
 * with a single shared set of extras while a logged-in TestServer runs. Each must end up with at
 * least one child in its content frame.
 */
package com.jaltanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every Activity that the manifest declares opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyManifestActivityOpensWithItsLayout() throws Exception {
        // try-with-resources closes the server even when one of the activities fails to open.
        try (TestServer server = new TestServer()) {
            server.login("1001", "123456");
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo("com.jaltanix.app", PackageManager.GET_ACTIVITIES).activities;
            // A lower bound, so an empty list cannot let the loop pass without opening anything.
            assertTrue(activities.length >= 22);
            for (ActivityInfo info : activities) {
                // A fresh intent per activity carries every extra some screen reads: url, title,
                // flag, str and image_urls.
                Intent intent = new Intent().putExtra("url", "about:blank").putExtra("title", "t")
                        .putExtra("flag", "2").putExtra("str", "13800000001").putExtra("image_urls", new String[0]);
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                        intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                assertTrue(info.name, content.getChildCount() > 0);
            }
        }
    }
}
