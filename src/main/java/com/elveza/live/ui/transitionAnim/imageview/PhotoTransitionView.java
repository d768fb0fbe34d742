/*
 * Shows one photo by switching between an animating drawee view, a small preview drawee, a
 * progress wheel and a tiled large-image view from the inflated layout. showImage disables the
 * view and, when path is not reported as disk-cached, shows the preview from url with a spinning
 * wheel. It then picks the long-image or normal route by the height-to-width ratio, decoding a
 * bitmap for its size when no size info was given. Each route ends with the wheel and preview
 * hidden: a loaded normal image, a file-backed large image, or the showDefault placeholder. Long
 * presses open a save dialog.
 */
package com.elveza.live.ui.transitionAnim.imageview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.R;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.live.ui.transitionAnim.ImageLoadCallback;
import com.elveza.live.ui.transitionAnim.ImageSaver;
import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import me.relex.photodraweeview.OnViewTapListener;

import java.io.File;

/**
 * Description :  支持过场动画的View
 */

public class PhotoTransitionView extends RelativeLayout {

    //长图的比例（高宽比>longImageRatio就视为长图）
    private static float longImageRatio = 2.5F;
    //长图缩放最小比例
    private static float minScale = 0.75F;
    //长图缩放最大比例
    private static float maxScale = 2.0F;

    /**
     * Animating drawee that shows normal images and runs the enter and exit transitions; on
     * failure it also becomes the placeholder with the divider colour.
     */
    private SmoothImageView smoothImageView;
    private SimpleDraweeView smallDraweeView;
    private ProgressWheel progressWheel;
    /**
     * Tiled view that decodes from a file, used only for long images and shown in place of
     * smoothImageView.
     */
    private LargeImageView largeImageView;

    /**
     * Cleared by showImage when path is not disk-cached, which makes enterTransition skip the
     * animation; nothing in this class sets it back to true.
     */
    private boolean animEnabled = true;
    /**
     * Guards savePhoto so that another save request is ignored until the current save's callback
     * has run.
     */
    private boolean saving = false;
    /**
     * Set by a final normal image or by showLargeImage; showImage resets it and showDefault leaves
     * it false.
     */
    private boolean imageLoaded;
    /**
     * Set by showLongImage and never cleared here, so a reused view keeps reporting a long image.
     */
    private boolean longImage;
    private PhotoSizeInfo sizeInfo;

    /**
     * Inflates and binds the child views right away, so every other method can assume the four
     * children are set.
     */
    public PhotoTransitionView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 图片是否已加载完成
     *
     * @return
     */
    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /**
     * 是否是长图
     *
     * @return
     */
    public boolean isLongImage() {
        return longImage;
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so findViewById can look them up immediately afterwards.
        LayoutInflater.from(context).inflate(R.layout.item_transition_view,this);
        smoothImageView = (SmoothImageView) findViewById(R.id.gpt_view);
        smallDraweeView = (SimpleDraweeView) findViewById(R.id.sdv_small);
        progressWheel = (ProgressWheel) findViewById(R.id.loading_progress_wheel);
        largeImageView = (LargeImageView) findViewById(R.id.large_image_view);
    }

