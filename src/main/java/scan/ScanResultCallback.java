/*
 * Serves as the callback for barcodes found during decoding. It always draws their points on the
 * activity's result point view. When exactly one barcode is found, it packs that barcode into a
 * one-element JSON array, sets it as the result extra and finishes the scan. With two or more
 * barcodes the points stay on screen and the activity keeps running.
 */
package scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.xtao.barcodescan.ui.ScanPreviewActivity;
import com.xtao.barcodescan.view.ScanResultPointView;

import callback.BarcodesFoundCallback;

import java.util.List;

public final class ScanResultCallback implements BarcodesFoundCallback {
    public final ScanPreviewActivity activity;

    public ScanResultCallback(ScanPreviewActivity scanPreviewActivity) {
        this.activity = scanPreviewActivity;
    }

    @Override // callback.BarcodesFoundCallback
    public final void onBarcodesFound(Bitmap bitmap, List<Barcode> barcodes) {
        ScanResultPointView resultPointView = this.activity.resultPointView;
        resultPointView.checkNumber = false;
        resultPointView.effectiveAreaHeight = 0;
        resultPointView.showResultPoints(bitmap, barcodes);
        this.activity.resultPointView.setVisibility(ScanResultPointView.VISIBLE);
        if (barcodes.size() == 1) {
            Barcode barcode = barcodes.get(0);
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            try {
                // Each entry holds the format code, display value and value type, using the same
                // keys that ScanResultHandler writes.
                jSONObject.put("codeType", Integer.valueOf(barcode.getFormat()));
                jSONObject.put("codeValue", barcode.getDisplayValue());
                jSONObject.put("valueType", Integer.valueOf(barcode.getValueType()));
                jSONArray.add(jSONObject);
            } catch (JSONException e) {
                Log.e("xt-log" + ScanResultCallback.class.getName(), "e:" + e.getLocalizedMessage());
            }
            Intent intent = new Intent();
            // The JSON array is sent as a string under the INTENT_KEY_RESULT_SUCCESS extra.
            intent.putExtra("INTENT_KEY_RESULT_SUCCESS", jSONArray.toJSONString());
            this.activity.setResult(Activity.RESULT_CANCELED, intent);
            this.activity.finishScan();
        }
    }
}
