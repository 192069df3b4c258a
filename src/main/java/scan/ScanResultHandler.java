/*
 * Handles on the UI thread the barcodes ML Kit found in one bitmap. It keeps those that match
 * BarcodeScan.codeFormats, or all of them when that set is empty. When none remain, it re-enables
 * decoding and shows a toast. Unless multi-result mode is on with two or more matches, it returns
 * every match in a JSON array through the result intent and finishes the scan. In that
 * multi-result case it hands the matches to ResultPointUpdater for display instead.
 */
package scan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.xtao.barcodescan.module.BarcodeScan;
import com.xtao.barcodescan.ui.ScanPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public final class ScanResultHandler implements Runnable {
    public final ScanSuccessListener listener;
    public final List<Barcode> barcodes;

    public ScanResultHandler(ScanSuccessListener scanSuccessListener, List<Barcode> list) {
        this.listener = scanSuccessListener;
        this.barcodes = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.e("======", "barcodes.size():" + this.barcodes.size());
        // Setting decodeEnabled back to true lets the scanner's frame listener decode the next
        // frame.
        if (this.barcodes.size() == 0) {
            this.listener.task.activity.scanManager.barcodeScanner.decodeEnabled = true;
            Toast.makeText(this.listener.task.activity.context, "未找到二维码或者条形码", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Barcode> arrayList = new ArrayList<>();
        for (Barcode barcode : this.barcodes) {
            if (BarcodeScan.codeFormats.isEmpty() || BarcodeScan.codeFormats.contains(barcode.getFormat())) {
                arrayList.add(barcode);
            }
        }
        // None of the wanted formats: tell the user as when nothing is found
        if (arrayList.isEmpty()) {
            // The nested call receives an empty list, so it takes the first branch. For example,
            // finding only EAN codes while the set allows only QR codes gives an empty list,
            // re-enabled decoding and the toast.
            new ScanResultHandler(this.listener, arrayList).run();
            return;
        }
        // In multi-result mode with several barcodes, let the user pick one from the result points
        if (!this.listener.task.activity.scanConfig.multiResult || arrayList.size() < 2) {
            // With multiResult off and three matches, all three go into one array. With
            // multiResult on and a single match, that one match is returned.
            JSONArray jSONArray = new JSONArray();
            for (Barcode barcode2 : arrayList) {
                Log.e("======", "value:" + barcode2.getDisplayValue());
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("codeType", Integer.valueOf(barcode2.getFormat()));
                    jSONObject.put("codeValue", barcode2.getDisplayValue());
                    jSONObject.put("valueType", Integer.valueOf(barcode2.getValueType()));
                    jSONArray.add(jSONObject);
                } catch (JSONException e) {
                    // A failed entry is skipped, and the rest of the array is still returned.
                    e.printStackTrace();
                }
            }
            ScanPreviewActivity scanPreviewActivity = this.listener.task.activity;
            Intent intent = new Intent();
            intent.putExtra("INTENT_KEY_RESULT_SUCCESS", jSONArray.toJSONString());
            scanPreviewActivity.setResult(Activity.RESULT_CANCELED, intent);
            scanPreviewActivity.finishScan();
            return;
        }
        // run already executes on the UI thread, so runOnUiThread runs the updater immediately
        // instead of queuing it.
        this.listener.task.activity.runOnUiThread(new ResultPointUpdater(this, arrayList));
    }
}
