package com.elveza.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.android.util.log.DebugLog;
import com.squareup.empicasso.Picasso;

import java.lang.ref.WeakReference;

/**
 * 图片统一加载器，功能包括加载，圆角，叠加
 *
 */
@TargetApi(5)
public class ImageLoader {

    // 图片加载上下文
    private static Context appContext;

    // 默认的加载中图片与错误图片资源ID
    private static int defaultWidth;
    /**
     * loadSized passes defaultWidth and defaultHeight as the loading and error image ids, not as
     * sizes.
     */
    private static int defaultHeight;

    /**
     * 初始化应用上下文环境，需在加载图片前调用
     *
     * @param context       全局Application应用上下文
     * @param defaultWidth  默认的加载中图片资源ID
     * @param defaultHeight 默认的错误图片资源ID
     * @see ImageLoader#load
     */
    public static void init(Context context, int defaultWidth, int defaultHeight) {
        ImageLoader.appContext = context;
        ImageLoader.defaultWidth = defaultWidth;
        ImageLoader.defaultHeight = defaultHeight;
    }

    /**
     * 图片加载的统一入口，使用默认的全局图片配置
     *
     * @param url    图片地址
     * @param target 目标ImageView
     * @see ImageLoader#init
     */
    public static void load(String url, ImageView target) {
        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888, with lower colour depth.
        load(url, target, Bitmap.Config.ARGB_4444);
    }

    /**
     * 图片加载的统一入口，使用默认的全局图片配置
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param preferConfig 图片压缩方式
     * @see ImageLoader#init
     */
    public static void load(String url, ImageView target, Bitmap.Config preferConfig) {
        // Width and height 0 mean loadRequest makes no resize call.
        loadSized(url, target, 0, 0, preferConfig);
    }

    /**
     * 加载图片，加载中和失败时显示placeResId
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param placeResId   默认图片
     * @param preferConfig 图片压缩方式
     * @param callback     请求结果回调
     * @see #loadRequest(java.lang.String, android.widget.ImageView, int, int, android.graphics.Bitmap.Config, int, int, com.squareup.empicasso.Callback)
     */
    public static void load(String url, ImageView target, int placeResId,
                            Bitmap.Config preferConfig, com.squareup.empicasso.Callback callback) {
        load(url, target, placeResId, 0, 0, preferConfig, callback);
    }

    /**
     * 加载图片，指定加载中图片和错误图片
     *
     * @param url        图片地址
     * @param target     目标ImageView
     * @param placeResId 默认图片
     * @param errResId   错误图片
     * @see #loadRequest(java.lang.String, android.widget.ImageView, int, int, android.graphics.Bitmap.Config, int, int)
     */
    public static void load(String url, ImageView target, int placeResId, int errResId) {
        loadRequest(url, target, 0, 0, Bitmap.Config.ARGB_4444, placeResId, errResId);
    }

    /**
     * 加载图片并显示默认图片
     *
     * @param url        图片地址
     * @param target     目标ImageView
     * @param placeResId 默认图片ID
     * @see #load(String, ImageView, int, int, BitmapCallback)
     */
    public static void load(String url, ImageView target, int placeResId) {
        // Radius 0, no overlay and no callback: the loaded image is left as the library set it.
        load(url, target, placeResId, 0, (BitmapCallback) null);
    }

    /**
     * 显示圆角图片
     *
     * @param url        图片地址
     * @param target     目标ImageView
     * @param placeResId 默认图片ID
     * @param curveRadius 圆角弧度
     * @see #load(String, ImageView, int, int, android.graphics.Bitmap, int, BitmapCallback)
     */
    public static void load(String url, ImageView target, int placeResId, int curveRadius, BitmapCallback callback) {
        load(url, target, placeResId, curveRadius, null, 0, callback);
    }

