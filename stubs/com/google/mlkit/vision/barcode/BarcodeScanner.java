// Stand-in for ML Kit's BarcodeScanner (not served here): finds every barcode and QR code in a
// bitmap's pixels with ZXing.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeScanner {
    /**
     * In this stub, decoding runs with ZXing synchronously inside process and the rotation is
     * ignored, unlike ML Kit, where detection completes later on a background thread.
     */
    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binaryBitmap)) {
                barcodes.add(new Barcode(result));
            }
        } catch (NotFoundException e) {
            // none found: an empty list
        }
        return new Task<>(barcodes);
    }
}
