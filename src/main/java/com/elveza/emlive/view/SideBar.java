/*
 * Draws a vertical index strip of a star followed by A to Z and reports which entry the finger is
 * over. onDraw splits the height into equal slots and bolds the entry at currentIndex.
 * dispatchTouchEvent maps the touch's y to a slot, updates currentIndex, notifies the listener and
 * shows the letter in the optional TextView. On finger lift it clears all of this.
 */
package com.elveza.emlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;

public class SideBar extends View {
    public static String[] LETTERS = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no entry is pressed, so nothing is drawn bold.
     */
    private int currentIndex = -1;
    private TextView textView;

    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 540-pixel height gives 20 pixels per slot for the 27 entries, and
        // any remainder stays unused at the bottom.
        int eachHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(R.color.side_bar_text));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.sp2px(10.0F));
            if (i == currentIndex) {
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = eachHeight * i + eachHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Reset clears fake bold so only the current entry is bold, which is why colour,
            // typeface and size are set again at the top of each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Uses the same proportion as drawing: y 100 on a 540-pixel view gives (int)(100 / 540 *
        // 27) = 5, the E slot. Touches below the view give 27 or more, which the range check
        // ignores.
        int index = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                currentIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down, move and cancel all land here. The listener fires only when the finger
                // enters a different valid slot, not on every move within one.
                if (oldIndex != index && index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    currentIndex = index;
                    invalidate();
                }
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
