/*
 * Shows a round avatar loaded through Fresco with a small badge image pinned to its bottom-right
 * corner. The constructors read border, badge-size and placeholder settings from the
 * AvatarLevelView attributes into fields, and initViews then builds both child views from those
 * fields, so the attributes must be read before it runs. One RoundingParams object is shared with
 * the avatar's hierarchy, and every border change mutates it and pushes it back through
 * reapplyRounding. Avatar loads are de-duplicated by keeping the last URL in the avatar view's
 * tag, and the badge switches between identity icons, a level icon or hidden.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarLevelViewFresco extends FrameLayout {

    /**
     * Fills the whole frame and is drawn underneath levelView, because it is added to the layout
     * first.
     */
    private SimpleDraweeView avatarView;
    private ImageView levelView;

    /**
     * Created once in initViews with circular rounding; the border setters mutate this same
     * object, so a change only shows after it is set on the hierarchy again.
     */
    private RoundingParams roundingParams;

    /**
     * -1 means no border value was given, and initViews then leaves the RoundingParams default in
     * place; set values are pixels.
     */
    private int mBorderWidth = -1;
    private int mBorderColor = -1;
    private int mFillColor = -1;
    private boolean mBorderOverlay;

    /**
     * Badge box size in pixels. With the single-argument constructor these defaults stand, so the
     * badge is laid out with width -1, the value of LayoutParams.MATCH_PARENT, and height 20 px.
     */
    private int mLevelWidth = -1;
    private int mLevelHeight = 20;

    private int mDefaultImage = R.drawable.avatar_default;
    private int mPressedImage = R.color.avatar_press_img;

    /**
     * URL from the most recent setAvatarUrl or setSmallAvatarUrl call; loadAvatar compares it with
     * the avatar view's tag.
     */
    private String avatarUrl;


    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLevelViewFresco(Context context) {
        super(context);
        initViews(context);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, -1);
        mBorderColor = a.getColor(R.styleable.AvatarLevelView_avatar_border_color, -1);
        mBorderOverlay = a.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, false);
        mFillColor = a.getColor(R.styleable.AvatarLevelView_avatar_fill_color, -1);
        mLevelWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, 20);
        mLevelHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, 20);

        mDefaultImage = a.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.avatar_default);
        mPressedImage = a.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view, R.drawable.avatar_press_default);
        a.recycle();

        // Called last so the hierarchy and badge are built from the attribute values just read
        // rather than from the field defaults.
        initViews(context);
    }

    public void resetAvatar(){
        if(avatarView!=null){
            // Clearing the tag makes the next setAvatarUrl load even when its URL equals the one
            // shown before, since loadAvatar would otherwise skip it as unchanged.
            avatarView.setTag(null);
            setAvatarRes(R.drawable.avatar_default);
        }
    }

    public void setAvatarRes(int avatarRes) {
        // Fresco resolves the "res" scheme to a local resource whose id is the path.
        Uri resUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(avatarRes))
                .build();
        avatarView.setImageURI(resUri);
    }

    public void setAvatarUrl(String url) {
        // Null or empty URLs are ignored, so the current image stays and loadAvatar never runs
        // with an empty URL.
        if (!TextUtils.isEmpty(url)) {
            avatarUrl = url;
            loadAvatar();
        }
    }

    public void setSmallAvatarUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            // ImageUrlUtil derives the URL of a smaller variant, and that derived URL, not the
            // argument, is what gets stored and compared.
            avatarUrl = ImageUrlUtil.getSmallImageUrl(url);
            loadAvatar();
        }
    }


    /**
     * Loads avatarUrl only when it differs from the tag; calling setAvatarUrl twice with the same
     * URL makes one request, and the second call returns without touching the view.
     */
    private void loadAvatar() {
        String imgTag = "";
        Object oTag = avatarView.getTag();
        if (oTag != null) {
            // The tag must hold only a String here, since any other object makes this cast throw
            // ClassCastException.
            imgTag = (String) oTag;
        }
        // compareTo returns 0 only for equal strings, so this is an inequality test; a null tag
        // compares as "" and any non-empty URL differs from it.
        if (avatarUrl.compareTo(imgTag) != 0) {
            avatarView.setTag(avatarUrl);
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
    }

    /**
     * Code 1 shows the VIP icon, 3 the company icon, and any other value, such as 0 or 2, hides
     * the badge.
     */
    public void setIdentify(int identify) {
        switch (identify) {
            case 1:
                levelView.setImageResource(R.drawable.icon_vip);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 3:
                levelView.setImageResource(R.drawable.icon_vip_company);
                levelView.setVisibility(View.VISIBLE);
                break;
            default:
                levelView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same identity mapping as setIdentify, except that for codes other than 1 and 3 a logged-in
     * user gets the level icon instead of a hidden badge; identify 0, isLogin true and tagLevel 5
     * shows the level-5 icon.
     */
    public void updateBadge(int identify, boolean isLogin, int tagLevel) {
        if (identify == 1) {
            levelView.setImageResource(R.drawable.icon_vip);
            levelView.setVisibility(View.VISIBLE);

        } else if (identify == 3) {
            levelView.setImageResource(R.drawable.icon_vip_company);
            levelView.setVisibility(View.VISIBLE);

        } else if (isLogin) {
            setLevel(tagLevel);

        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the badge visible, with the icon resource that LiveBadgeIcons.getTagIcon
     * returns for the level.
     */
    public void setLevel(int level) {
        levelView.setVisibility(View.VISIBLE);
        int tagIcon = LiveBadgeIcons.getTagIcon(level);
        levelView.setImageResource(tagIcon);
    }

    public void setLevelSize(int dp) {
        // Sets a square badge box of the given size, keeping bottom-right gravity; mLevelWidth and
        // mLevelHeight keep their old values, so a later setmLevelWidth or setmLevelHeight
        // rebuilds the box from them.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dp, dp);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * 设置头像边框
     * @param width px
     */
    public void setBorderWidth(int width){
        // Width is in pixels, unlike setmBorderWidth, which converts from dp first.
        if(roundingParams!=null){
            roundingParams.setBorderWidth((float) width);
            reapplyRounding();
        }
    }

    /**
     * 设置头像边框颜色
     */
    public void setBorderColor(@ColorInt int color){
        if(roundingParams!=null){
            roundingParams.setBorderColor(color);
            reapplyRounding();
        }
    }

    /**
     * Builds both children from the current field values: the pressed overlay from mPressedImage,
     * the placeholder from mDefaultImage, and border values only when they are not -1. The params
     * are set on the hierarchy again after the border changes so those changes take effect.
     */
    private void initViews(Context context) {
        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPressedStateOverlay(ContextCompat.getDrawable(getContext(),mPressedImage))
                .build();
        hierarchy.setPlaceholderImage(mDefaultImage);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);
        avatarView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if(mBorderWidth!=-1){
            roundingParams.setBorderWidth((float) mBorderWidth);
        }
        if(mBorderColor!=-1){
            roundingParams.setBorderColor(mBorderColor);
        }
        hierarchy.setRoundingParams(roundingParams);
        levelView = new ImageView(context);
        FrameLayout.LayoutParams lp = new LayoutParams(mLevelWidth, mLevelHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(lp);
        // Added in this order so the badge is drawn over the avatar.
        addView(avatarView);
        addView(levelView);
        invalidate();
    }

    public int getmLevelWidth() {
        return mLevelWidth;
    }

    /**
     * Takes dp, stores pixels and rebuilds the badge box with the current height, so the getter
     * returns pixels; 16 dp at density 2.0 gives 32.
     */
    public void setmLevelWidth(int mLevelWidth) {
        this.mLevelWidth = dpToPx(mLevelWidth);
        LayoutParams layoutParams = new LayoutParams(this.mLevelWidth, this.mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmLevelHeight() {
        return mLevelHeight;
    }

    /**
     * Mirror of setmLevelWidth for the height, keeping the current width.
     */
    public void setmLevelHeight(int mLevelHeight) {
        this.mLevelHeight = dpToPx(mLevelHeight);
        LayoutParams layoutParams = new LayoutParams(this.mLevelWidth, this.mLevelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmFillColor() {
        return mFillColor;
    }

    public void setmFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
        reapplyRounding();
    }

    public int getmDefaultImage() {
        return mDefaultImage;
    }

    /**
     * Changes the placeholder on the existing hierarchy; an image already loaded stays on screen.
     */
    public void setmDefaultImage(int mDefaultImage) {
        this.mDefaultImage = mDefaultImage;
        avatarView.getHierarchy().setPlaceholderImage(this.mDefaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return mBorderWidth;
    }

    /**
     * Takes dp, stores pixels and writes them into the shared params; 2 dp at density 3.0 becomes
     * 6 px.
     */
    public void setmBorderWidth(int width) {
        this.mBorderWidth = dpToPx(width);
        roundingParams.setBorderWidth((float) this.mBorderWidth);
        reapplyRounding();
    }

    public void setmBorderOverlay(boolean mBorderOverlay) {
        this.mBorderOverlay = mBorderOverlay;
        reapplyRounding();
    }

    public int getmBorderColor() {
        return mBorderColor;
    }

    /**
     * Stores the ARGB color as given, with no conversion, and pushes it into the shared params.
     */
    public void setmBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
        roundingParams.setBorderColor(this.mBorderColor);
        reapplyRounding();
    }

    /**
     * The hierarchy applies rounding when setRoundingParams is called, so every mutation of
     * roundingParams is pushed through here to reach the drawn image.
     */
    private void reapplyRounding() {
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 15 dp at density 1.5 is 22.5 +
     * 0.5 = 23 px. Uses the application context's display metrics, not this view's.
     */
    private int dpToPx(float dp) {
        float density = AppContext.getAppContext().getResources()
                .getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
