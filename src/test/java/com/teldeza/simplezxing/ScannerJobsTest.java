/*
 * Tests the QR scanner under Robolectric by feeding it synthetic camera preview frames. scan()
 * opens CaptureActivity, fires the preview surface's callbacks so the camera opens, then sends one
 * blank frame and after it frames with a QR code drawn in until the activity finishes. Its shadow
 * is returned so the result can be read. The three tests use it directly, from the login screen
 * after a camera permission grant, and from the home screen inside a TestServer session, where a
 * member URL leads to the consumption screen.
 */
package com.teldeza.simplezxing;

import static com.jaltanix.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltanix.TestServer;
import com.jaltanix.homeActivity.HomeActivity;
import com.jaltanix.personal.ConsumptionActivity;
import com.jaltanix.personal.LoginActivity;
import com.teldeza.simplezxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {

    /** Opens the scanner with the intent, shows it a frame without a code, then frames of a QR code of text until it finishes. */
    private static ShadowActivity scan(Intent intent, String text) throws Exception {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView view = a.findViewById(R.id.zxing_preview);
        // Iterates over a copy so callbacks that are added or removed during surfaceCreated do not
        // disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(view.getHolder());
        }
        // The opened camera is read by reflection from the manager's private "camera" field.
        Camera camera = ReflectionHelpers.getField(a.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadow = shadowOf(camera);
        // A YUV 4:2:0 frame takes 1.5 bytes per pixel: the luminance plane plus half as much
        // chroma. At 640×480 that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        // A clone is sent, so later drawing into frame cannot reach a blank frame the scanner
        // still holds.
        shadow.invokePreviewCallback(frame.clone());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Only the luminance plane is written, with dark modules 20 and light ones 230.
                // Module (0,0) lands at row 90, column 170, so the preview must be at least 470
                // wide and 390 high.
                frame[(y + 90) * size.width + x + 170] = (byte) (qr.get(x, y) ? 20 : 230);
            }
        }
        // Each check of the condition sends one more frame, so the decoder keeps receiving frames
        // until the activity finishes.
        assertTrue(await(() -> {
            shadow.invokePreviewCallback(frame);
            return a.isFinishing();
        }));
        return shadowOf(a);
    }

    @Test
    public void previewFrameComesBackAsScanResult() throws Exception {
        ShadowActivity s = scan(new Intent(), "http://example.com/m?data=ABC");
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals("http://example.com/m?data=ABC", s.getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void loginScanFillsRecognitionCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity sl = shadowOf(login);
        // This button first asks for the camera permission, and the scanner does not start yet.
        login.findViewById(com.jaltanix.app.R.id.imageview8).performClick();
        ShadowActivity.PermissionsRequest req = sl.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        sl.getNextStartedActivityForResult(); // the permission dialog, not the scanner
        assertNull(sl.getNextStartedActivityForResult());
        sl.grantPermissions(Manifest.permission.CAMERA);
        // Granting on the shadow does not call the callback, so the result is passed to the
        // activity by hand.
        login.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = sl.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        ShadowActivity s = scan(started, "JYZ2024");
        // Hands the scanner's result back to the login screen, which puts the text into
        // edt_yaoqingma.
        sl.receiveResult(started, s.getResultCode(), s.getResultIntent());
        assertEquals("JYZ2024", ((EditText) login.findViewById(com.jaltanix.app.R.id.edt_yaoqingma)).getText().toString());
    }

    @Test
    public void homeScanOpensMembersConsumption() throws Exception {
        // The server is closed when the try block ends. The login gives HomeActivity a session.
        try (TestServer ts = new TestServer()) {
            ts.login("1001", "123456");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowActivity sh = shadowOf(home);
            sh.grantPermissions(Manifest.permission.CAMERA);
            home.findViewById(com.jaltanix.app.R.id.tv_sao).performClick();
            Intent started = sh.getNextStartedActivityForResult().intent;
            ShadowActivity s = scan(started, "http://203.0.113.10:8080/jiayz/member?data=MEM11A7F3");
            sh.receiveResult(started, s.getResultCode(), s.getResultIntent());
            Intent next = sh.getNextStartedActivity();
            assertEquals(ConsumptionActivity.class.getName(), next.getComponent().getClassName());
            ConsumptionActivity c = Robolectric.buildActivity(ConsumptionActivity.class, next).setup().get();
            // Fragments attach only after setup, so the test waits until one is present.
            assertTrue(await(() -> !c.getSupportFragmentManager().getFragments().isEmpty()));
            assertEquals("13800000001", c.getSupportFragmentManager().getFragments().get(0).getArguments().getString("str"));
        }
    }
}
