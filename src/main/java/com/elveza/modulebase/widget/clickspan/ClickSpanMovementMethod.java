/*
 * A LinkMovementMethod that hands all touch handling to ClickSpanMovementHelper. Every TextView
 * that takes it from getInstance shares one instance and one helper.
 */
package com.elveza.modulebase.widget.clickspan;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that lets ClickSpanMovementHelper press and click the span under the finger.
 */
public class ClickSpanMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    private static ClickSpanMovementMethod sInstance;

    private final ClickSpanMovementHelper helper = new ClickSpanMovementHelper();

    public static ClickSpanMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickSpanMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The base LinkMovementMethod touch handling is never called; the helper's result is
        // returned as is.
        return helper.onTouchEvent(widget, buffer, event);
    }
}
