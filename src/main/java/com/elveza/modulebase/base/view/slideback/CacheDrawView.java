package com.elveza.modulebase.base.view.slideback;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * @desc :缓存View
 */

public class CacheDrawView extends AppCompatImageView {
    /**
     * Only subclasses or this package can construct it.
     */
    protected CacheDrawView(Context context) {
        super(context);
    }
}
