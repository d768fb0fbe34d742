/*
 * Loads images for Weex image views through Fresco. setImage moves all work onto the UI thread,
 * normalizes the URL, and builds one ImageRequest whose resize target comes from getResizeOptions,
 * using the view's layout width, height and requested quality. A DraweeView gets a new controller
 * that reuses its old one and only logs the outcome. Any other ImageView receives a copy of the
 * decoded bitmap from a pipeline subscriber that runs on the UI thread. Views without positive
 * layout sizes are left untouched.
 */
package com.elveza.moduleh5.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Holds no per-call state, only the static log tag, so one instance can serve every view the
 * engine hands it.
 */
public class FrescoImageAdapter implements IWXImgLoaderAdapter {
    private static final String TAG = "FrescoImageAdapter";

    public FrescoImageAdapter() {
    }

    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality quality, WXImageStrategy strategy) {
        // The work runs in a Runnable posted with zero delay, so the view is touched on the UI
        // thread even when the engine calls from another thread. The call returns before loading
        // starts.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view with no layout params cannot be sized, so the request is dropped without
                // clearing what the view shows.
                if(view == null || view.getLayoutParams() == null){
                    return ;
                }

                // An empty or null URL clears the current bitmap instead of loading, so a reused
                // view does not keep its previous image.
                if(TextUtils.isEmpty(url)){
                    view.setImageBitmap(null);
                    return;
                }

                String mainUrl = url;

                if(mainUrl.startsWith("//")){
                    mainUrl = "http:"+ mainUrl;
                }

                // Layout sizes of zero or below, which include MATCH_PARENT (-1) and WRAP_CONTENT
                // (-2), give no pixel target for resizing. In that case nothing is loaded and the
                // old content stays.
                if(view.getLayoutParams().width <=0 || view.getLayoutParams().height <= 0){
                    return;
                }
                Uri uri = Uri.parse(mainUrl);
                ImageDecodeOptions bconfig= ImageDecodeOptions.newBuilder().build();
                // Decoding aims at the layout size, full network fetches are allowed, and EXIF
                // rotation is applied. Progressive rendering is off, so only the final image is
                // shown.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOptions(view.getLayoutParams().width, view.getLayoutParams().height, quality))
                        .setImageDecodeOptions(bconfig)
                        .setAutoRotateEnabled(true)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(false)
                        .build();

                // Drawee views are driven by a controller so Fresco manages the image memory,
                // while plain ImageViews need a bitmap set directly.
                if (view instanceof DraweeView) {
                    // The listener only logs; success, intermediate results and failure change
                    // nothing beyond what the controller already does.
                    com.facebook.drawee.controller.BaseControllerListener<ImageInfo> listener = new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            if (imageInfo != null) {
                                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                                LogUtil.d(TAG, String.format("Final image received! " +
                                                 "Size %d x %d " +
                                        "Quality level %d, good enough: %s, full quality: %s",
                                        imageInfo.getWidth(),
                                        imageInfo.getHeight(),
                                        qualityInfo.getQuality(),
                                        qualityInfo.isOfGoodEnoughQuality(),
                                        qualityInfo.isOfFullQuality()));
                            }
                        }
                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                            LogUtil.d(TAG, "Intermediate image received");
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            LogUtil.e(TAG, throwable);
                        }
                    };
                    ((DraweeView) view).setController(
                            com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(false)
                                    .setOldController(((DraweeView) view).getController())
                                    .setControllerListener(listener)
                                    .setUri(uri)
                                    .setImageRequest(request)
                                    .build());
                }else{
                    // For plain ImageViews the decoded image is fetched directly, with a fresh
                    // Object as caller context. The subscriber runs on the UI-thread executor, so
                    // setImageBitmap happens on the right thread.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                            .fetchDecodedImage(request, new Object())
                            .subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                    // The pipeline's bitmap is only valid during this callback and
                                    // is released afterwards. The view therefore keeps a copy with
                                    // the same config and mutability. A null or recycled bitmap is
                                    // only logged.
                                    if(bitmap != null &&!bitmap.isRecycled()) {
                                        Bitmap output = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                                        view.setImageBitmap(output);
                                    }else{
                                        LogUtil.d(TAG, "imagePipeline image error bitmap is null");
                                    }
                                }

                                @Override
                                public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                                    // On failure the view keeps whatever it showed before; only a
                                    // debug line is written.
                                    LogUtil.d(TAG, "imagePipeline image failure");
                                }
                            }, UiThreadImmediateExecutorService.getInstance());

                }
            }
        },0);
    }

    /**
     * Calculates the resize options based on size and quality
     *
     * @param width        Display width in pixels
     * @param height       Display height in pixels
     * @param imageQuality imageQuality level
     * @return resize options for the image request
     */
    private com.facebook.imagepipeline.common.ResizeOptions getResizeOptions(int width, int height, WXImageQuality imageQuality) {


        int deviceWidth = width;
        int deviceHeight = height;

        // small images are always requested at high quality

        if (deviceWidth < 100 && deviceHeight < 100) {
            // Both sides must be under 100 px. For example, 90x90 is forced to HIGH, while 90x200
            // keeps the quality it was given.
            imageQuality = WXImageQuality.HIGH;
        }

        if (imageQuality == WXImageQuality.LOW) {
            // The compound assignment truncates back to int, e.g. LOW on 200x150 yields 160x120.
            // NORMAL and HIGH leave the layout size as it is.
            deviceWidth *= .8;
            deviceHeight *= .8;
        } else if (imageQuality == WXImageQuality.NORMAL) {

        } else if (imageQuality == WXImageQuality.HIGH) {

        }

        // The result is passed to Fresco as a hint for downsampling during decode, sized in layout
        // pixels.
        return new com.facebook.imagepipeline.common.ResizeOptions(deviceWidth, deviceHeight);
    }
}
