/*
 * Gift display view without a send panel. Its reset clears the show area and the special gift
 * image.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

public class VodGiftView extends BaseGiftView {

    public VodGiftView(Context context) {
        super(context);
    }

    public VodGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VodGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    void reset() {
        // Unlike the live view's reset, there are no null checks here, so giftShowView and
        // specialGiftView must already exist when reset runs.
        isTopEmpty = true;
        shouldStopAsyncTask = false;
        giftShowView.removeAllViews();
        hideGiftFrameAnimationArea();
        specialGiftView.setImageDrawable(null);
    }

}
