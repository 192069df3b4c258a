/*
 * Owns the legacy Camera for the scan screen. startCamera opens the default camera, shows its
 * preview on the given surface and sends each frame to barcodeScanner. release frees it and clears
 * the field, so a repeated call does nothing.
 */
package scan;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import decode.BarcodeScanner;

import java.io.IOException;

/**
 * Opens the camera, with its preview on a surface and its frames to barcodeScanner.
 */
public final class ScanManager {
    public final BarcodeScanner barcodeScanner;
    public Camera camera;

    public ScanManager(BarcodeScanner barcodeScanner) {
        this.barcodeScanner = barcodeScanner;
    }

    public final void startCamera(SurfaceHolder surfaceHolder) {
        this.camera = Camera.open();
        try {
            // A failed preview display is only logged; the callback is still set and the preview
            // still started.
            this.camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.camera.setPreviewCallback(this.barcodeScanner);
        this.camera.startPreview();
    }

    public final void release() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
    }
}
