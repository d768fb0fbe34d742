/*
 * Cuts single frames out of a sprite sheet laid out as rows by columns of equal cells. Only the
 * requested region is decoded with a BitmapRegionDecoder, instead of loading the whole image.
 * getFrame and release are synchronized on the instance, so a frame is never decoded from a
 * recycled decoder. After release, getFrame always returns null.
 */
package com.elveza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * 回放缩略图的雪碧图：一张图上 rows 行、每行 columns 张同样大小的帧，按行列取出一帧
 */
public class SpriteDecoder {

    private BitmapRegionDecoder decoder;
    private final int frameWidth;
    private final int frameHeight;
    private final int columns;
    private final int rows;

    public SpriteDecoder(InputStream stream, int columns, int rows) throws IOException {
        this.decoder = BitmapRegionDecoder.newInstance(stream, false);
        this.columns = columns;
        this.rows = rows;
        // Frame size uses integer division, so leftover pixels at the right or bottom edge are
        // never returned; a 1000-pixel-wide sheet with 3 columns gives 333-pixel frames. A columns
        // or rows value of 0 throws ArithmeticException here.
        this.frameWidth = decoder.getWidth() / columns;
        this.frameHeight = decoder.getHeight() / rows;
    }

    /** 第 row 行第 column 列的帧；超出范围或已释放时为 null */
    public synchronized Bitmap getFrame(int row, int column) {
        if (decoder == null || row < 0 || row >= rows || column < 0 || column >= columns) {
            return null;
        }
        // For 160x90 frames, row 1, column 2 covers left 320, top 90, right 480 and bottom 180.
        Rect rect = new Rect(column * frameWidth, row * frameHeight, (column + 1) * frameWidth, (row + 1) * frameHeight);
        return decoder.decodeRegion(rect, null);
    }

    public synchronized void release() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
    }
}
