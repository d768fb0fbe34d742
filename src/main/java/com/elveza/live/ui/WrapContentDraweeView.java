/*
 * A Fresco drawee view that resizes itself to the image it loads, with an optional height cap read
 * from XML. setImageURI attaches a shared listener to every controller it builds. When an
 * intermediate or final image arrives, the listener passes its ImageInfo to resizeToImage, which
 * writes a new width, height and aspect ratio.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class WrapContentDraweeView extends SimpleDraweeView {
    /**
     * Integer.MAX_VALUE means there is no cap. It stays at that value unless the draweeMaxHeight
     * attribute is given.
     */
    private int maxHeight = Integer.MAX_VALUE;

    public WrapContentDraweeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttributes(context, null);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleSecond) {
        super(context, attrs, defStyle, defStyleSecond);
        initAttributes(context, attrs);
    }



    /**
     * Constructors without an AttributeSet keep the default cap. The dimension is read as a pixel
     * offset, so it is truncated to whole pixels.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.WrapContentDraweeView);
            maxHeight = typedArray.getDimensionPixelOffset(R.styleable.WrapContentDraweeView_draweeMaxHeight, Integer.MAX_VALUE);
            typedArray.recycle();
            LogUtil.d("maxheight "+maxHeight+" density 36" + DensityUtil.dp2px(36.0F));
        }

    }

    /**
     * Both resize overloads ignore the id and the animatable and pass on only the image size.
     */
    private final ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            resize(id,(ImageInfo)imageInfo,animatable);
        }
        @Override
        public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
            resize(id, (ImageInfo) imageInfo);
        }
        public void resize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            resizeToImage(imageInfo);
        }
        public void resize(String id, @Nullable ImageInfo imageInfo) {
            resizeToImage(imageInfo);
        }
    };

    /**
     * The controller is rebuilt on every call, with the current one passed as the old controller,
     * so the resize listener stays attached for any URI.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setControllerListener(controllerListener)
                .setCallerContext(callerContext))
                .setUri(uri)
                .setOldController(getController())
                .build());
    }

    /**
     * The view must already have layout params, or this method fails. A null ImageInfo leaves the
     * size unchanged.
     */
    void resizeToImage(@Nullable ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        //高度超过最大高度时限制为最大高度，并按宽高比缩放宽度
        if(imageInfo.getHeight() > maxHeight ) {
            // For example, a 400x800 image with maxHeight 300 becomes 300 high and 300 * (400 /
            // 800) = 150 wide, with aspect ratio 0.5.
            getLayoutParams().height = maxHeight;
            getLayoutParams().width = (int) ((maxHeight)* ((float)imageInfo.getWidth() / imageInfo.getHeight()));
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        } else {
            // -2 is WRAP_CONTENT, so once the aspect ratio is set the drawee works out the height
            // from the width. For example, a 200x100 image gets width 200 and ratio 2.
            getLayoutParams().width = imageInfo.getWidth();
            getLayoutParams().height = -2;
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }

    }
}
