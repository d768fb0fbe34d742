/*
 * Draws a horizontal progress bar cut into coloured slices, scaled so that max fills the width.
 * addSlice closes a slice from the previous slice's end up to the current progress.
 * removeLastSlice drops the last slice and moves progress back to the previous end, so slices stay
 * contiguous while progress only grows between calls. onDraw paints the background, a square
 * marker at min, each slice with a gap before all but the first, then the unsliced stretch from
 * the last slice end to progress.
 */
package com.elveza.live.ui.sliceprogress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SliceProgressBar extends View {
    private int max = 100;
    /**
     * Not a lower bound of the scale: it only places the marker square drawn in onDraw.
     */
    private int min = 10;
    private int progress;

    private List<SlicePiece> slices = new ArrayList<>();
    private Paint paint;
    /**
     * Replaced by 1 dp in init; it is also the longest slice, in pixels, that is not drawn.
     */
    private int sliceGap = 8;

    private int backgroundColor = Color.parseColor("#b2000000");
    private int progressColor = Color.parseColor("#ffff00");

    public SliceProgressBar(Context context) {
        super(context);
        init();
    }

    public SliceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliceProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SliceProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliceGap = ScreenUtils.dipToPx(1);
    }

    /**
     * These setters redraw only when a value changes; max must be positive because onDraw divides
     * the width by it.
     */
    public void setRange(int min, int max) {
        if (this.min != min || this.max != max) {
            this.min = min;
            this.max = max;
            invalidate();
        }
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setMin(int min) {
        if (this.min != min) {
            this.min = min;
            invalidate();
        }
    }

    public int getMin() {
        return min;
    }

    /**
     * Does not redraw; the new colour shows at the next draw.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public synchronized void setProgress(int progress) {
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public synchronized int getProgress() {
        return this.progress;
    }

    public void addSlice(int color) {
        // Calling this twice without moving progress adds a zero-length slice that onDraw never
        // paints but the slice count still includes.
        SlicePiece slice = new SlicePiece(getLastPieceProgress(), progress, color);
        slices.add(slice);
        invalidate();
    }

    public int getSliceSize() {
        return slices.size();
    }

    public void removeLastSlice() {
        if (slices.size() == 0) {
            return;
        }
        slices.remove(slices.size() - 1);
        setProgress(getLastPieceProgress());

    }

    public int getLastPieceProgress() {
        if (slices.size() == 0) {
            return 0;
        }
        return slices.get(slices.size() - 1).getEnd();
    }

    public void setLastSliceColor(int color) {
        if (slices.size() > 0) {
            slices.get(slices.size() - 1).setColor(color);
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        // Pixels per progress unit: a 300 px wide bar with max 100 gives 3 px, so a slice from 20
        // to 50 spans x 60..150.
        float perProgress = canvas.getWidth() * 1.0f / max;
        int height = getHeight();

        paint.setColor(progressColor);
        // The min marker is a square as wide as the bar is high: min 10 on the 3 px scale starts
        // it at x 30.
        canvas.drawRect((int) (min * perProgress), 0, (int) (min * perProgress) + height, height, paint);

        int start;
        int end;
        for (int i = 0; i < slices.size(); i++) {
            SlicePiece piece = slices.get(i);
            start = (int) (piece.getStart() * perProgress);
            end = (int) (piece.getEnd() * perProgress);
            // Slices no longer than the gap are skipped; others start one gap after their left end
            // so neighbours stay apart, except a slice starting at 0, which starts flush.
            if ((end - start) > sliceGap) {
                paint.setColor(piece.getColor());
                canvas.drawRect(start == 0 ? start : start + sliceGap, 0, end, height, paint);
            }
        }

        float tail = getLastPieceProgress() * perProgress;
        float progressLen = progress * perProgress;

        paint.setColor(progressColor);
        // The remaining progress follows the same gap rule: it starts flush when there are no
        // slices, otherwise it is drawn only when longer than the gap.
        if (tail == 0) {
            canvas.drawRect(tail, 0, progressLen, height, paint);
        } else if ((progressLen - tail) > sliceGap) {
            canvas.drawRect(tail + sliceGap, 0, progressLen, height, paint);
        }
    }
}
