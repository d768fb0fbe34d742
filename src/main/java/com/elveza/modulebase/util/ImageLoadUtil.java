package com.elveza.modulebase.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a url into a drawee with a placeholder, like RecordViewUtils.loadImage, but with the
 * decode size given as ResizeOptions (null decodes at full size).
 */
public final class ImageLoadUtil {

    /**
     * An empty url, or the url already loaded (kept in the view's tag), loads nothing. A non-empty
     * urlMark asks the server for the resized image. A placeHolder of -1 keeps the current one.
     */
    public static void loadImage(SimpleDraweeView view, String url, int placeHolder, ResizeOptions resizeOptions,
                                 String urlMark, ScaleType scaleType) {
        if (TextUtils.isEmpty(url) || url.equals(view.getTag())) {
            return;
        }
        view.setTag(url);
        if (placeHolder != -1) {
            if (scaleType != null) {
                view.getHierarchy().setPlaceholderImage(placeHolder, scaleType);
            } else {
                view.getHierarchy().setPlaceholderImage(placeHolder);
            }
        }
        String requestUrl = TextUtils.isEmpty(urlMark) ? url : ImageUrlUtil.getResizedUrl(url, urlMark);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(requestUrl))
                .setResizeOptions(resizeOptions).build();
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request).build());
    }
}