    /**
     * 加载图片，可处理圆角和叠加层。有回调时只把加载结果交给回调，不做圆角和叠加处理
     *
     * @param url             图片地址
     * @param target          目标ImageView
     * @param placeResId      默认图片ID
     * @param curveRadius     圆角弧度
     * @param overlayBitmap   叠加层图片
     * @param overlayBitmapId 叠加层尺寸，不大于0时取原图宽度的1/3
     * @param callback        请求结果回调
     */
    public static void load(String url, ImageView target, int placeResId, int curveRadius,
                            Bitmap overlayBitmap, int overlayBitmapId, BitmapCallback callback) {
        try {
            // The placeholder is shown first, so it is visible while the request runs.
            if (target != null) {
                setPlaceholder(target, placeResId);
            }

            // An empty url reports a null bitmap to the callback and shows placeResId.
            if (target == null || TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onBitmapLoaded(url, null);
                }

                if (target != null) {
                    target.setImageResource(placeResId);
                }
                return;
            }

            // A weak reference keeps a pending request from holding the view; if it is collected
            // before the result arrives, that part of the handling is skipped. The callback is
            // held until the result arrives.
            final WeakReference<ImageView> targetRF = new WeakReference<ImageView>(target);
            final BitmapCallback heldCallback = callback;

            // This path always decodes as ARGB_8888, whatever the default config.
            load(url, target, placeResId, Bitmap.Config.ARGB_8888, new com.squareup.empicasso.Callback() {
                @Override
                public void onSuccess() {
                    ImageView target = targetRF.get();
                    BitmapCallback callback = heldCallback;

                    if (target != null) {
                        // Reads back the bitmap the library just put into the view; the drawable
                        // must be a BitmapDrawable.
                        Bitmap loadedBitmap = ((BitmapDrawable) target.getDrawable()).
                                getBitmap();

                        // With a callback the result is handed over untouched; rounding and
                        // overlay run only when there is no callback.
                        if (callback != null) {
                            callback.onBitmapLoaded(url, loadedBitmap);
                        } else {
                            if (loadedBitmap == null) {
                                setPlaceholder(target, placeResId);
                            } else {
                                // 是否需要处理圆角
                                Bitmap roundBitmap = null;
                                if (curveRadius > 0) {
                                    roundBitmap = ImageLoader.roundCorners(loadedBitmap, curveRadius);
                                }

                                if (overlayBitmap != null) {
                                    // The overlay is drawn on the rounded bitmap when rounding
                                    // ran, otherwise on the original.
                                    roundBitmap = ImageLoader.overlay(roundBitmap == null ? loadedBitmap : roundBitmap, overlayBitmap, overlayBitmapId);
                                }

                                // Without rounding or overlay the view keeps the bitmap the
                                // library set.
                                if (curveRadius > 0 || overlayBitmap != null) {
                                    target.setImageBitmap(roundBitmap);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    // Shows placeResId again; a non-positive id leaves the view as it is.
                    ImageView target = targetRF.get();
                    if (target != null) {
                        setPlaceholder(target, placeResId);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is reported the same way as an empty url.
            if (callback != null) {
                callback.onBitmapLoaded(url, null);
            } else {
                setPlaceholder(target, placeResId);
            }
            e.printStackTrace();
        }
    }

    /**
     * 设置默认图片资源
     *
     * @param target  目标ImageView
     * @param resId 资源ID
     */
    private static void setPlaceholder(ImageView target, int resId) {
        // Ids of 0 or less keep the view's current image.
        if (resId > 0) {
            target.setImageResource(resId);
        }
    }

    /**
     * 指定尺寸的图片加载，使用默认的加载中图片和错误图片
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param width        图片宽度
     * @param height       图片高度
     * @param preferConfig 图片压缩方式
     * @see #loadRequest(java.lang.String, android.widget.ImageView, int, int, android.graphics.Bitmap.Config, int, int)
     */
    public static void loadSized(String url, ImageView target,
                                 int width, int height, Bitmap.Config preferConfig) {
        loadRequest(url, target, width, height, preferConfig, defaultWidth, defaultHeight);
    }

    /**
     * 图片加载的统一入口，加载中和错误时都显示warnId
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param warnId       警告图片
     * @param width        图片宽度
     * @param height       图片高度
     * @param preferConfig 图片压缩方式
     * @param callback     请求结果回调
     * @see #loadRequest(java.lang.String, android.widget.ImageView, int, int, android.graphics.Bitmap.Config, int, int, com.squareup.empicasso.Callback)
     */
    public static void load(String url, ImageView target, int warnId,
                            int width, int height, Bitmap.Config preferConfig, com.squareup.empicasso.Callback callback) {
        loadRequest(url, target, width, height, preferConfig, warnId, warnId, callback);
    }

    /**
     * 图片实际加载请求
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param width        图片宽度
     * @param height       图片高度
     * @param preferConfig 图片压缩方式
     * @param loadingId    加载中默认显示图片
     * @param errorId      错误显示图片
     */
    public static void loadRequest(String url, ImageView target,
                                   int width, int height, Bitmap.Config preferConfig,
                                   int loadingId, int errorId) {
        // A zero id becomes the transparent drawable, so the slot is never left unset. Sizes go
        // through DimensUtil.toPx, and only when both are positive.
        com.squareup.empicasso.RequestCreator rb = Picasso.with(appContext)
                .load(url)
                .placeholder(loadingId == 0 ? com.elveza.android.util.image.R.drawable.transparent : loadingId)
                .config(preferConfig)
                .error(errorId == 0 ? com.elveza.android.util.image.R.drawable.transparent : errorId);
        if (width > 0 && height > 0) {
            rb.resize(DimensUtil.toPx(width), DimensUtil.toPx(height));
        }
        rb.into(target);
    }

    /**
     * 图片实际加载请求，带结果回调
     *
     * @param url          图片地址
     * @param target       目标ImageView
     * @param width        图片宽度
     * @param height       图片高度
     * @param preferConfig 图片压缩方式
     * @param loadingId    等待请求结果的默认显示图片
     * @param errorId      请求错误显示的图片
     * @param callback     请求结果回调
     */
    public static void loadRequest(String url, ImageView target,
                                   int width, int height, Bitmap.Config preferConfig,
                                   int loadingId, int errorId, com.squareup.empicasso.Callback callback) {
        com.squareup.empicasso.RequestCreator rb = Picasso.with(appContext)
                .load(url).placeholder(loadingId == 0 ? com.elveza.android.util.image.R.drawable.transparent : loadingId)
                .config(preferConfig).error(errorId == 0 ? com.elveza.android.util.image.R.drawable.transparent : errorId);
        if (width > 0 && height > 0) {
            rb.resize(DimensUtil.toPx(width), DimensUtil.toPx(height));
        }
        rb.into(target, callback);
    }

    /**
     * 处理图片圆角
     *
     * @param bitmap       位图
     * @param curveRadius  圆角半径
     * @return 添加圆角之后的位图
     */
    public static Bitmap roundCorners(Bitmap bitmap, int curveRadius) {
        // Always returns a new ARGB_8888 bitmap of the same size; the source is left as it is.
        Bitmap pic = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(pic);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPX = curveRadius;

        paint.setAntiAlias(true);
        // 清空为透明背景
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rect is only a mask; its colour is replaced by the source pixels drawn next.
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, which cuts the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }

        return pic;
    }

    /**
     * 处理图片叠加，叠加图片绘制在右下角
     *
     * @param bitmap          位图
     * @param overlayBitmap   叠加图片
     * @param overlayBitmapId 叠加图片的尺寸，不大于0时取原图宽度的1/3
     * @return 添加叠加图片之后的位图
     */
    public static Bitmap overlay(Bitmap bitmap, Bitmap overlayBitmap, int overlayBitmapId) {
        int h;
        int w;
        // Example: a 300 px wide image with overlayBitmapId 0 gives w = h = 100.
        if (overlayBitmapId <= 0) {
            w = h = bitmap.getWidth() / 3;
        } else {
            w = h = overlayBitmapId;
        }

        // The canvas grows by a quarter of the overlay size so the overlay can hang past the
        // bottom-right corner: 300x300 with w = 100 gives 325x325.
        Bitmap pic = Bitmap.createBitmap(
                bitmap.getWidth() + (w / 4),
                bitmap.getHeight() + (h / 4), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(pic);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Rect src = new Rect(0, 0, imageWidth, imageHeight);
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, src, src, null);
        }

        // The overlay square sits 3/4 inside and 1/4 outside the corner: with 300 and 100, dst is
        // (225,225)-(325,325). The overlay is scaled into that square whatever its aspect ratio.
        Rect dst = new Rect(
                bitmap.getWidth() - ((w * 3) / 4),
                bitmap.getHeight() - ((h * 3) / 4),
                bitmap.getWidth() + (w / 4),
                bitmap.getHeight() + (h / 4));

        imageWidth = overlayBitmap.getWidth();
        imageHeight = overlayBitmap.getHeight();
        src = new Rect(0, 0, imageWidth, imageHeight);
        if (!overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, src, dst, null);
        }

        return pic;
    }

    //图片加载过程中的回调接口
    public interface BitmapCallback {
        public void onBitmapLoaded(String url, Bitmap target);
    }

    public static String getCachePath(String url) {
        return Picasso.with(appContext).getCachePath(url);
    }

    public static void invalidate(String url) {
        Picasso.with(appContext).invalidate(url);
    }


    /**
     * 按采样率加载bitmap
     */

    public static Bitmap decodeSampledBitmap(Context context, String filename, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options; the second pass decodes pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        int scale = calculateSampleSize(context, options.outWidth, options.outHeight, reqWidth, reqHeight);
        DebugLog.debug(">>>>", "sample size2:" + scale);
        options.inSampleSize = scale;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 drops alpha and uses 2 bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filename, options);
    }

    private static int calculateSampleSize(Context context, int width, int height, int reqWidth, int reqHeight) {
        // When both requested sizes are below 1, no scaling (1). Otherwise the ratio uses
        // whichever sides were requested, the smaller ratio when both were. Result is round(ratio)
        // + 1: 4000x3000 for 1000x1000 gives min(4.0, 3.0) = 3, so 4; an exact match gives 2.
        // BitmapFactory treats values that are not powers of two as the next lower power of two.
        int inSampleSize = 1;
        // 要求的宽高都小于1时，不需要压缩
        if (reqWidth >= 1 || reqHeight >= 1) {
            float actureRatio;
            if (reqWidth < 1) {
                actureRatio = (float) height / (float) reqHeight;
            } else if (reqHeight < 1) {
                actureRatio = (float) width / (float) reqWidth;
            } else {
                actureRatio = Math.min((float) width / (float) reqWidth, (float) height
                        / (float) reqHeight);
            }

            DebugLog.debug(">>>>", "getSample:" + width + " " + reqWidth + " " + height + " "
                    + reqHeight + " " + actureRatio);
            inSampleSize = Math.round(actureRatio) + 1;
        }

        return inSampleSize;
    }
}
