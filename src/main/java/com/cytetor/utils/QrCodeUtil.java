/*
 * Turns a string into a black-on-white QR code bitmap. ZXing encodes the content to a BitMatrix,
 * and each module is copied into an ARGB pixel array that fills the bitmap.
 */
package com.cytetor.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QrCodeUtil {

    /**
     * Draws content as a black-on-white QR code of widthPix x heightPix pixels. A height of 0 or
     * less makes the image square, heightPix = widthPix.
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix) throws WriterException {
        if (heightPix <= 0) {
            heightPix = widthPix;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content encode; MARGIN 1 keeps the quiet border to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        // The size is read back from the matrix, because the encoder can return a larger matrix
        // than requested when the code needs more modules.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: at width 200, x 5 and y 2 give 405. Set modules are opaque
                // black, the rest opaque white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