    /**
     * 显示图片
     *
     * @param url       图片地址
     * @param path      图片文件地址
     * @param sizeInfo  图片宽高信息
     */
    public void showImage(final String url, final String path,final PhotoSizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;

        //初始化数据
        imageLoaded = false;
        // Stays disabled until handleFinalImage or showDefault re-enables it.
        setEnabled(false);

        //如果图片没有文件缓存，先加载小图
        if (!FrescoImageHelper.isInDiskCache(getContext(), Uri.parse(path))) {
            animEnabled = false;
            smallDraweeView.setVisibility(VISIBLE);
            // Passing the old controller lets Fresco reuse it rather than build a new one each
            // time an image is shown.
            smallDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build())
                    .setOldController(smallDraweeView.getController())
                    .build());
            progressWheel.spin();
            progressWheel.setVisibility(VISIBLE);
        }
        // A size of zero or below counts as unknown and falls back to loadImageSize. Example: 400
        // wide by 1200 high gives 1200 > 1000, a long image; 400 by 900 gives 900 < 1000, a normal
        // image.
        if (this.sizeInfo != null && this.sizeInfo.getHeight() > 0 && this.sizeInfo.getWidth() > 0) {
            int width = this.sizeInfo.getWidth();
            int height = this.sizeInfo.getHeight();
            if (height > width && height > width * longImageRatio) {
                showLongImage(path);
            } else {
                showNormalImage(path);
            }
        } else {
            loadImageSize(path);
        }
    }

    //长按时弹出保存图片的选项
    private void showSaveDialog(final String path) {
        // Only one entry exists, so index 0 is the only choice that saves.
        String[] moreOperations = {getResources().getString(R.string.save_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setItems(moreOperations, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0://保存图片
                        savePhoto(path);
                        break;
                    default:
                        break;
                }
            }
        });
        // Touching outside the dialog cancels it without saving.
        builder.show().setCanceledOnTouchOutside(true);
    }

    //保存图片
    public void savePhoto(String path) {
        // The flag is cleared in the callback whatever the result, so a failed save can be
        // retried.
        if (!saving) {
            saving = true;
            ImageSaver.saveImage(path, getFileName(path), new ImageSaver.SaveCallback() {
                @Override
                public void onResult(boolean result) {
                    saving = false;
                }
            });
        }
    }

    //从path中获取文件名
    private String getFileName(String path) {
        // Takes the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg". A path of only
        // slashes splits to an empty array and yields null, and trailing empty parts are dropped,
        // so "a/b/" gives "b".
        String[] paths = path.split("/");
        if (paths == null || paths.length == 0) {
            return null;
        }
        return paths[paths.length - 1];
    }

    /**
     * 获取图片宽高后选择正常加载还是加载长图
     *
     * @param path
     */
    private void loadImageSize(final String path) {
        // Decodes the image only to read its size, then applies the same 2.5 ratio rule as
        // showImage; a null bitmap is treated as a normal image, while a failure shows the
        // placeholder.
        FrescoImageHelper.loadBitmap(null, path, 0, 0, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {//获取图片宽高
                if (bitmap == null) {
                    showNormalImage(path);
                } else {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    if (height > width && height > width * longImageRatio) {
                        showLongImage(path);
                    } else {
                        showNormalImage(path);
                    }
                }
            }

            @Override
            public void onFail() {//获取图片宽高失败回调
                LogUtil.d("ContentValues", "getFrescoImg onFail: " + path);
                showDefault();
            }
        });
    }

    /**
     * 加载一般图片
     *
     * @param path
     */
    private void showNormalImage(final String path) {
        // Hides the large view in case an earlier long image left it visible on this view.
        largeImageView.setVisibility(GONE);
        smoothImageView.setVisibility(VISIBLE);
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(path))
                .setOldController(smoothImageView.getController());
        controller.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                handleFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            // Only a non-null info counts as loaded: it re-enables the view, hides the wheel and
            // preview, and hands the decoded width and height to smoothImageView.
            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null) {
                    imageLoaded = true;
                    setEnabled(true);
                    progressWheel.setVisibility(GONE);
                    smallDraweeView.setVisibility(GONE);
                    smoothImageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    smoothImageView.setPhotoWidth(imageInfo.getWidth());
                    smoothImageView.setPhotoHeight(imageInfo.getHeight());
                }
            }

            // A failed full load shows the placeholder and leaves imageLoaded false.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                showDefault();
            }
        });
        smoothImageView.setController(controller.build());
        // The listener captures path, so the dialog saves the file that this load was given.
        smoothImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {//长按view
                showSaveDialog(path);
                return true;
            }
        });
    }

    /**
     * 加载长图
     *
     * @param path
     */
    private void showLongImage(final String path) {
        // Set before loading, so isLongImage is true even when the load then fails into
        // showDefault.
        longImage = true;
        //判断此图片是否有文件缓存
        if (FrescoImageHelper.isInDiskCache(getContext(), Uri.parse(path))) {
            // The large view decodes from a File, so a cache hit is usable only when the helper
            // also returns a cached file that exists.
            final File file = FrescoImageHelper.getCachedFile(Uri.parse(path));
            if (file != null && file.exists()) {
                //有文件缓存时直接加载
                showLargeImage(file, path);
            } else {
                showDefault();
            }
        } else {
            //没有文件缓存时先下载文件
            FrescoImageHelper.loadBitmap(null, path, 0, 0, new ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    File file = FrescoImageHelper.getCachedFile(Uri.parse(path));
                    if (file != null && file.exists()) {
                        showLargeImage(file, path);
                    } else {
                        LogUtil.d("ContentValues", "File not exist: " + path);
                        showDefault();
                    }
                }

                @Override
                public void onFail() {
                    LogUtil.d("ContentValues", "getFrescoImg onFail: " + path);
                    showDefault();
                }
            });
        }
    }

    private void showLargeImage(File file, final String imagePath) {
        // Hides every other child so that only the tiled view shows.
        progressWheel.setVisibility(GONE);
        smallDraweeView.setVisibility(GONE);
        smoothImageView.setVisibility(GONE);
        largeImageView.setVisibility(VISIBLE);
        // The hook ignores its arguments, so zoom is always limited to 0.75x through 2.0x whatever
        // the image and view size.
        largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float viewScale) {
                return minScale;
            }

            @Override
            public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float viewScale) {
                return maxScale;
            }
        });
        largeImageView.setImage(new FileBitmapDecoderFactory(file));
        largeImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(imagePath);
                return true;
            }
        });
        // Marked loaded as soon as the decoder has been handed over.
        imageLoaded = true;
    }

    /**
     * 统一图片加载失败回调
     */
    private void showDefault() {
        // Failure state shared by every route: it hides the wheel, preview and large view,
        // re-enables the view, and shows smoothImageView with the divider colour as its
        // background.
        progressWheel.setVisibility(GONE);
        smallDraweeView.setVisibility(GONE);
        largeImageView.setVisibility(GONE);
        setEnabled(true);
        smoothImageView.setVisibility(VISIBLE);
        smoothImageView.setBackgroundColor(AppContext.getAppContext().getResources().getColor(R.color.home_divider));
    }

    //以下为代理方法
    public void setOnViewTapListener(final OnViewTapListener listener) {
        smoothImageView.setOnViewTapListener(listener);
        // Large-image clicks carry no position, so they are forwarded with coordinates 0, 0.
        largeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, 0, 0);
            }
        });
    }

    public void enterTransition(Rect startBounds, SmoothImageView.OnTransformListener listener) {
        // When the image was not cached at showImage time, no enter animation runs and the
        // listener is not passed on.
        if (animEnabled) {
            smoothImageView.transformIn(startBounds, listener);
        }
    }

    public void exitTransition(ViewPager viewPager, Rect startBounds, SmoothImageView.OnTransformListener listener) {
        // Clears the pager background before the image transforms out; the exit transition runs
        // even when animEnabled is false.
        viewPager.setBackgroundResource(R.color.transparent);
        smoothImageView.transformOut(startBounds, listener);
    }
}
