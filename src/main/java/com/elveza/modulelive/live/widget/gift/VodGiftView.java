/*
 * Gift display view for recorded playback, with no send panel; it only adds a reset of the base
 * display state.
 */
package com.elveza.modulelive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class VodGiftView extends BaseGiftView {

    public VodGiftView(Context context) {
        super(context);
    }

    public VodGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VodGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void reset() {
        // Unlike the live view, it uses giftShowView and specialGiftView without null checks, so
        // both must be set before reset runs.
        isTopEmpty = true;
        shouldStopAsyncTask = false;
        giftShowView.removeAllViews();
        hideGiftFrameAnimationArea();
        specialGiftView.setImageDrawable(null);
    }
}
