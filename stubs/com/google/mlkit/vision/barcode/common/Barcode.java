// Stand-in for ML Kit's Barcode (not served here): one ZXing result, with ML Kit's format and
// value-type numbers.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

import static com.google.zxing.BarcodeFormat.*;
import static com.google.zxing.client.result.ParsedResultType.*;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.util.Arrays;
import java.util.List;

public final class Barcode {
    // ML Kit's FORMAT_CODE_128 = 1 ... FORMAT_AZTEC = 4096, one bit each in this order.
    private static final List<?> FORMATS = Arrays.asList(CODE_128, CODE_39, CODE_93, CODABAR, DATA_MATRIX, EAN_13, EAN_8, ITF, QR_CODE, UPC_A, UPC_E, PDF_417, AZTEC);
    // ML Kit's TYPE_CONTACT_INFO = 1 ... TYPE_CALENDAR_EVENT = 11 in this order; TYPE_UNKNOWN = 0.
    private static final List<?> TYPES = Arrays.asList(ADDRESSBOOK, EMAIL_ADDRESS, ISBN, TEL, PRODUCT, SMS, TEXT, URI, WIFI, GEO, CALENDAR);

    private final int format;
    private final String displayValue;
    private final int valueType;
    private final Rect boundingBox;

    public Barcode(Result result) {
        int index = FORMATS.indexOf(result.getBarcodeFormat());
        this.format = index < 0 ? -1 : 1 << index;
        ParsedResult parsed = ResultParser.parseResult(result);
        this.displayValue = parsed.getDisplayResult();
        this.valueType = TYPES.indexOf(parsed.getType()) + 1;
        ResultPoint[] points = result.getResultPoints();
        // This stub's box spans only ZXing's result points, e.g. a QR code's finder-pattern
        // centres or two points on one row of a linear code, unlike ML Kit's box, which encloses
        // the detected code.
        this.boundingBox = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
        for (ResultPoint point : points) {
            boundingBox.union((int) point.getX(), (int) point.getY());
        }
    }

    public int getFormat() {
        return format;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public int getValueType() {
        return valueType;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
