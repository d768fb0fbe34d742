/*
 * Shows a round Fresco avatar with a crown icon over its top-right corner. The constructors read
 * the AvatarLevelView attributes into fields, and initViews then builds the crown and the avatar
 * from them, shrinking the avatar's box from the right and top by a quarter of the crown size so
 * the crown overlaps its edge. One RoundingParams object is shared with the avatar's hierarchy,
 * and each border setter mutates it and sets it again. Loads are de-duplicated through the avatar
 * view's tag, which setAvatarRes fills as well.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarWinnerViewFresco extends FrameLayout {

    private SimpleDraweeView avatarView;
    private ImageView crownView;

    private RoundingParams roundingParams;

    private int mBorderWidth = -1;
    private int mBorderColor = -1;
    private int mFillColor = -1;
    private boolean mBorderOverlay;

    /**
     * Crown box size in pixels. With the single-argument constructor both stay 0, so the crown
     * gets a 0×0 box and the avatar no margins.
     */
    private int crownWidth;
    private int crownHeight;

    private int mDefaultImage = R.drawable.avatar_default;
    private int mPressedImage = R.color.avatar_press_img;

    private String avatarUrl;


    public AvatarWinnerViewFresco(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarWinnerViewFresco(Context context) {
        super(context);
        initViews(context);
    }

    public AvatarWinnerViewFresco(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, -1);
        mBorderColor = a.getColor(R.styleable.AvatarLevelView_avatar_border_color, -1);
        mBorderOverlay = a.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, false);
        mFillColor = a.getColor(R.styleable.AvatarLevelView_avatar_fill_color, -1);
        crownHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, 20);
        crownWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, 20);

        mDefaultImage = a.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.avatar_default);
        mPressedImage = a.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view, R.drawable.avatar_press_default);
        a.recycle();

        initViews(context);
    }

    /**
     * Stores the resource URI string in the tag, so a later loadAvatar skips a URL string equal to
     * it and reloads for any other URL.
     */
    public void setAvatarRes(int avatarRes) {
        Uri resUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(avatarRes))
                .build();
        avatarView.setTag(resUri.toString());
        avatarView.setImageURI(resUri);
    }

    public void setAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            avatarUrl = url;
            loadAvatar();
        }
    }

    public void setSmallAvatarUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            avatarUrl = ImageUrlUtil.getSmallImageUrl(url);
            loadAvatar();
        }
    }


    private void loadAvatar() {
        String imgTag = "";
        Object oTag = avatarView.getTag();
        if (oTag != null) {
            // toString accepts any tag object, including the URI string set by setAvatarRes.
            imgTag = oTag.toString();
        }
        // Loads only when the URL differs from the tag, so repeating the same URL makes no new
        // request.
        if (avatarUrl.compareTo(imgTag) != 0) {
            avatarView.setTag(avatarUrl);
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
    }

    /**
     * 设置头像边框
     * @param width px
     */
    public void setBorderWidth(int width){
        // Width in pixels; the params are set on the hierarchy again but no invalidate follows.
        if(roundingParams!=null){
            roundingParams.setBorderWidth((float) width);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 设置头像边框颜色
     */
    public void setBorderColor(@ColorInt int color){
        if(roundingParams!=null){
            roundingParams.setBorderColor(color);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Margins are computed before the hierarchy exists; a 20 px crown gives 20 / 4 = 5 px on the
     * right and top, and integer division drops remainders, so 22 px also gives 5.
     */
    private void initViews(Context context) {
        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = crownWidth/4;
        params.topMargin = crownHeight/4;
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPressedStateOverlay(ContextCompat.getDrawable(getContext(),mPressedImage))
                .build();
        hierarchy.setPlaceholderImage(mDefaultImage);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);
        avatarView.setLayoutParams(params);
        if(mBorderWidth!=-1){
            roundingParams.setBorderWidth((float) mBorderWidth);
        }
        if(mBorderColor!=-1){
            roundingParams.setBorderColor(mBorderColor);
        }
        hierarchy.setRoundingParams(roundingParams);
        // The crown fills its top-right box with CENTER_CROP.
        FrameLayout.LayoutParams lp  = new FrameLayout.LayoutParams(crownWidth, crownHeight);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        crownView = new ImageView(context);
        crownView.setLayoutParams(lp);
        crownView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        crownView.setImageResource(R.drawable.icon_crown);
        // The crown is added first so the avatar, added after it, is drawn over it where they
        // overlap.
        addView(crownView);
        addView(avatarView);
        invalidate();
    }

    public int getmDefaultImage() {
        return mDefaultImage;
    }

    public void setmDefaultImage(int mDefaultImage) {
        this.mDefaultImage = mDefaultImage;
        avatarView.getHierarchy().setPlaceholderImage(this.mDefaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Takes dp, stores pixels and delegates to setBorderWidth, which expects pixels.
     */
    public void setmBorderWidth(int width) {
        this.mBorderWidth = dpToPx(width);
        setBorderWidth(this.mBorderWidth);
    }

    public void setmBorderOverlay(boolean mBorderOverlay) {
        this.mBorderOverlay = mBorderOverlay;
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    public int getmBorderColor() {
        return mBorderColor;
    }

    /**
     * The color is stored unchanged and passed on to setBorderColor.
     */
    public void setmBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
        setBorderColor(this.mBorderColor);
    }

    /**
     * Nearest-pixel rounding: 10 dp at density 2.5 is 25 + 0.5 = 25.5, truncated to 25.
     */
    private int dpToPx(float dp) {
        float density = AppContext.getAppContext().getResources()
                .getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
