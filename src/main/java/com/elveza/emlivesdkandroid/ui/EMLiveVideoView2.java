package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.velvavia.image.IMediaImageView;
import com.velvavia.image.MLImageContext;

/**
 * The view a player draws its video in, or a pusher its camera preview (from the pusher's image
 * context, in the given display type).
 */
public class EMLiveVideoView2 extends TXCloudVideoView implements IMediaImageView {

    private MLImageContext imageContext;
    private int displayType;

    public EMLiveVideoView2(Context context) {
        super(context);
    }

    public EMLiveVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the frames of imageContext here; null stops showing those of the one before. */
    public void setImageContext(MLImageContext imageContext) {
        if (imageContext != null) {
            // The context binds itself back through bindImageContext.
            imageContext.setImageView(this);
        } else if (this.imageContext != null) {
            this.imageContext.setImageView(null);
        }
    }

    @Override
    public void bindImageContext(MLImageContext context) {
        this.imageContext = context;
    }

    /** How the picture fills the view: the render modes of the players (1 fit, 2 fill, 3 crop). */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        requestLayout();
    }
}
