/*
 * Receives ML Kit's barcode list for one bitmap and posts a ScanResultHandler to the activity's UI
 * thread, because that handler touches views and finishes the activity.
 */
package scan;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public final class ScanSuccessListener implements OnSuccessListener<List<Barcode>> {
    public final BitmapScanTask task;

    public ScanSuccessListener(BitmapScanTask bitmapScanTask) {
        this.task = bitmapScanTask;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(List<Barcode> list) {
        this.task.activity.runOnUiThread(new ScanResultHandler(this, list));
    }
}
