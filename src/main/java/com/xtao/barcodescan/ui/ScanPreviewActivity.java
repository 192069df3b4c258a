/*
 * Runs the scan screen. onCreate reads the frozen config from the intent and builds a ScanManager
 * whose BarcodeScanner reports to a ScanResultCallback bound to this activity. It starts the
 * camera once CAMERA is granted, either at once or later in onRequestPermissionsResult. A picture
 * picked from the gallery is decoded to a bitmap in onActivityResult and scanned on a new thread
 * by BitmapScanTask, with camera decoding paused meanwhile. Cancel and Back both go through
 * finishScan, which frees the camera before finishing. The public fields are read from outside,
 * e.g. ScanResultPointView reaches scanManager through its context.
 */
package com.xtao.barcodescan.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.xtao.barcodescan.R;
import com.xtao.barcodescan.view.ScanResultPointView;

import config.FrozenScanConfig;
import decode.BarcodeScanner;
import scan.BitmapScanTask;
import scan.EmptyDialogClickListener;
import scan.ScanManager;
import scan.ScanResultCallback;

import java.io.FileNotFoundException;

/**
 * The scan screen: reads barcodes from the camera or a picked picture.
 */
public class ScanPreviewActivity extends Activity {
    /**
     * The two request codes only need to differ: REQUEST_CAMERA tags the permission request, and
     * REQUEST_PICK the gallery pick checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    public Context context;
    public FrozenScanConfig scanConfig;
    public ScanManager scanManager;
    public SurfaceView previewView;
    public ScanResultPointView resultPointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_preview);
        this.context = this;
        // Read back from the intent extra; ScanTest expects edits made to the caller's ScanConfig
        // after startScan not to show up here.
        this.scanConfig = (FrozenScanConfig) getIntent().getSerializableExtra("INTENT_KEY_SCAN_CONFIG");
        this.previewView = findViewById(R.id.preview_view);
        this.resultPointView = findViewById(R.id.result_point_view);
        // The scanner and its callback exist before startCamera registers the scanner for preview
        // frames.
        this.scanManager = new ScanManager(new BarcodeScanner(new ScanResultCallback(this)));
        Button cancelButton = findViewById(R.id.btn_cancel);
        // A null cancelText keeps the layout's own label.
        if (this.scanConfig.cancelText != null) {
            cancelButton.setText(this.scanConfig.cancelText);
        }
        cancelButton.setOnClickListener(v -> finishScan());
        View galleryButton = findViewById(R.id.btn_gallery);
        galleryButton.setVisibility(this.scanConfig.allowPickFromGallery ? View.VISIBLE : View.GONE);
        galleryButton.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK));
        // When permission is missing, the camera starts only in onRequestPermissionsResult; the
        // gallery button works either way.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            this.scanManager.startCamera(this.previewView.getHolder());
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android gives for an interrupted request, counts as
        // refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.scanManager.startCamera(this.previewView.getHolder());
        } else {
            new AlertDialog.Builder(this).setMessage("无法使用相机，请在设置中允许相机权限").setPositiveButton("确定", new EmptyDialogClickListener()).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, so the camera keeps scanning.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                // ScanResultHandler turns camera decoding back on when nothing is found.
                this.scanManager.barcodeScanner.decodeEnabled = false;
                // Decoding runs off the main thread, so a large picture does not block the UI.
                new Thread(new BitmapScanTask(this, bitmap)).start();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishScan();
    }

    /**
     * The camera is released before finish(). This method sets no result itself, so a plain cancel
     * reaches the caller with no data intent (ScanTest reads null).
     */
    public void finishScan() {
        this.scanManager.release();
        finish();
        // Called after finish() so that the exit animation applies to this closing transition.
        overridePendingTransition(0, this.scanConfig.exitAnimRes);
    }
}
