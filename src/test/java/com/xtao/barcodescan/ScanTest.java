/*
 * Drives the scan flow end to end under Robolectric. A CallerActivity starts the scan through
 * BarcodeScan, and the scan screen is built from the intent that was started. Camera frames or
 * picked pictures holding ZXing-drawn codes are then fed in. Results are handed back to the caller
 * by hand in returnResult and compared as parsed JSON. Each test builds its own activities and
 * config, and Example reuses the same helpers on a picture named by system properties.
 */
package com.xtao.barcodescan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.xtao.barcodescan.module.BarcodeScan;
import com.xtao.barcodescan.ui.ScanPreviewActivity;

import config.ScanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.awt.image.*;
import java.io.*;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Plays the calling app and keeps the JSON string it gets back, or null when the scan screen
     * returns no data intent.
     */
    public static class CallerActivity extends Activity {
        public String received;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.received = data == null ? null : data.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
        }
    }

    private final ScanConfig config = new ScanConfig();
    private CallerActivity caller;
    private Intent scanIntent;

    /**
     * Registers a camera with ShadowCamera before the screen opens one, and grants CAMERA only
     * when asked. It then runs the screen through its full setup with the very intent BarcodeScan
     * started. Passing no formats means every format.
     */
    private ScanPreviewActivity startScan(boolean allowCamera, int... formats) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        if (allowCamera) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        this.caller = Robolectric.setupActivity(CallerActivity.class);
        BarcodeScan.startScan(this.caller, 1, this.config, formats);
        // Robolectric only records the started activity, so its intent is taken here and kept for
        // returnResult.
        this.scanIntent = shadowOf(this.caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ScanPreviewActivity.class, this.scanIntent).setup().get();
    }

    /** As Android does when the scan screen ends. */
    private String returnResult(ScanPreviewActivity screen) {
        // Robolectric delivers no result on its own. This passes the screen's result code and
        // result intent, which is null when none was set, to the caller's onActivityResult.
        shadowOf(this.caller).receiveResult(this.scanIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return this.caller.received;
    }

    private static void cameraFrame(ScanPreviewActivity screen, BufferedImage picture) {
        // Drawing onto a TYPE_BYTE_GRAY image leaves one byte per pixel, which is exactly the Y
        // plane that the preview callback reads.
        BufferedImage gray = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        gray.getGraphics().drawImage(picture, 0, 0, null);
        byte[] luma = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
        Camera.Parameters parameters = screen.scanManager.camera.getParameters();
        // Must match the picture, since onPreviewFrame reads width * height luma bytes using this
        // size.
        parameters.setPreviewSize(picture.getWidth(), picture.getHeight());
        screen.scanManager.camera.setParameters(parameters);
        // Pads with zeros to NV21's width * height * 3 / 2 bytes. For 640x480 that is 307200 luma
        // bytes plus 153600 zero chroma bytes, and only the luma part is read.
        shadowOf(screen.scanManager.camera).invokePreviewCallback(Arrays.copyOf(luma, luma.length * 3 / 2));
    }

    /** Picks the picture, then runs the main looper until done. */
    private static void pick(ScanPreviewActivity screen, BufferedImage picture, BooleanSupplier done) throws Exception {
        // The PNG is registered under a content URI so that openInputStream in the screen's
        // onActivityResult finds it.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        Uri uri = Uri.parse("content://media/picked");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        screen.findViewById(R.id.btn_gallery).performClick();
        // Answers the ACTION_PICK started by the gallery button with RESULT_OK and the URI, as a
        // gallery app would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // BitmapScanTask decodes on its own thread, so the main looper is idled every 20 ms, up to
        // 200 times (about 4 s), until done holds. A timeout ends the loop quietly, and the
        // caller's next assertion shows it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** White 640x480, the codes side by side from (20, 20): EAN-13 for digits, else QR. */
    private static BufferedImage picture(String... texts) throws Exception {
        // A new image's graphics draw in white by default, so fillRect whitens the background.
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        picture.getGraphics().fillRect(0, 0, 640, 480);
        // There is room for at most two codes. Code i spans x 20 + 220i to 219 + 220i, so a third
        // would run from 460 to 659, past the 640-pixel width.
        for (int i = 0; i < texts.length; i++) {
            // Digit-only texts become EAN-13, e.g. 5901234123457. Its ML Kit format 32 differs
            // from QR's 256, so a test can filter one of them out.
            BitMatrix code = new MultiFormatWriter().encode(texts[i], texts[i].matches("\\d+") ? BarcodeFormat.EAN_13 : BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    // setRGB takes 0 as black and -1 (0xffffffff) as white.
                    picture.setRGB(20 + 220 * i + x, 20 + y, code.get(x, y) ? 0 : -1);
                }
            }
        }
        return picture;
    }

    private static void assertReturned(String qrText, String valueType, String json) {
        // Comparing parsed arrays ignores key order and spacing. codeType is fixed at 256, so only
        // QR results can match.
        assertEquals(JSON.parseArray("[{codeType:256,codeValue:'" + qrText + "',valueType:" + valueType + "}]"), JSON.parseArray(json));
    }

    @Test
    public void cameraScanStartedByTheCallerReturnsTheWantedFormatToIt() throws Exception {
        // 256 is ML Kit's FORMAT_QR_CODE: QR_CODE sits at index 8 in Barcode's FORMATS, and 1 << 8
        // = 256.
        ScanPreviewActivity screen = startScan(true, 256);
        // Changed after the start, so the screen's frozen copy must not see it.
        config.cancelText = "edited after the start";
        assertNull(screen.scanConfig.cancelText);
        // The EAN-13 frame is expected to yield nothing, as its format was not asked for. Only the
        // QR frame's URL is returned, with valueType 8: URI is index 7 in TYPES, plus 1.
        cameraFrame(screen, picture("5901234123457"));
        cameraFrame(screen, picture("https://example.com/"));
        assertReturned("https://example.com/", "8", returnResult(screen));
    }

    @Test
    public void twoCodesShowPointsAndATapReturnsOne() throws Exception {
        ScanPreviewActivity screen = startScan(true);
        // With no format filter both QR codes are found, so points are expected on screen rather
        // than a result.
        cameraFrame(screen, picture("first", "second"));
        // Lets queued main-thread work run before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View points = screen.resultPointView;
        assertTrue(points.isShown());
        // the second code's centre, (340, 120) of the frame
        points.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 340f * points.getWidth() / 640, 120f * points.getHeight() / 480, 0));
        // valueType 7 is TEXT: index 6 in TYPES, plus 1.
        assertReturned("second", "7", returnResult(screen));
    }

    @Test
    public void refusedCameraShowsTheDialogAndPickedPicturesAreStillScanned() throws Exception {
        // Set before startScan so that the frozen copy carries it.
        config.multiResult = true;
        ScanPreviewActivity screen = startScan(false, 256);
        // Simulates a refusal: -1 is PackageManager.PERMISSION_DENIED.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("无法使用相机"));
        // A blank picture. The wait ends on the not-found toast, and camera decoding is expected
        // to be back on afterwards.
        pick(screen, picture(), () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到二维码或者条形码", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.scanManager.barcodeScanner.decodeEnabled);
        // Two QR codes: the screen is expected to show points and stay open.
        pick(screen, picture("first", "second"), screen.resultPointView::isShown);
        assertFalse(screen.isFinishing());
        // the other format left out, one remains
        pick(screen, picture("5901234123457", "picked"), screen::isFinishing);
        // The wait ended on isFinishing, so this result came back without any tap.
        assertReturned("picked", "7", returnResult(screen));
    }

    @Test
    public void cancelEndsTheScanWithNoBarcode() {
        config.cancelText = "Close";
        config.allowGallery = false;
        ScanPreviewActivity screen = startScan(true);
        assertEquals(View.GONE, screen.findViewById(R.id.btn_gallery).getVisibility());
        TextView cancel = screen.findViewById(R.id.btn_cancel);
        assertEquals("Close", cancel.getText().toString());
        // Cancel is expected to finish with no result intent, so the caller reads null, and the
        // camera field is cleared by release.
        cancel.performClick();
        assertTrue(screen.isFinishing());
        assertNull(returnResult(screen));
        assertNull(screen.scanManager.camera);
    }

    /** The example: the picture -Dimage as a camera frame, or with -Dpick=true as the picked picture. */
    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void scan() throws Exception {
            // A plain instance gives the example the same helpers and config as the tests; the
            // runner on this class sets up the Robolectric environment.
            ScanTest app = new ScanTest();
            // Reads the path given in -Dimage. ImageIO throws for a missing file and gives null
            // for a format it cannot read.
            BufferedImage picture = ImageIO.read(new File(System.getProperty("image")));
            // Boolean.getBoolean is true only for the text true, in any case, so -Dmulti and
            // -Dpick default to false.
            app.config.multiResult = Boolean.getBoolean("multi");
            ScanPreviewActivity screen = app.startScan(true);
            if (Boolean.getBoolean("pick")) {
                pick(screen, picture, screen::isFinishing);
            } else {
                cameraFrame(screen, picture);
            }
            // A finishing screen means a result went back to the caller. Otherwise it reports the
            // points, the latest toast, or that the camera is still scanning.
            System.out.println(screen.isFinishing() ? "The calling app received: " + app.returnResult(screen) : "The scan screen shows: "
                    + (screen.resultPointView.isShown() ? "the result points" : Objects.requireNonNullElse(ShadowToast.getTextOfLatestToast(), "the camera, scanning on")));
        }
    }
}
