package callback;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

/**
 * Receives the barcodes found in one scanned bitmap.
 */
public interface BarcodesFoundCallback {
    void onBarcodesFound(Bitmap bitmap, List<Barcode> barcodes);
}
