package com.xtao.barcodescan.module;

import android.app.Activity;
import android.content.Intent;

import com.xtao.barcodescan.ui.ScanPreviewActivity;

import config.FrozenScanConfig;
import config.ScanConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The library's start: the caller gets the JSON in onActivityResult, extra INTENT_KEY_RESULT_SUCCESS.
 */
public final class BarcodeScan {
    // ML Kit format numbers that are returned; empty means every format.
    public static final Set<Integer> codeFormats = new HashSet<>();

    public static void startScan(Activity activity, int requestCode, ScanConfig scanConfig, int... formats) {
        codeFormats.clear();
        for (int format : formats) {
            codeFormats.add(format);
        }
        Intent intent = new Intent(activity, ScanPreviewActivity.class);
        intent.putExtra("INTENT_KEY_SCAN_CONFIG", new FrozenScanConfig(scanConfig));
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(scanConfig.enterAnimRes, 0);
    }
}
