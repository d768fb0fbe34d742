package com.elveza.modulebase.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ProportionalShadowPostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Holder of a list item with a cover image; the cover gets a dark gradient at its bottom so that
 * the text drawn over it stays readable.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }

    /**
     * The processed image is cached under the url and the purpose, so the same url shown without
     * the shadow elsewhere is not replaced by the shadowed one.
     */
    public Postprocessor getPostprocessor(String url, int purpose) {
        ProportionalShadowPostprocessor postprocessor = new ProportionalShadowPostprocessor(1, 0.4f);
        postprocessor.setCacheKey(url + "#shadow" + purpose);
        return postprocessor;
    }

    public Postprocessor getCoverPostprocessor(String url) {
        return getPostprocessor(url, 0);
    }

    public Postprocessor getAdCoverPostprocessor(String url) {
        return getPostprocessor(url, 1);
    }
}
