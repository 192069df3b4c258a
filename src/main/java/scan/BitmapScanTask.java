/*
 * Runs ML Kit barcode detection on one bitmap with zero rotation, using the scanner held by the
 * activity's scan manager. Results go to ScanSuccessListener and failures go to
 * ScanFailureListener.
 */
package scan;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.xtao.barcodescan.ui.ScanPreviewActivity;

public final class BitmapScanTask implements Runnable {
    public final ScanPreviewActivity activity;
    public final Bitmap bitmap;

    public BitmapScanTask(ScanPreviewActivity scanPreviewActivity, Bitmap bitmap) {
        this.activity = scanPreviewActivity;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // process works asynchronously, so this returns at once and a listener runs later.
        this.activity.scanManager.barcodeScanner.scanner.process(InputImage.fromBitmap(this.bitmap, 0)).addOnSuccessListener(new ScanSuccessListener(this)).addOnFailureListener(new ScanFailureListener());
    }
}
