/*
 * Shows one image, either from a local file path or from a remote URL. For a remote URL, the given
 * URL loads as a small placeholder with a spinner while the query-stripped URL is fetched through
 * Fresco's cache, downloading it when it is not cached. Once the full image is a file on disk,
 * only its bounds are decoded. Images at least 2.5 times taller than wide go to a tiling
 * LargeImageView, and all others go to a zoomable PhotoDraweeView. Every failure path ends in
 * showDefaultImage.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.OssImageUrls;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.live.ui.transitionAnim.ImageLoadCallback;
import com.elveza.modulebase.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * photoView
 */

public class PhotoView extends RelativeLayout{
    private static final String TAG = PhotoView.class.getSimpleName();

    /**
     * Height-to-width ratio at which isLargeImage switches to the tiled viewer.
     */
    private static float LONG_IMG_RATIO = 2.5f;//长图定义
    /**
     * Scale limits returned by the hook in showLargeImageView, replacing the view's own defaults.
     */
    private static float LARGE_IMAGE_MIN_SCALE = 0.75f;//大图允许的最小缩放
    private static float LARGE_IMAGE_MAX_SCALE = 2.0f;//大图允许的最大缩放

    /**
     * mUrl is the full-size source, a file path when local. mSmallUrl is the URL as passed in,
     * used only for the remote placeholder and not updated for local photos.
     */
    private String mUrl, mSmallUrl;
    private boolean mIsLocal;

    private LargeImageView mLargeImageView;
    private PhotoDraweeView mPhoto;
    private SimpleDraweeView mSmallPhoto;
    private ProgressWheel mProgressWheel;
    private OnViewTapListener mOnViewTapListener;

