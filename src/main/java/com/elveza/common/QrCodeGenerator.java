/*
 * Renders text as a square QR code bitmap and can stamp a logo, scaled down, into its centre. The
 * short generate fills in black and white and delegates to the full one. The full one encodes the
 * text with the shared hints, copies the bit matrix into an ARGB pixel array and passes the plain
 * bitmap to overlayLogo. Any exception thrown while encoding or drawing yields null instead of
 * being passed to the caller.
 */
package com.elveza.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成类
 */
public final class QrCodeGenerator {
    // 生成二维码的编码参数
    public static final Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);

    static {
        // UTF-8 lets non-ASCII text be encoded. Level L is the lowest error-correction level, so
        // more data fits in each module.
        encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        // A zero margin drops the quiet zone, so the modules fill the whole requested size.
        encodeHints.put(EncodeHintType.MARGIN, 0);
    }


    public static Bitmap generate(String qrCodeInfo, int qrCodeSize, Bitmap logoBitmap) {
        return generate(qrCodeInfo, qrCodeSize, Color.BLACK, Color.WHITE, logoBitmap);
    }

    public static Bitmap generate(String qrCodeInfo, int qrCodeSize, int BLACK, int WHITE, Bitmap logoBitmap) {
        Bitmap qrCodeBitmap = null;

        try {
            // The writer is asked for a qrCodeSize by qrCodeSize matrix, and the pixel loop below
            // reads exactly that range.
            BitMatrix matrix = new MultiFormatWriter().encode(qrCodeInfo, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, encodeHints);
            int qrCodeWidth = qrCodeSize;
            int qrCodeHeight = qrCodeSize;
            int[] pixels = new int[qrCodeWidth * qrCodeHeight];

            for (int y = 0; y < qrCodeHeight; ++y) {
                for (int x = 0; x < qrCodeWidth; ++x) {
                    // Row-major layout: pixel (x, y) goes to index y * width + x, which matches
                    // the stride qrCodeWidth passed to setPixels.
                    if (matrix.get(x, y))
                        pixels[y * qrCodeWidth + x] = BLACK;
                    else
                        pixels[y * qrCodeWidth + x] = WHITE;
                }
            }

            Bitmap plainBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
            plainBitmap.setPixels(pixels, 0, qrCodeWidth, 0, 0, qrCodeWidth, qrCodeHeight);

            // 添加logoBitmap水印
            qrCodeBitmap = overlayLogo(plainBitmap, logoBitmap);
        } catch (Exception e) {
            // 生成失败时返回 null
        }

        return qrCodeBitmap;
    }

    /**
     * 将二维码图片和logo图标生成一张图片
     *
     * @param qrCode   二维码图片
     * @param overlay 要添加的图标
     * @return 合成后的图片
     */
    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap overlay) {

        // With no logo, the plain QR bitmap is returned as it is.
        if (qrCode == null || overlay == null) {
            return qrCode;
        }

        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = overlay.getWidth();
        int logoHeight = overlay.getHeight();

        // 图片最大尺寸
        float maxSize = qrCodeWidth * 1f / 5f;
        // The scale maps the logo width to one fifth of the QR width. For example, a 500px code
        // and a 200px logo give maxSize 100 and scale 0.5. Height uses the same factor, so the
        // logo keeps its aspect ratio.
        float scale = maxSize / logoWidth;

        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the centre, then drawing the logo at its centred unscaled position,
            // keeps the scaled logo centred as well.
            canvas.scale(scale, scale, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(overlay, (qrCodeWidth - logoWidth) / 2,
                    (qrCodeHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }
}
