/*
 * Image message rows. When shouldShowContent returns false, bind parses the content as a media
 * record, fits its width within maxImageWidth keeping the aspect ratio, sizes the view, rebuilds
 * its drawee hierarchy and loads the thumbnail through the shared postprocessor. Remote thumbnails
 * are sized by a parameter appended to the URL, local files by resize options on the request. A
 * tap hands thumbnail, full URL and original size to the subclass's openImage, and the base delete
 * menu is attached to the image view.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.elveza.modulemessage.view.holder.MessageImageProcessor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.Locale;

/**
 * 图片消息
 */
abstract class ImageMessageHolder extends BaseMessageHolder {

  protected SimpleDraweeView imageView;

  private static int maxImageWidth;

  static {
    // Computed once when the class loads: half the screen width minus avatar size and margin.
    // Example: a 1080 px screen with a 120 px avatar and 30 px margin gives 540 - 150 = 390 px.
    Resources resources = AppContext.getAppContext().getResources();
    maxImageWidth = ScreenUtils.getScreenWidth() / 2
        - resources.getDimensionPixelSize(R.dimen.avatar_size)
        - resources.getDimensionPixelSize(R.dimen.avatar_margin);
  }

  /**
   * Initialised after the base constructor has run, so context is already set; the drawable passed
   * in is the subclass's getImageDrawableRes.
   */
  private com.facebook.imagepipeline.request.Postprocessor imageRequestListener = new MessageImageProcessor(context,
      getImageDrawableRes());

  ImageMessageHolder(View itemView, Context context, GroupMessageView callback) {
    super(itemView, context, callback);

    imageView = (SimpleDraweeView) itemView.findViewById(R.id.message_image_content);

  }

  @Override
  public void bind(GroupMessage message, int position) {
    super.bind(message, position);

    if (!shouldShowContent()) {
      MediaMessage mediaMessage = JsonUtil.fromJson(message.getContent(), MediaMessage.class);
      final String thumbUrl = mediaMessage.getThumburl();
      final String url = mediaMessage.getUrl();
      final int width = mediaMessage.getWidth();
      final int height = mediaMessage.getHeight();
      // A record without a positive width and height is not bound: no size, image, click or menu
      // is set.
      if (height <= 0 || width <= 0) {
        return;
      }

      bindImage(width, height, thumbUrl, url);

      showLongPressMenu(imageView);
    }
  }

  private void bindImage(final int width, final int height,
      final String thumbUrl, final String url) {
    // Example: an 800x600 image with maxImageWidth 390 gives 390 * 600 / 800 = 292 after integer
    // division; an image no wider than the limit keeps its own size.
    int displayWidth = clampWidth(width);
    int displayHeight = height;
    if (displayWidth != width) {
      displayHeight = displayWidth * height / width;
    }
    LogUtil.d("em_img originalWidth:" + width + ", originalHeight:" + height + ", displayWidth:"
        + displayWidth
        + ", displayHeight:" + displayHeight);

    setImageSize(displayWidth, displayHeight);

    GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(
        AppContext.getAppContext().getResources());
    configureHierarchy(hierarchyBuilder);
    imageView.setHierarchy(hierarchyBuilder.build());

    // Only the thumbnail is loaded into the row; the full URL is used only on tap.
    loadImageRequest(thumbUrl, displayWidth, displayHeight);

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openImage(thumbUrl, url, width, height);
      }
    });
  }

  @DrawableRes
  abstract protected int getImageDrawableRes();

  abstract protected void openImage(String thumbUrl, String url, int width, int height);

  /**
   * Default look: the image and the img_home_default_002 placeholder are both centered inside the
   * view; subclasses may override this.
   */
  protected void configureHierarchy(GenericDraweeHierarchyBuilder hierarchyBuilder) {
    hierarchyBuilder.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
    hierarchyBuilder.setPlaceholderImage(R.drawable.img_home_default_002);
    hierarchyBuilder.setPlaceholderImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
  }

  private void setImageSize(int displayWidth, int displayHeight) {
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.width = displayWidth;
    layoutParams.height = displayHeight;
    imageView.requestLayout();
  }

  private void loadImageRequest(String url, int displayWidth, int displayHeight) {
    final Uri uri = buildImageUri(url, displayWidth);
    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
        .setPostprocessor(imageRequestListener);
    // Resize options apply only to local files, at 1.25 times the display size, since remote URLs
    // already carry the display width.
    if (!isRemoteUrl(url)) {
      int resizeWidth = scaleSize(displayWidth);
      int resizeHeight = scaleSize(displayHeight);
      imageRequestBuilder.setResizeOptions(new ResizeOptions(resizeWidth, resizeHeight));
      LogUtil.d("em_img resize width:" + resizeWidth + ", resize height:" + resizeHeight);
    }

    ImageRequest request = imageRequestBuilder.build();

    // Passing the old controller lets Fresco reuse it for the new request.
    PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(imageView.getController())
        .build();
    imageView.setController(controller);
  }

  private int scaleSize(int width) {
    // Example: 390 becomes 487, as the cast drops the fraction of 487.5.
    return (int) (width * 1.25);
  }

  protected abstract boolean shouldShowContent();

  private Uri buildImageUri(String url, int width) {
    Uri uri;
    if (isRemoteUrl(url)) {
      url = buildResizedUrl(url, width);
      uri = Uri.parse(url);
    } else {
      uri = Uri.fromFile(new File(url));
    }

    return uri;
  }

  /**
   * Any query from the last "?" on is dropped and replaced by a resize parameter with the display
   * width; for example a.jpg?v=1 at width 390 becomes a.jpg?x-oss-process=image/resize,w_390.
   */
  private String buildResizedUrl(String url, int width) {
    String imageUrl;
    if (url.contains("?")) {
      imageUrl = url.substring(0, url.lastIndexOf("?"));
    } else {
      imageUrl = url;
    }
    imageUrl = String.format(Locale.US, "%s?x-oss-process=image/resize,w_%d", imageUrl,
        width);
    LogUtil.d("em_img display url:" + imageUrl);

    return imageUrl;
  }


  /**
   * Any string starting with "http", https included, counts as remote; everything else is read as
   * a file path.
   */
  protected final boolean isRemoteUrl(String url) {
    return url.startsWith("http");
  }

  /**
   * 根据最大图片宽度计算实际宽度
   */
  private int clampWidth(int width) {
    return width > maxImageWidth ? maxImageWidth : width;
  }
}
