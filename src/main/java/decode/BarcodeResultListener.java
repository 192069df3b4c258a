/*
 * Receives the barcodes found in one frame, filters them against the global format set in
 * BarcodeScan, and passes the bitmap with the kept barcodes to the scanner's callback. The
 * scanner's decodeEnabled flag is shared across frames and acts as a gate. The first non-empty
 * result clears the flag, so results that arrive later are dropped. The flag is set back here only
 * when filtering leaves nothing.
 */
package decode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.xtao.barcodescan.module.BarcodeScan;

import callback.BarcodesFoundCallback;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeResultListener implements OnSuccessListener<List<Barcode>> {
    public final BarcodeScanner scanner;
    public final Bitmap bitmap;

    public BarcodeResultListener(BarcodeScanner barcodeScanner, Bitmap bitmap) {
        this.scanner = barcodeScanner;
        this.bitmap = bitmap;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(List<Barcode> list) {
        // Empty results, and results that arrive while decoding is disabled, are ignored and leave
        // the flag as it is.
        if (list.size() != 0 && this.scanner.decodeEnabled) {
            this.scanner.decodeEnabled = false;
            ArrayList<Barcode> arrayList = new ArrayList<>();
            for (Barcode barcode : list) {
                // When the format set is empty nothing is collected here, and the unfiltered list
                // is passed on below. For example, a set holding only the QR format keeps just the
                // QR entry when the result is one QR code and one EAN code.
                if (!BarcodeScan.codeFormats.isEmpty() && BarcodeScan.codeFormats.contains(barcode.getFormat())) {
                    arrayList.add(barcode);
                }
            }
            if (!BarcodeScan.codeFormats.isEmpty()) {
                // No barcode matched the requested formats: allow the next frame to be decoded
                if (arrayList.isEmpty()) {
                    this.scanner.decodeEnabled = true;
                    return;
                }
                // With a null callback the kept barcodes are dropped, and decodeEnabled stays
                // false.
                BarcodesFoundCallback barcodesFoundCallback = this.scanner.callback;
                if (barcodesFoundCallback != null) {
                    barcodesFoundCallback.onBarcodesFound(this.bitmap, arrayList);
                }
            } else {
                BarcodesFoundCallback barcodesFoundCallback2 = this.scanner.callback;
                if (barcodesFoundCallback2 != null) {
                    barcodesFoundCallback2.onBarcodesFound(this.bitmap, list);
                }
            }
            arrayList.clear();
        }
    }
}
