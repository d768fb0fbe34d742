package com.elveza.modulebase.base.view.slideback;

import android.support.v7.widget.AppCompatImageView;

/**
 * @desc :缓存View
 */

public class CacheDrawView extends AppCompatImageView {
    /**
     * Passes a null Context to the superclass; only subclasses or this package can construct it.
     */
    protected CacheDrawView() {
        super(null);
    }
}
