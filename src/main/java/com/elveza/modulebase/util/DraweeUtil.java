/*
 * Loads a URL into a Fresco SimpleDraweeView, keeping the last URL it was given in the view's tag
 * so that repeated calls with the same URL do not rebuild the request. The resized variant first
 * rewrites the URL through ImageUrlUtil when a resolution is given.
 */
package com.elveza.modulebase.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco图片加载
 */
public final class DraweeUtil {

    public static void loadImage(SimpleDraweeView view, String url) {
        String tag = "";
        if (view.getTag() != null) {
            tag = (String) view.getTag();
        }

        // An empty URL, or one equal to the stored tag, is skipped. setOldController lets Fresco
        // reuse the view's current controller instead of building a fresh one.
        if (!TextUtils.isEmpty(url) && url.compareTo(tag) != 0) {
            view.setTag(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .build();
            view.setController(
                    Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                            .setImageRequest(request)
                            .build());
        }
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, String resolution) {
        String tag = "";
        if (view.getTag() != null) {
            tag = (String) view.getTag();
        }

        if (!TextUtils.isEmpty(url) && url.compareTo(tag) != 0) {
            // The tag stores the URL before it is resized, so a second call with the same URL but
            // a different resolution is skipped.
            view.setTag(url);
            if (!TextUtils.isEmpty(resolution)) {
                url = ImageUrlUtil.getResizedUrl(url, resolution);
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .build();
            view.setController(
                    Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                            .setImageRequest(request)
                            .build());
        }
    }
}
