package scan;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed barcode detection.
 */
public final class ScanFailureListener implements OnFailureListener {
    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception e) {
        e.printStackTrace();
    }
}
