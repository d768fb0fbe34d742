/*
 * Builds the Intent that opens UCropActivity for image cropping. The source and destination Uris,
 * plus any aspect ratio and maximum result size, are gathered into one Bundle. The Bundle is
 * copied onto the Intent only when getIntent runs. start and startForResult launch that Intent for
 * a result. The static getOutput and getError read the crop screen's reply Intent with the same
 * key constants, so both sides must use these fields rather than literal strings.
 */
package com.elveza.modulebase.photo.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.AppContext;

/**
 * Builder 是建造模式的一种实现，UCrop 使用它来构建参数 Bundle，作为 Activity 的参数。
 */
public class UCropBuilder {

    /**
     * Evaluated once when the class loads, so AppContext must already hold the application context
     * before any member of this class, including the nested option keys, is first touched.
     */
    private static final String packageName = AppContext.getAppContext().getPackageName();

    /**
     * Every key is the app's package name plus a fixed suffix; with package p the input key is p +
     * ".InputUri". The crop screen must read its extras with these same constants.
     */
    public static final String inputUri = packageName + ".InputUri";
    public static final String outputUri = packageName + ".OutputUri";
    public static final String cropAspectRatio = packageName + ".CropAspectRatio";
    public static final String imageWidth = packageName + ".ImageWidth";
    public static final String imageHeight = packageName + ".ImageHeight";
    public static final String error = packageName + ".Error";
    public static final String aspectRatioX = packageName + ".AspectRatioX";
    public static final String aspectRatioY = packageName + ".AspectRatioY";
    public static final String maxSizeX = packageName + ".MaxSizeX";
    public static final String maxSizeY = packageName + ".MaxSizeY";

    /**
     * Both objects live as long as the builder, so repeated getIntent calls return the same Intent
     * instance with the Bundle merged in again.
     */
    private Intent intent = new Intent();
    private Bundle optionBundle = new Bundle();

    /**
     * Both Uris are required and are stored immediately, so every Intent this builder produces
     * carries input and output locations.
     */
    public static UCropBuilder of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCropBuilder(source, destination);
    }

    private UCropBuilder(@NonNull Uri source, @NonNull Uri destination) {
        optionBundle.putParcelable(inputUri, source);
        optionBundle.putParcelable(outputUri, destination);
    }

    /**
     * Stores the two ratio parts separately, for example 16 and 9 for a 16:9 frame; a second call
     * overwrites both values.
     */
    public UCropBuilder setAspectRatio(float x, float y) {
        optionBundle.putFloat(aspectRatioX, x);
        optionBundle.putFloat(aspectRatioY, y);
        return this;
    }

    public UCropBuilder setMaxResultSize(@IntRange(from = 100) int maxSizeX,
                                         @IntRange(from = 100) int maxSizeY) {
        optionBundle.putInt(UCropBuilder.maxSizeX, maxSizeX);
        optionBundle.putInt(UCropBuilder.maxSizeY, maxSizeY);
        return this;
    }

    /**
     * 在 Activity 中启动，使用默认的请求码
     *
     * @param activity 发起裁剪的 Activity
     */
    public void start(@NonNull Activity activity) {
        // Uses the fixed request code 69, so the caller's onActivityResult must check for 69 to
        // recognise the crop result.
        startForResult(activity, 69);
    }

    /**
     * 使用指定的请求码启动裁剪页面。
     *
     * @param activity    发起裁剪的 Activity
     * @param requestCode 请求码
     */
    public void startForResult(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * @param context 上下文
     * @return 具体的 Intent
     */
    public Intent getIntent(@NonNull Context context) {
        // The target class is set on every call, so the same builder can be launched from
        // different contexts. Any options set after an earlier call only reach the Intent when
        // getIntent runs again.
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(optionBundle);
        // FLAG_ACTIVITY_REORDER_TO_FRONT 已存在的 Activity 实例会被移到前台
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        // Returns null when the reply carries no output Uri, which callers should treat as no crop
        // result.
        return intent.getParcelableExtra(UCropBuilder.outputUri);
    }

    @Nullable
    public static Throwable getError(@NonNull Intent intent) {
        // The error travels as a Serializable extra and is cast back to Throwable; if no error was
        // put, this returns null.
        return (Throwable) intent.getSerializableExtra(UCropBuilder.error);
    }

    /**
     * Key names for extra crop-screen options, built with the same package-prefix scheme as the
     * outer keys.
     */
    public static class UCropOptions {

        public static final String compressionFormatName = packageName + ".CompressionFormatName";
        public static final String compressionQuality = packageName + ".CompressionQuality";
        public static final String allowedGestures = packageName + ".AllowedGestures";
        public static final String maxBitmapSize = packageName + ".MaxBitmapSize";
        public static final String maxScaleMultiplier = packageName + ".MaxScaleMultiplier";
        public static final String imageToCropBoundsAnimDuration = packageName + ".ImageToCropBoundsAnimDuration";
        public static final String dimmedLayerColor = packageName + ".DimmedLayerColor";
        public static final String circleDimmedLayer = packageName + ".CircleDimmedLayer";
        public static final String showCropFrame = packageName + ".ShowCropFrame";
        public static final String cropFrameColor = packageName + ".CropFrameColor";
        public static final String cropFrameStrokeWidth = packageName + ".CropFrameStrokeWidth";
        public static final String showCropGrid = packageName + ".ShowCropGrid";
        public static final String cropGridRowCount = packageName + ".CropGridRowCount";
        public static final String cropGridColumnCount = packageName + ".CropGridColumnCount";
        public static final String cropGridColor = packageName + ".CropGridColor";
        public static final String cropGridStrokeWidth = packageName + ".CropGridStrokeWidth";

        public static final String toolbarColor = packageName + ".ToolbarColor";
        public static final String statusBarColor = packageName + ".StatusBarColor";
        public static final String ucropColorWidgetActive = packageName + ".UcropColorWidgetActive";
        public static final String ucropToolbarWidgetColor = packageName + ".UcropToolbarWidgetColor";
        public static final String ucropToolbarTitleText = packageName + ".UcropToolbarTitleText";
        public static final String ucropToolbarCancelDrawable = packageName + ".UcropToolbarCancelDrawable";
        public static final String ucropToolbarCropDrawable = packageName + ".UcropToolbarCropDrawable";
        public static final String ucropLogoColor = packageName + ".UcropLogoColor";
        public static final String hideBottomControls = packageName + ".HideBottomControls";
        public static final String freeStyleCrop = packageName + ".FreeStyleCrop";
        public static final String aspectRatioSelectedByDefault = packageName + ".AspectRatioSelectedByDefault";
        public static final String aspectRatioOptions = packageName + ".AspectRatioOptions";

        public static final String ucropRootViewBackgroundColor = packageName + ".UcropRootViewBackgroundColor";

    }

}
