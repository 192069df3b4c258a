/*
 * Shows the matching barcodes of a scanned bitmap on the activity's result point view, so the user
 * can choose one. It reaches the bitmap and the activity through the handler, its listener and
 * that listener's task.
 */
package scan;

import android.util.Log;

import com.xtao.barcodescan.ui.ScanPreviewActivity;
import com.xtao.barcodescan.view.ScanResultPointView;

import java.util.ArrayList;

public final class ResultPointUpdater implements Runnable {
    public final ScanResultHandler handler;
    public final ArrayList barcodes;

    public ResultPointUpdater(ScanResultHandler scanResultHandler, ArrayList arrayList) {
        this.handler = scanResultHandler;
        this.barcodes = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("ttttt", "decodeAbleBitmap w:" + this.handler.listener.task.bitmap.getWidth() + "  h:" + this.handler.listener.task.bitmap.getHeight());
        Log.d("ttttt", "result_point_view w:" + this.handler.listener.task.activity.previewView.getWidth() + "  h:" + this.handler.listener.task.activity.previewView.getHeight());
        ScanPreviewActivity scanPreviewActivity = this.handler.listener.task.activity;
        // Both settings must be made before showResultPoints is called. Here number checking is on
        // and the effective area is the preview height, whereas ScanResultCallback turns checking
        // off and uses a height of zero.
        scanPreviewActivity.resultPointView.checkNumber = true;
        scanPreviewActivity.resultPointView.effectiveAreaHeight = scanPreviewActivity.previewView.getHeight();
        this.handler.listener.task.activity.resultPointView.showResultPoints(this.handler.listener.task.bitmap, this.barcodes);
        // The view is made visible only after its points have been set.
        this.handler.listener.task.activity.resultPointView.setVisibility(ScanResultPointView.VISIBLE);
    }
}
