/*
 * Shows a media message as a sized image in a chat row. bind parses the message content JSON into
 * width, height, thumbnail URL and full URL, and bindImage caps the width and scales the height to
 * match. It then builds a fresh Fresco hierarchy and controller for the thumbnail: remote
 * thumbnails get a width query parameter, and local file thumbnails are decoded with resize
 * options instead. Subclasses decide through hasNoMedia whether to skip the image, supply the mask
 * drawable handed to the postprocessor, and handle taps through onImageClick, which receives the
 * original dimensions.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.modulemessage.R;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.Locale;

abstract class BaseImageHolder extends BaseMessageHolder {

    /**
     * Computed once, when the class loads, from the screen width and the avatar dimensions. For
     * example, a 1080 px screen with a 120 px avatar and a 20 px margin gives 540 - 120 - 20 = 400
     * px. The app context must already be available when this class is first used.
     */
    private static int maxImageWidth = ScreenUtils.getScreenWidth() / 2
            - AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.avatar_size)
            - AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.avatar_margin);

    protected SimpleDraweeView imageView;

    /**
     * A postprocessor built once per holder with the subclass's mask drawable and reused for every
     * image request this holder issues.
     */
    private com.facebook.imagepipeline.request.Postprocessor requestListener;

    BaseImageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        // getMaskDrawable is called here, before any subclass constructor body runs, so
        // implementations must not depend on subclass fields.
        requestListener = new MessageImageProcessor(context, getMaskDrawable());
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.message_image_content);
    }


    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        // Stops after the base binding (time and read state) when the subclass reports no media.
        // In that case the image view is not touched at all on this bind.
        if (hasNoMedia()) {
            return;
        }

        MediaMessage mediaMessage = JsonUtil.fromJson(message.getContent(), MediaMessage.class);
        int originalWidth = mediaMessage.getWidth();
        int originalHeight = mediaMessage.getHeight();

        // Missing or non-positive dimensions end binding before any size is set. This also keeps
        // the height division in bindImage from dividing by zero.
        if (originalHeight <= 0 || originalWidth <= 0) {
            return;
        }

        String thumbUrl = mediaMessage.getThumburl();
        String url = mediaMessage.getUrl();
        bindImage(originalWidth, originalHeight, thumbUrl, url);

        showPopupMenu(imageView);
    }

    private void bindImage(final int originalWidth, final int originalHeight, final String thumbUrl, final String url) {
        int displayWidth = clampWidth(originalWidth);
        // Keep the aspect ratio when the width was limited
        int displayHeight = displayWidth == originalWidth ? originalHeight : (displayWidth * originalHeight) / originalWidth;
        LogUtil.d("em_img originalWidth:" + originalWidth + ", originalHeight:"
                + originalHeight + ", displayWidth:" + displayWidth + ", displayHeight:" + displayHeight);
        setImageSize(displayWidth, displayHeight);

        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(
                AppContext.getAppContext().getResources());
        // Subclasses override configureHierarchy to change the scale type or the placeholder. The
        // hierarchy is rebuilt on every bind.
        configureHierarchy(hierarchyBuilder);
        imageView.setHierarchy(hierarchyBuilder.build());

        loadImage(thumbUrl, displayWidth, displayHeight);

        // The click handler receives the original size and the full URL, not the display size.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(thumbUrl, url, originalWidth, originalHeight);
            }
        });
    }

    protected void configureHierarchy(GenericDraweeHierarchyBuilder hierarchyBuilder) {
        hierarchyBuilder.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
        hierarchyBuilder.setPlaceholderImage(R.drawable.img_home_default_002);
        hierarchyBuilder.setPlaceholderImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
    }

    private void setImageSize(int displayWidth, int displayHeight) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = displayWidth;
        params.height = displayHeight;
        imageView.requestLayout();
    }

    private void loadImage(String thumbUrl, int displayWidth, int displayHeight) {
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(buildImageUri(thumbUrl, displayWidth))
                .setPostprocessor(requestListener);

        // Local files are resized while decoding
        if (!isRemoteUrl(thumbUrl)) {
            // Local files are decoded at 1.25 times the display size, so 400x300 becomes 500x375.
            // Remote images rely on the width parameter in the URL instead.
            int resizeWidth = scaleForResize(displayWidth);
            int resizeHeight = scaleForResize(displayHeight);
            builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(resizeWidth, resizeHeight));
            LogUtil.d("em_img resize width:" + resizeWidth + ", resize height:" + resizeHeight);
        }
        // setOldController lets Fresco reuse the controller already attached to a recycled view.
        com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(imageView.getController())
                .build();

        imageView.setController(controller);
    }

    private int scaleForResize(int size) {
        return (int) (1.25 * size);
    }

    private Uri buildImageUri(String thumbUrl, int displayWidth) {
        // Any string starting with "http", https included, is treated as remote; everything else
        // is used as a local file path.
        return isRemoteUrl(thumbUrl) ? Uri.parse(buildDisplayUrl(thumbUrl, displayWidth)) : Uri.fromFile(new File(thumbUrl));
    }

    private String buildDisplayUrl(String thumbUrl, int displayWidth) {
        // Cuts off the query string from the last '?', so "a.jpg?v=1" becomes "a.jpg", then
        // appends a resize directive with the display width:
        // "a.jpg?x-oss-process=image/resize,w_400". Locale.US keeps the width formatted in ASCII
        // digits whatever the device locale.
        if (thumbUrl.contains("?")) {
            thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("?"));
        }
        String displayUrl = String.format(Locale.US, "%s?x-oss-process=image/resize,w_%d", thumbUrl, displayWidth);
        LogUtil.d("em_img display url:" + displayUrl);
        return displayUrl;
    }

    protected abstract void onImageClick(String thumbUrl, String url, int originalWidth, int originalHeight);

    protected abstract boolean hasNoMedia();

    @DrawableRes
    protected abstract int getMaskDrawable();

    /**
     * A case-sensitive prefix check; callers must pass a non-null string.
     */
    protected final boolean isRemoteUrl(String url) {
        return url.startsWith("http");
    }

    private int clampWidth(int originalWidth) {
        // Widths above the screen-derived cap become the cap; smaller widths pass through
        // unchanged.
        return originalWidth > maxImageWidth ? maxImageWidth : originalWidth;
    }

}