    public PhotoView(Context context) {
        super(context);
        initView();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPhoto(String url, boolean isLocal) {
        mIsLocal = isLocal;
        if (mIsLocal) {
            mUrl = url;
        } else {
            mSmallUrl = url;
            // The full-size load uses the URL with its query removed by OssImageUrls, and the
            // placeholder uses the unmodified URL.
            mUrl = OssImageUrls.stripQuery(mSmallUrl);
        }
        // Each call restarts loading; callbacks from an earlier remote load compare their URL with
        // mUrl and drop themselves.
        initPhoto();
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        mOnViewTapListener = listener;

        mPhoto.setOnViewTapListener(mOnViewTapListener);
        mLargeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tiled view reports only plain clicks, so the tap coordinates are passed as
                // 0,0.
                listener.onViewTap(view, 0.0F, 0.0F);
            }
        });
    }

    private void initView() {
        // Every constructor inflates into this layout, so the child fields are usable right after
        // construction, before setPhoto.
        LayoutInflater.from(getContext()).inflate(R.layout.item_photo_page, this);

        mPhoto = (PhotoDraweeView) findViewById(R.id.iv_media_image);
        mSmallPhoto = (SimpleDraweeView) findViewById(R.id.small_image);
        mProgressWheel = (ProgressWheel) findViewById(R.id.loading_progress_wheel);
        mLargeImageView = (LargeImageView) findViewById(R.id.large_image_view);
    }

    private void initPhoto() {
        if (mIsLocal) { // 本地图片
            mProgressWheel.setVisibility(View.GONE);
            mSmallPhoto.setVisibility(View.GONE);
            // The file URI is built for showPhotoView, while the File is used for the size check
            // and tiled decoding.
            final Uri uri = new Uri.Builder().scheme("file").path(mUrl).build();
            File file = new File(mUrl);
            if (file.exists()) {
                showImage(file, uri);
            } else {
                LogUtil.d(TAG, "File not exist: " + mUrl);
                showDefaultImage();
            }
        } else {
            final Uri uri = Uri.parse(mUrl);
            Uri smallUri = Uri.parse(mSmallUrl);
            mSmallPhoto.setVisibility(VISIBLE);
            mSmallPhoto.setImageURI(smallUri);
            mProgressWheel.spin();
            mProgressWheel.setVisibility(View.VISIBLE);
            // A full image already in Fresco's disk cache is shown at once, without a network
            // request.
            File file = FrescoImageHelper.getCachedFile(uri);
            if (file != null && file.exists()) {
                showImage(file, uri);
            } else {
                // Captures this request's URL, so a response that arrives after setPhoto has
                // switched to another photo, or to a local one, is ignored.
                final String requestUrl = mUrl;
                FrescoImageHelper.loadBitmap(null, mUrl, 0, 0, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mIsLocal || !requestUrl.equals(mUrl)) {
                            return;
                        }
                        // The decoded bitmap is not used; the image is read back from the disk
                        // cache because showImage works on files. If the cache holds no file, the
                        // default image is shown.
                        File file = FrescoImageHelper.getCachedFile(uri);
                        if (file != null && file.exists()) {
                            showImage(file, uri);
                        } else {
                            LogUtil.d(TAG, "File not exist: " + mUrl);
                            showDefaultImage();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mIsLocal || !requestUrl.equals(mUrl)) {
                            return;
                        }
                        LogUtil.d(TAG, "getFrescoImg onFail: " + mUrl);

                        showDefaultImage();
                    }
                });
            }
        }
    }

    /**
     * 根据文件尺寸显示图片
     * @param file
     */
    private void showImage(File file, Uri uri) {
        FileInputStream fis = null;
        try {
            //处理长图问题
            fis = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, filling outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);
            boolean isLargeImage = isLargeImage(options.outWidth, options.outHeight);
            // The stream is closed before a viewer is chosen; the second close in the finally
            // block has no further effect on a FileInputStream.
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isLargeImage){
                showLargeImageView(file);
            }else{
                showPhotoView(uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showDefaultImage();
        }finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示超大长图
     * @param file
     */
    private void showLargeImageView(File file) {
        mProgressWheel.setVisibility(View.GONE);
        mSmallPhoto.setVisibility(View.GONE);
        mPhoto.setVisibility(View.GONE);
        mLargeImageView.setVisibility(View.VISIBLE);
        // The hook ignores the scales the view computes and always allows 0.75 to 2.0 times.
        mLargeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook(){
            @Override
            public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float defaultMinScale) {
                return LARGE_IMAGE_MIN_SCALE;
            }

            @Override
            public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float defaultMaxScale) {
                return LARGE_IMAGE_MAX_SCALE;
            }
        });
        mLargeImageView.setImage(new FileBitmapDecoderFactory(file));
    }

    /**
     * 显示普通的jpg,png等正常图(比较窄的长图也算)
     * @param uri
     */
    private void showPhotoView(Uri uri) {
        mLargeImageView.setVisibility(View.GONE);
        mPhoto.setVisibility(View.VISIBLE);
        // Passing the old controller lets Fresco reuse it when this view receives a new image.
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(uri)
                .setOldController(mPhoto.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The spinner and placeholder stay visible until a final image arrives; update
                // then resizes the zoomable view to the image's own dimensions.
                if (imageInfo == null) {
                    return;
                }
                mProgressWheel.setVisibility(View.GONE);
                mSmallPhoto.setVisibility(View.GONE);
                mPhoto.update(imageInfo.getWidth(), imageInfo.getHeight());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A failed load falls back to the default image.
                showDefaultImage();
            }
        });
        mPhoto.setController(builder.build());
    }

    /**
     * 显示默认图
     */
    private void showDefaultImage() {
        mProgressWheel.setVisibility(View.GONE);
        mSmallPhoto.setVisibility(View.GONE);
        mLargeImageView.setVisibility(View.GONE);
        // Clearing the controller removes any image, leaving only the divider-color background
        // visible.
        mPhoto.setController(null);
        mPhoto.setVisibility(View.VISIBLE);
        mPhoto.setBackgroundColor(AppContext.getAppContext().getResources().getColor(R.color.home_divider));
    }

    /**
     * 是否是超大长图
     * @param widthSize
     * @param heightSize
     * @return
     */
    private boolean isLargeImage(int widthSize, int heightSize) {
        // For example, 1000x3000 gives 3.0, which goes tiled, and 1080x1920 gives about 1.78,
        // which goes zoomable. Because this is float division, a width of 0 with a positive height
        // gives Infinity (tiled), and 0 by 0 gives NaN, which compares false.
        return (float) heightSize / widthSize >= LONG_IMG_RATIO;
    }
}
