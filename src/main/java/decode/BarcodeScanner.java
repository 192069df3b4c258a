/*
 * Turns each camera preview frame into a gray bitmap and passes it to an ML Kit scanner. The
 * results go to a BarcodeResultListener together with that bitmap, and failures are only logged.
 * While decodeEnabled is false, frames are dropped before any work is done.
 */
package decode;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import callback.BarcodesFoundCallback;
import scan.ScanFailureListener;

/**
 * Runs each camera preview frame through ML Kit while decodeEnabled is true.
 */
public final class BarcodeScanner implements Camera.PreviewCallback {
    public final com.google.mlkit.vision.barcode.BarcodeScanner scanner = BarcodeScanning.getClient();
    public final BarcodesFoundCallback callback;
    public boolean decodeEnabled = true;

    public BarcodeScanner(BarcodesFoundCallback barcodesFoundCallback) {
        this.callback = barcodesFoundCallback;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (!this.decodeEnabled) {
            return;
        }
        // Read on every frame, so a preview size changed through setParameters takes effect at
        // once.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21: the first width * height bytes are the luma.
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            // Copies each unsigned luma byte into R, G and B: 0x80 gives 0xff808080.
            pixels[i] = 0xff000000 | (data[i] & 0xff) * 0x010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
        this.scanner.process(InputImage.fromBitmap(bitmap, 0)).addOnSuccessListener(new BarcodeResultListener(this, bitmap)).addOnFailureListener(new ScanFailureListener());
    }
}
