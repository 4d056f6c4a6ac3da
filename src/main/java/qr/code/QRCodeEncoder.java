package qr.code;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square barcode bitmap (black modules on white) of the given dimension.
 */
public class QRCodeEncoder {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private String contents;
    private BarcodeFormat format;
    private int dimension;

    /**
     * @param data      the text to encode
     * @param bundle    extra contact data (unused for "TEXT_TYPE")
     * @param type      the kind of data; the app only uses "TEXT_TYPE"
     * @param format    a BarcodeFormat name, e.g. BarcodeFormat.QR_CODE.toString()
     * @param dimension width and height of the bitmap in pixels
     */
    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.contents = data;
        // BarcodeFormat.valueOf throws IllegalArgumentException for a name that is not a
        // BarcodeFormat constant, so a bad format fails here at construction rather than in
        // encodeAsBitmap.
        this.format = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        // Null contents give a null bitmap instead of an exception, so callers must check the
        // result.
        if (contents == null)
            return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Without this hint the writer's default character set is used, and text outside it would
        // not survive the encoding.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        // The bitmap takes the matrix's own size rather than assuming dimension.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Rows are packed one after another: with width 200, module (3, 2) lands at index 2 *
            // 200 + 3 = 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
