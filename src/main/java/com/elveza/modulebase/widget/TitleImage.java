/*
 * A banner-style frame that stacks a Fresco image under a fixed gradient strip, and can add a
 * caption with a thin line below it, plus more gradient overlays. Children draw in the order they
 * are added: the image, then the top shadow, then whatever setDescView or addNewShader add. The
 * image height starts from the banner_height dimension and can be changed with setNewHeight.
 * Images load through ImageLoadUtil with a placeholder drawable and a scale type.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageParamUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.util.ImageLoadUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class TitleImage extends FrameLayout {

    private View mShaderView;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTextView;
    /**
     * 64dp converted to pixels once per instance.
     */
    private final int SHADER_HEIGHT = DensityUtil.dp2px(64);

    public TitleImage(@NonNull Context context) {
        this(context, null);
    }

    public TitleImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleImage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSimpleDraweeView = new SimpleDraweeView(getContext());
        mShaderView = new View(getContext());
        //设置渐变阴影背景
        mShaderView.setBackgroundResource(R.drawable.shadow_top_bar_33);
        // Full width; the height is the banner_height dimension in pixels, truncated to an int.
        LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.banner_height));
        addView(mSimpleDraweeView, imageLayoutParams);
        // Added after the image, so the gradient draws over its top, using FrameLayout's default
        // top-start placement.
        LayoutParams shaderViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SHADER_HEIGHT);
        addView(mShaderView, shaderViewLayoutParams);
    }

    /**
     * 设置图片控件的高度
     */
    public void setNewHeight(int height) {
        // init added the image with FrameLayout params, which this cast relies on; only the height
        // is replaced.
        LayoutParams layoutParams = (FrameLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        layoutParams.height = height;
        mSimpleDraweeView.setLayoutParams(layoutParams);
    }

    /**
     * 添加描述文字
     */
    public void setDescView(String desc) {
        // Caption and line are built on the first call only, and later calls just change the text,
        // so they are never added twice.
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setAlpha(0.8f);
            layoutParams.gravity = Gravity.BOTTOM;
            int margin = DensityUtil.dp2px(12);
            layoutParams.bottomMargin = 2 * margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            addView(mTextView, layoutParams);

            View line = new View(getContext());
            line.setBackgroundResource(R.color.home_white);
            // A 0.5dp hairline, at 0.3 alpha below.
            LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
            lineLayoutParams.gravity = Gravity.BOTTOM;
            lineLayoutParams.bottomMargin = margin;
            lineLayoutParams.leftMargin = margin;
            lineLayoutParams.rightMargin = margin;
            line.setLayoutParams(lineLayoutParams);
            line.setAlpha(0.3f);
            addView(line, lineLayoutParams);
        }
        mTextView.setText(desc);
    }

    /**
     * 增加额外的渐变背景
     */
    public void addNewShader(@DrawableRes int drawableId, int gravity) {
        View view = new View(getContext());
        // Each call adds a new 140dp view at the given gravity, and nothing removes it, so
        // repeated calls stack overlays.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(140));
        layoutParams.gravity = gravity;
        view.setBackgroundResource(drawableId);
        addView(view, layoutParams);
    }

    /**
     * 设置渐变背景显示
     */
    public void setShaderVisibility(int visibility) {
        // Affects only the top shadow from init, not overlays from addNewShader.
        mShaderView.setVisibility(visibility);
    }

    public void showImg(@NonNull final String url) {
        // Uses the default home placeholder and center crop; the other overload takes both from
        // the caller.
        ImageLoadUtil.loadImage(mSimpleDraweeView, url, R.drawable.img_home_default_002, ImageParamUtil.create(0), "", ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void showImg(@NonNull String url, @DrawableRes int imgDrawableId, ScalingUtils.ScaleType scaleType) {
        ImageLoadUtil.loadImage(mSimpleDraweeView, url, imgDrawableId, ImageParamUtil.create(0), "", scaleType);
    }

    public void showDefault(@DrawableRes int imgDrawableId, ScalingUtils.ScaleType scaleType) {
        if (mSimpleDraweeView != null) {
            // Changes only the placeholder on the view's hierarchy, without starting a load.
            mSimpleDraweeView.getHierarchy().setPlaceholderImage(imgDrawableId, scaleType);
        }
    }

}
