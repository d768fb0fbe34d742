package com.calrarex.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Receives patch files for the patch service; Tinker's default checks apply.
 */
public class TinkerPatchListener extends DefaultPatchListener {

    public TinkerPatchListener(Context context) {
        super(context);
    }
}
