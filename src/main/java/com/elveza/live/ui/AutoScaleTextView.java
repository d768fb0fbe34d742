/*
 * A TextView that shrinks its text size so the text fits on one line within the view's width minus
 * padding. Whenever the text or the width changes, autoScale binary-searches between a minimum and
 * the current text size. The minimum comes from the scaleMinTextSize attribute, default 10.
 * autoScale applies the lower bound the search ends on, and it notifies an optional
 * SizeChangeCallback first when that differs from the current size. minTextSize and maxTextSize
 * are working bounds narrowed during the search and restored afterwards from the saved copies.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.elveza.android.util.haitunutil.LogUtil;

public class AutoScaleTextView extends AppCompatTextView {

    /** Interface for resize notifications */
    public interface SizeChangeCallback {
        /**
         * Receives the new size in pixels, before it is applied to the view.
         */
        public void onTextSizeChanged(float newSize);
    }

    // Attributes
    private float minTextSize , maxTextSize;
    /**
     * Copies used to reset the search bounds after each autoScale run.
     */
    private float savedMinTextSize ,savedTextSize ;

    /** Paint used to measure the text */
    private Paint measurePaint;

    private AutoScaleTextView.SizeChangeCallback changeCallback;

    public AutoScaleTextView(Context context){
        this(context,null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        this.measurePaint = new Paint();

        // Retrieve the values from XML
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoScaleTextView , defStyle, 0);
        // A dimension in pixels; when the attribute is absent, 10.0f is used as pixels.
        this.minTextSize = a.getDimension(R.styleable.AutoScaleTextView_scaleMinTextSize , 10.0f);
        a.recycle();
        // Starts as the size set in XML or by style.
        this.maxTextSize = getTextSize();

        this.savedMinTextSize = minTextSize ;
        this.savedTextSize = maxTextSize;
    }


    /** Resize the text size with respect to this view's width */
    private void autoScale(String text, int textWidth) {
        // A zero width (before layout) or empty text leaves the size unchanged.
        if (textWidth <= 0|| text== null ||text.length()==0)
            return;

        // Sets the upper bound to the current size and saves both bounds so they can be restored
        // at the end.
        this.saveTextState();

        // Get the required text width
        int availableWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();

        // Update view's paint object
        measurePaint.set(this.getPaint());

        // Using binary search to efficiently find the best size
        float mid;

        // Stops once the bounds are within 0.5px. Example with bounds 10 and 40: the text is too
        // wide at 25, so max becomes 25; it fits at 17.5, so min becomes 17.5. This repeats until
        // the gap is 0.5 or less, and min is the chosen size.
        while ((maxTextSize - minTextSize) > 0.5f) {
            mid = (minTextSize + maxTextSize) / 2;
            measurePaint.setTextSize(mid);
            // A width equal to the available width counts as too wide, so the result measures
            // narrower unless the minimum itself overflows.
            if (measurePaint.measureText(text) >= availableWidth) {
                maxTextSize = mid;
            } else {
                minTextSize = mid;
            }
        }

        // Compares against the size before this call, so the callback fires only on a real change.
        if(getTextSize()!=minTextSize &&changeCallback!= null){
            LogUtil.d("mintextsize "+minTextSize);
            changeCallback.onTextSizeChanged(minTextSize);
        }
        // COMPLEX_UNIT_PX because the search works on the paint's pixel sizes.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);

        // Restoring the bounds makes the next call start from the full range.
        this.maxTextSize = savedTextSize;
        this.minTextSize = savedMinTextSize;
    }
    public void setMinTextSize(float size){
        // Changes only the working bound; saveTextState copies it into savedMinTextSize on the
        // next autoScale.
        this.minTextSize = size;
    }

    /** Save text size and view width properties */
    public void saveTextState() {
        maxTextSize =this.getTextSize();
        savedMinTextSize = minTextSize ;
        savedTextSize = maxTextSize;
    }


    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // This can run inside the super constructor before measurePaint is set, but the width is 0
        // then, so autoScale returns before using it.
        autoScale(text.toString(),getWidth());
    }

    /** Resize the text when the view width changes */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width affects fitting, so changes to the height alone skip the rescale.
        if (w != oldw) {
            autoScale(getText().toString(),w);
        }
    }

    public void setChangeCallback(SizeChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }
}
