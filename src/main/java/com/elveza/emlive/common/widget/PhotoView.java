/*
 * Full-screen viewer for one picture that chooses between two displays by the picture's shape.
 * setPhoto records a local file path or a remote URL, then initPhoto finds a file on disk for it,
 * asking FrescoImageLoader2 to fetch it when none is found yet. showImage reads only the file's
 * bounds and hands tall images to LargeImageView and the rest to the zoomable PhotoDraweeView. For
 * remote pictures the thumbnail and spinning wheel stay up until one of those displays takes over,
 * and the failure paths end in showDefaultImage.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.image.FrescoImageLoader2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PhotoView extends RelativeLayout {

    private static final String TAG = PhotoView.class.getSimpleName();

    /**
     * Shows the picture from mSmallUrl under the spinner while the full remote image loads; it is
     * hidden for local files.
     */
    private SimpleDraweeView mSmallPhoto;
    /**
     * Zoomable viewer for ordinarily shaped images; showDefaultImage also uses it as the surface
     * for the fallback color.
     */
    private PhotoDraweeView mPhoto;
    private ProgressWheel mProgressWheel;
    /**
     * Shown only for images whose height-to-width ratio reaches LONG_IMG_RATIO.
     */
    private LargeImageView mLargeImageView;

    /**
     * mUrl is what gets displayed, and the async callbacks compare against it to detect a newer
     * setPhoto call; mSmallUrl is only updated for remote photos.
     */
    private String mUrl;
    private String mSmallUrl;
    private boolean mIsLocal;

    private OnViewTapListener mOnViewTapListener;

    //高宽比达到该值时按长图显示
    private static float LONG_IMG_RATIO = 2.5f;
    //长图片最大最小显示比例

    private static float LARGE_IMAGE_MIN_SCALE = 0.75f;
    /**
     * The hook in showLargeImageView returns both bounds as fixed values and ignores the library's
     * computed defaults.
     */
    private static float LARGE_IMAGE_MAX_SCALE = 2.0f;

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

    /**
     * For remote photos the given URL is kept as the thumbnail and the main URL is derived from it
     * by ImageUrlUtil.d; local paths are used as they are. Each call restarts loading, and the URL
     * check in initPhoto drops callbacks from an earlier call.
     */
    public void setPhoto(String url, boolean isLocal) {
        mIsLocal = isLocal;
        if (mIsLocal) {
            mUrl = url;
        } else {
            mSmallUrl = url;
            mUrl = ImageUrlUtil.d(mSmallUrl);
        }
        initPhoto();
    }

    /**
     * PhotoDraweeView takes the listener directly; LargeImageView only offers a plain click, so
     * its clicks are forwarded as a tap at (0, 0).
     */
    public void setOnViewTapListener(final OnViewTapListener listener) {
        mOnViewTapListener = listener;
        mPhoto.setOnViewTapListener(mOnViewTapListener);
        mLargeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, 0, 0);
            }
        });
    }

    private void initView() {
        // Because a parent is passed, the layout is attached to this view, so the lookups below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_photo_page, this);
        mPhoto = (PhotoDraweeView) findViewById(R.id.iv_media_image);
        mSmallPhoto = (SimpleDraweeView) findViewById(R.id.small_image);
        mProgressWheel = (ProgressWheel) findViewById(R.id.loading_progress_wheel);
        mLargeImageView = (LargeImageView) findViewById(R.id.large_image_view);
    }

    private void initPhoto() {
        if (mIsLocal) {
            mProgressWheel.setVisibility(GONE);
            mSmallPhoto.setVisibility(GONE);
            // The file Uri feeds the Fresco path in showPhotoView, while the File itself feeds the
            // bounds check and LargeImageView.
            Uri fileUri = new Uri.Builder().scheme("file").path(mUrl).build();
            File imageFile = new File(mUrl);
            if (imageFile != null && imageFile.exists()) {
                showImage(imageFile, fileUri);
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
            mProgressWheel.setVisibility(VISIBLE);
            // If FrescoImageLoader2.a gives back an existing file, it is shown at once without
            // calling the loader; otherwise the image is requested, and this same lookup is
            // repeated on success.
            final File imageFile = FrescoImageLoader2.a(uri);
            if (imageFile != null && imageFile.exists()) {
                showImage(imageFile, uri);
            } else {
                // Captured so that the callbacks can tell whether setPhoto was called again, with
                // another URL or a local file, while this request was pending; such stale results
                // are ignored instead of overwriting the newer picture.
                final String requestUrl = mUrl;
                FrescoImageLoader2.a(null, mUrl, 0, 0, new LoadFrescoListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (mIsLocal || !requestUrl.equals(mUrl)) {
                            return;
                        }
                        // The delivered Bitmap itself is not used; display always goes through a
                        // file so that showImage can choose the viewer from its bounds.
                        File imageFile = FrescoImageLoader2.a(uri);
                        if (imageFile != null && imageFile.exists()) {
                            showImage(imageFile, uri);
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

    private void showImage(File imageFile, Uri fileUri) {
        FileInputStream fileInputStream = null;
        boolean imageFlag;
        try {
            fileInputStream = new FileInputStream(imageFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded: outWidth and outHeight are filled without allocating
            // pixels, so even a huge image is measured cheaply. If decoding fails, both are set to
            // -1, which gives a ratio of 1 and the normal viewer.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInputStream, null, options);
            imageFlag = isLargeImage(options.outWidth, options.outHeight);
        } catch (IOException e) {
            e.printStackTrace();
            showDefaultImage();
            return;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The choice is made only after the stream is closed; isLargeImage holds the threshold.
        if (imageFlag) {
            showLargeImageView(imageFile);
        } else {
            showPhotoView(fileUri);
        }
    }

    private void showLargeImageView(File imageFile) {
        mProgressWheel.setVisibility(GONE);
        mSmallPhoto.setVisibility(GONE);
        mPhoto.setVisibility(GONE);
        try {
            // A missing file surfaces here as a FileNotFoundException and falls back to the
            // default image after the other views have already been hidden.
            FileInputStream is = new FileInputStream(imageFile);
            mLargeImageView.setVisibility(VISIBLE);
            // 设置缩放倍数
            mLargeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {

                @Override
                public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float defaultMinScale) {
                    return LARGE_IMAGE_MIN_SCALE;
                }

                @Override
                public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float defaultMaxScale) {
                    return LARGE_IMAGE_MAX_SCALE;
                }
            });
            mLargeImageView.setImage(new InputStreamBitmapDecoderFactory(is));
        } catch (IOException e1) {
            e1.printStackTrace();
            showDefaultImage();
        }
    }

    private void showPhotoView(Uri fileUri) {
        mLargeImageView.setVisibility(GONE);
        mPhoto.setVisibility(VISIBLE);
        // Passing the old controller lets Fresco reuse it when this view shows another photo.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(fileUri).setOldController(mPhoto.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The thumbnail and spinner are hidden only once the final image has arrived, and
                // update() gives the zoom viewer the real dimensions so that scaling matches the
                // bitmap.
                if (imageInfo != null) {
                    mProgressWheel.setVisibility(GONE);
                    mSmallPhoto.setVisibility(GONE);
                    mPhoto.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                showDefaultImage();
            }
        });
        mPhoto.setController(builder.build());
    }

    private void showDefaultImage() {
        mProgressWheel.setVisibility(GONE);
        mSmallPhoto.setVisibility(GONE);
        mLargeImageView.setVisibility(GONE);
        // Clearing the controller drops whatever image was set, so only the background color
        // remains as the placeholder.
        mPhoto.setController(null);
        mPhoto.setVisibility(VISIBLE);
        mPhoto.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.home_divider));
    }

    private boolean isLargeImage(int imageWidth, int imageHeight) {
        // Float division of height by width: 1080x3000 gives 2.78 >= 2.5 and goes to
        // LargeImageView, while 1080x1920 gives 1.78 and goes to PhotoDraweeView. A zero width
        // with a positive height yields Infinity and counts as long.
        return (float) imageHeight / imageWidth >= LONG_IMG_RATIO;
    }

}
