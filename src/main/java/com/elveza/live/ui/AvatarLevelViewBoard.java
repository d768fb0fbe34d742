/*
 * A FrameLayout that stacks a ring image, a circular avatar loaded through Fresco and a small
 * badge in the bottom-right corner. The attribute constructor reads sizes and colors from the
 * AvatarLevelView styleable. Then initViews builds the three children in that order, so the badge
 * draws on top and the ring underneath. Avatar setters store the URL and reload only when it
 * differs from the URL kept in the avatar view's tag. The identity and level methods choose the
 * badge drawable or hide the badge, and the size setters rebuild layout params for one child at a
 * time.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarLevelViewBoard extends FrameLayout {

    /**
     * -1 is the not-set value that initViews checks before applying a border color.
     */
    private int borderColor = -1;
    /**
     * Shared with avatarView's hierarchy; the border setters change it and apply it to the
     * hierarchy again.
     */
    private RoundingParams roundingParams;
    private int borderWidth = -1;
    private int fillColor = -1;
    /**
     * Badge size in pixels; as a LayoutParams size, -1 equals MATCH_PARENT.
     */
    private int levelWidth = -1;
    private int levelHeight = 20;
    /**
     * Avatar size in pixels, read when initViews creates the avatar's layout params.
     */
    private int headerHeight = 90;
    private int headerWidth = 90;
    private boolean borderOverlay;

    private ImageView levelView;
    private SimpleDraweeView avatarView;

    /**
     * Last requested URL, compared with the view tag in refreshAvatar.
     */
    private String avatarUrl;

    public AvatarLevelViewBoard(Context context) {
        // No attributes here, so initViews uses the field initializers.
        super(context);
        initViews(context);
    }

    public AvatarLevelViewBoard(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public AvatarLevelViewBoard(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        // Attributes are read before initViews because the children are sized from these fields.
        TypedArray a = context.obtainStyledAttributes(attrs , R.styleable.AvatarLevelView , defStyleAttr , 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width , -1);
        borderColor = a.getColor(R.styleable.AvatarLevelView_avatar_border_color , -1);
        borderOverlay = a.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay , false);
        fillColor = a.getColor(R.styleable.AvatarLevelView_avatar_fill_color , -1);
        levelWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width , 20);
        levelHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width , 20);
        headerHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_height , 90);
        headerWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_width , 90);
        // recycle returns the TypedArray to the pool, so it must not be read after this.
        a.recycle();
        initViews(context);
    }

    /**
     * 设置头像的资源
     *
     * @param resID
     */
    public void setAvatarRes(int resID) {
        // A res-scheme URI built from the resource id lets Fresco load a local drawable. This path
        // skips the tag check in refreshAvatar and leaves the tag unchanged.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(resID)).build();
        avatarView.setImageURI(uri);
    }

    public void setAvatarUrl(String avatarUrl) {
        // A null or empty URL is ignored, and the current image stays.
        if (!TextUtils.isEmpty(avatarUrl)) {
            this.avatarUrl = avatarUrl;
            refreshAvatar();
        }
    }

    /**
     * 设置小头像
     *
     * @param avatarUrl
     */
    public void setSmallAvatarUrl(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Converts to the small variant before the tag comparison, so the tag holds the
            // converted URL.
            this.avatarUrl = ImageUrlUtil.toSmallAvatarUrl(avatarUrl);
            refreshAvatar();
        }
    }

    private void refreshAvatar() {
        Object tag = avatarView.getTag();
        String tagUrl;

        // No tag means nothing has loaded yet; an empty string makes any non-empty URL count as
        // new.
        if (tag == null) {
            tagUrl = "";
        } else {
            tagUrl = (String)tag;
        }
        // compareTo returns 0 only for equal strings, so the same URL is not loaded twice, for
        // example on list rebinds.
        if (avatarUrl.compareTo(tagUrl) != 0) {
            avatarView.setTag(avatarUrl);
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }

    }

    /**
     * 角色
     *
     * @param roomIdentification
     */
    public void setIdentify(int roomIdentification) {
        // 1 and 3 pick the two VIP tags; any other value hides the badge.
        switch (roomIdentification) {
            case 1:
                levelView.setImageResource(R.drawable.tag_live_circle_vip);
                levelView.setVisibility(View.VISIBLE);
                break;
            case 3:
                levelView.setImageResource(R.drawable.tag_live_circle_vip_blue);
                levelView.setVisibility(View.VISIBLE);

                break;
            default:
                levelView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 首要显示角色
     *
     * @param roomIdentify
     * @param showLevel
     * @param liveLevel
     */
    public void applyLevel(int roomIdentify , boolean showLevel , int liveLevel) {
        // An identity of 1 or 3 wins over the level; only for other identities does showLevel
        // choose between the level icon and hiding the badge.
        if (1 == roomIdentify) {
            levelView.setImageResource(R.drawable.tag_live_circle_vip);
            levelView.setVisibility(View.VISIBLE);
        } else if (roomIdentify == 3) {
            levelView.setImageResource(R.drawable.tag_live_circle_vip_blue);
            levelView.setVisibility(View.VISIBLE);

        } else {
            if (showLevel) {
                setLevel(liveLevel);
            } else {
                levelView.setVisibility(View.GONE);
            }
        }


    }

    private void setLevel(int liveLevel) {
        levelView.setVisibility(View.VISIBLE);
        // LiveBadgeIcons maps the level to a drawable id.
        levelView.setImageResource(LiveBadgeIcons.getTagIcon(liveLevel));
    }

    /**
     * 设置直播等图标大小
     *
     * @param size
     */
    public void setLevelSize(int size) {
        // A square badge of the given pixel size, replacing the earlier width and height params.
        LayoutParams layoutParams = new LayoutParams(size , size);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * 设置头像背景圈
     *
     * @param width
     */
    public void setBorderWidth(int width) {
        // Only stored. initViews reads it for the border and the badge offset.
        this.borderWidth = width;
    }

    /**
     * 设置头像背景圈颜色
     *
     * @param color
     */
    public void setBorderColor(@ColorInt int color) {
        // initViews sets roundingParams, so it is non-null after construction; applying it to the
        // hierarchy again makes the new color draw.
        if (roundingParams != null) {
            roundingParams.setBorderColor(color);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public void setBorderColorResource(@ColorRes int color) {
        if (roundingParams != null) {

        }
    }

    /**
     * 创建并添加子View
     */
    private void initViews(Context context) {
        // Rounding, placeholder and size are set before the view is added.
        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.drawable.avatar_default);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);
        LayoutParams layoutParams = new LayoutParams(headerWidth , headerHeight);
        layoutParams.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(layoutParams);

        // Border width and color are applied only when the attributes gave values other than -1.
        if (borderWidth != -1) {
            roundingParams.setBorderWidth((float) borderWidth);
        }
        if (borderColor != -1) {
            roundingParams.setBorderColor(borderColor);
        }
        // Applied again because the border values were set after the earlier setRoundingParams
        // call.
        hierarchy.setRoundingParams(roundingParams);
        levelView = new ImageView(context);
        LayoutParams lp2 = new LayoutParams(levelWidth , levelHeight);
        lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(lp2);
        // 头像外圈
        ImageView fake = new ImageView(context);
        FrameLayout.LayoutParams fakeParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        fakeParam.gravity = Gravity.CENTER;
        fake.setLayoutParams(fakeParam);
        fake.setImageResource(R.drawable.img_me_circle);
        // The order of addView sets the drawing order: ring, then avatar, then badge on top.
        addView(fake);
        addView(avatarView);
        addView(levelView);
        // Shifts the badge up and left by the border width, or by 5dp when no border was given,
        // moving it in from the bottom-right corner.
        if (borderWidth != -1) {
            levelView.setTranslationX(-borderWidth);
            levelView.setTranslationY(-borderWidth);

        } else {
            levelView.setTranslationX(-DensityUtil.dp2px(5));
            levelView.setTranslationY(-DensityUtil.dp2px(5));
        }
        invalidate();

    }

    public int getmLevelWidth() {
        return levelWidth;
    }

    /**
     * Takes pixels as given, while setmLevelHeight converts from dp.
     */
    public void setmLevelWidth(int levelWidth) {
        this.levelWidth = levelWidth;
        LayoutParams lp2 = new LayoutParams(this.levelWidth , levelHeight);
        lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(lp2);
        invalidate();
    }

    public int getmLevelHeight() {
        return levelHeight;
    }

    public void setmLevelHeight(int levelHeight) {
        // Converts dp to px before storing, so the getter returns pixels.
        this.levelHeight = dpToPx(levelHeight);
        LayoutParams lp2 = new LayoutParams(this.levelWidth , this.levelHeight);
        lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(lp2);
        invalidate();
    }

    public int getmFillColor() {
        return fillColor;
    }

    public void setmFillColor(int fillColor) {
        this.fillColor = fillColor;
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    public void setmBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    public int getmHeaderHeight() {
        return headerHeight;
    }

    /**
     * The argument is in dp and is stored in px; the avatar keeps the current width.
     */
    public void setmHeaderHeight(int headerHeight) {
        this.headerHeight = dpToPx(headerHeight);
        LayoutParams lp2 = new LayoutParams(this.headerWidth , this.headerHeight);
        lp2.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(lp2);
        invalidate();
    }

    public int getmHeaderWidth() {
        return headerWidth;
    }

    public void setmHeaderWidth(int headerWidth) {
        this.headerWidth = dpToPx(headerWidth);
        LayoutParams lp2 = new LayoutParams(this.headerWidth , this.headerHeight);
        lp2.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(lp2);
        invalidate();
    }

    /**
     * Takes pixels in height, width order and leaves headerWidth and headerHeight unchanged.
     */
    public void setAvatarSize(int height , int width) {
        LayoutParams lp2 = new LayoutParams(width , height);
        lp2.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(lp2);
        invalidate();

    }

    private int dpToPx(float dp) {
        final float scale = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int)(dp * scale + 0.5f);
    }

}
