/*
 * Shows the bitmap a scan was made on, stretched to the view's width and to the area height, with
 * a green circle at each barcode's bounding-box centre mapped into that area. A lift within the
 * circle radius of a point hands that barcode on. So does a single barcode found while checkNumber
 * is set. Either way the barcode goes to the scanner's callback as a one-element list, reached
 * through the ScanPreviewActivity that must be this view's context.
 */
package com.xtao.barcodescan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.xtao.barcodescan.ui.ScanPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scanned bitmap with a point on each barcode; a tap on a point returns that barcode.
 */
public class ScanResultPointView extends View {
    // With checkNumber on, a single barcode is handed on without a tap.
    public boolean checkNumber;
    // 0: the view's own height.
    public int effectiveAreaHeight;
    private final List<Barcode> barcodes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius and tap tolerance together: 20 dp in pixels, e.g. 60 px at density 3.
     */
    private final float radius = 20 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;

    public ScanResultPointView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint.setColor(Color.GREEN);
    }

    public void showResultPoints(Bitmap bitmap, List<Barcode> list) {
        this.bitmap = bitmap;
        // a copy: the caller may clear its list
        this.barcodes.clear();
        this.barcodes.addAll(list);
        // This path returns before invalidate, so nothing is drawn for a single auto-accepted
        // code.
        if (this.checkNumber && list.size() == 1) {
            handOn(list.get(0));
            return;
        }
        invalidate();
    }

    private int areaHeight() {
        return this.effectiveAreaHeight == 0 ? getHeight() : this.effectiveAreaHeight;
    }

    /**
     * Scales from bitmap pixels to view pixels: a centre at x 340 in a 640-wide bitmap, on a
     * 1080-wide view, lands at 340 * 1080 / 640 = 573.75.
     */
    private float pointX(Barcode barcode) {
        return barcode.getBoundingBox().exactCenterX() * getWidth() / this.bitmap.getWidth();
    }

    /**
     * Same scaling, but vertically against areaHeight, so the points stay on the bitmap even when
     * it is drawn shorter than the view.
     */
    private float pointY(Barcode barcode) {
        return barcode.getBoundingBox().exactCenterY() * areaHeight() / this.bitmap.getHeight();
    }

    private void handOn(Barcode barcode) {
        ((ScanPreviewActivity) getContext()).scanManager.barcodeScanner.callback.onBarcodesFound(this.bitmap, List.of(barcode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap, stretched over the same area that pointX and
        // pointY map into.
        canvas.drawBitmap(this.bitmap, null, new Rect(0, 0, getWidth(), areaHeight()), null);
        for (Barcode barcode : this.barcodes) {
            canvas.drawCircle(pointX(barcode), pointY(barcode), this.radius, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Barcode barcode : this.barcodes) {
                // Where circles overlap, the first barcode in list order that contains the lift
                // point wins.
                if (Math.hypot(event.getX() - pointX(barcode), event.getY() - pointY(barcode)) <= this.radius) {
                    handOn(barcode);
                    return true;
                }
            }
        }
        // Every event is consumed, misses included; a view that declined ACTION_DOWN would not
        // receive the later ACTION_UP.
        return true;
    }
}
