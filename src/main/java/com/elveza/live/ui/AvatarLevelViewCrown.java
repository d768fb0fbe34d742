/*
 * A FrameLayout for a live-room avatar: a circular Fresco avatar centered horizontally, a crown
 * image for ranks 1 to 3, and a level badge in the bottom-right. All three constructors go through
 * the three-argument one. It reads sizes, colors and a placeholder drawable from the
 * AvatarLevelView styleable before initViews builds and adds the children. The avatar loads its
 * URL on every call, and the border setters apply their changes to the shared rounding params at
 * once.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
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

/**
 * 直播室头像样式
 */
public class AvatarLevelViewCrown extends FrameLayout {

    private int borderColor = -1;
    private RoundingParams roundingParams;
    private int borderWidth = -1;
    private int fillColor = -1;
    private int levelWidth = -1;
    private int levelHeight = 20;
    private boolean borderOverlay;
    /**
     * The placeholder drawable shown while the avatar loads; the avatar_default_view attribute or
     * setmDefaultImage can replace it.
     */
    private int defaultImage= R.drawable.avatar_default;


    private ImageView levelView;
    private SimpleDraweeView avatarView;
    private ImageView crownView;
    private int headerWidth;
    private int headerHeight;
    private String avatarUrl;

    /**
     * 30dp converted to pixels once, when the class loads.
     */
    private static final int defaultHeaderWidth = DensityUtil.dp2px(30);
    private static final int defaultHeaderHeight = DensityUtil.dp2px(30);

    public AvatarLevelViewCrown(Context context) {
        // Delegates with null attrs, so obtainStyledAttributes yields the defaults given below.
        this(context , null , 0);
    }

    public AvatarLevelViewCrown(Context context , AttributeSet attrs) {
        this(context , attrs , 0);
    }

    public AvatarLevelViewCrown(Context context , AttributeSet attrs , int defStyleAttr) {
        super(context , attrs , defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs , R.styleable.AvatarLevelView , defStyleAttr , 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width , -1);
        borderColor = a.getColor(R.styleable.AvatarLevelView_avatar_border_color , -1);
        borderOverlay = a.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay , false);
        fillColor = a.getColor(R.styleable.AvatarLevelView_avatar_fill_color , -1);
        levelWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width , 20);
        levelHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width , 20);
        defaultImage = a.getResourceId(R.styleable.AvatarLevelView_avatar_default_view,R.drawable.avatar_default);
        // Avatar size from the attributes, falling back to 30dp.
        headerWidth = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_width, defaultHeaderWidth);
        headerHeight = a.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_height, defaultHeaderHeight);
        a.recycle();
        initViews(context);
    }

    /**
     * 设置头像的资源
     * @param resID
     */
    public void setAvatarRes(int resID){
        // A res-scheme URI for a local drawable; avatarUrl keeps its previous value.
        Uri uri =  new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resID))
                .build();
        avatarView.setImageURI(uri);
    }

    public void setAvatarUrl(String avatarUrl) {
        if(!TextUtils.isEmpty(avatarUrl)){
            this.avatarUrl = avatarUrl;
            refreshAvatar();
        }
    }

    /**
     *
     * @param avatarUrl 设置小头像
     */
    public void setSmallAvatarUrl(String avatarUrl){
        if(!TextUtils.isEmpty(avatarUrl)){
            this.avatarUrl = ImageUrlUtil.toSmallAvatarUrl(avatarUrl);
            refreshAvatar();
        }
    }
    private void refreshAvatar(){
        // Loads on every call, even for the same URL.
        avatarView.setImageURI(Uri.parse(avatarUrl));
    }

    /**
     * 角色
     * @param roomIdentification
     */
    public void setIdentify(int roomIdentification){
        // Only 1 shows the VIP tag; every other value hides the badge.
        switch (roomIdentification){
            case 1:
                levelView.setImageResource(R.drawable.tag_live_circle_vip);
                levelView.setVisibility(View.VISIBLE);
                break;
            default:
                levelView.setVisibility(GONE);
                break;
        }
    }

    /**
     * 首要显示角色
     * @param roomIdentify
     * @param showLevel
     * @param liveLevel
     */
    public void applyLevel(int roomIdentify, boolean showLevel, int liveLevel){
        // Identity 1 takes priority; otherwise showLevel chooses between the level icon and hiding
        // the badge.
        if(1==roomIdentify){
            levelView.setImageResource(R.drawable.tag_live_circle_vip);
            levelView.setVisibility(View.VISIBLE);
        }
        else{
            if(showLevel){
                setLevel(liveLevel);
            }else{
                levelView.setVisibility(GONE);
            }
        }
    }

    public void setCrown(int order){
        // order 1 to 3 picks the matching rank icon; any other value hides the crown.
        switch (order){
            case 1:
                crownView.setImageResource(R.drawable.icon_live_no1);
                crownView.setVisibility(View.VISIBLE);
                break;
            case 2:
                crownView.setImageResource(R.drawable.icon_live_no2);
                crownView.setVisibility(View.VISIBLE);
                break;
            case 3:
                crownView.setImageResource(R.drawable.icon_live_no3);
                crownView.setVisibility(View.VISIBLE);
                break;
            default:
                crownView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置等级图片
     * @param liveLevel
     */
    public void setLevel(int liveLevel){
        // Public, so callers can show a level icon directly, which also makes the badge visible.
        levelView.setVisibility(VISIBLE);
        levelView.setImageResource(LiveBadgeIcons.getTagIcon(liveLevel));
    }

    /**
     * 设置直播等级大小
     * @param size
     */
    public void setLevelSize(int size){
        LayoutParams layoutParams = new LayoutParams(size,size);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * 设置头像背景圈
     * @param width
     */
    public void setBorderWidth(int width){
        // Null only before initViews; once set, the width change is applied to the hierarchy again
        // so it draws.
        if(roundingParams!=null){
            roundingParams.setBorderWidth((float) width);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 设置头像背景圈颜色
     * @param color
     */
    public void setBorderColor(@ColorInt int color){
        if(roundingParams!=null){
            roundingParams.setBorderColor(color);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }
    /**
     * 创建并添加子View
     */
    private void initViews(Context context) {
        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(defaultImage);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);
        LayoutParams layoutParams = new LayoutParams(headerWidth,headerHeight);
        // CENTER_HORIZONTAL with no vertical gravity places the avatar at the top of the frame.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarView.setLayoutParams(layoutParams);
        if(borderWidth!=-1){
            roundingParams.setBorderWidth((float) borderWidth);
        }
        if(borderColor!=-1){
            roundingParams.setBorderColor(borderColor);
        }
        hierarchy.setRoundingParams(roundingParams);

        levelView = new ImageView(context);
        LayoutParams lp2 = new LayoutParams(levelWidth,levelHeight);
        lp2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        // A 1.5dp right margin and a 3dp bottom margin pull the badge in from the corner.
        lp2.setMargins(0,0, DensityUtil.dp2px(1.5f), DensityUtil.dp2px(3));
        levelView.setLayoutParams(lp2);


        crownView = new ImageView(context);
        // -1 for both sizes is MATCH_PARENT, so the crown view covers the whole frame.
        LayoutParams lp3 = new LayoutParams(-1,-1);
        lp3.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        crownView.setLayoutParams(lp3);


        // Added in this order, so the crown draws over the avatar and the badge over both.
        addView(avatarView);
        addView(crownView);
        addView(levelView);


        invalidate();

    }

    public int getmLevelWidth() {
        return levelWidth;
    }

    public void setmLevelWidth(int levelWidth) {
        // Converts the dp argument to px before storing.
        this.levelWidth = dpToPx(levelWidth);
        LayoutParams lp2 = new LayoutParams(this.levelWidth,levelHeight);
        lp2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        levelView.setLayoutParams(lp2);
        invalidate();
    }

    public int getmLevelHeight() {
        return levelHeight;
    }

    public void setmLevelHeight(int levelHeight) {
        this.levelHeight = dpToPx(levelHeight);
        LayoutParams lp2 = new LayoutParams(this.levelWidth,this.levelHeight);
        lp2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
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

    public int getmDefaultImage() {
        return defaultImage;
    }

    public void setmDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        // Updates the live hierarchy as well as the field, because initViews reads the field only
        // once.
        avatarView.getHierarchy().setPlaceholderImage(defaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return borderWidth;
    }

    public void setmBorderWidth(int borderWidth) {
        // Takes dp, stores px, then applies the new width.
        this.borderWidth = dpToPx(borderWidth);
        setBorderWidth(this.borderWidth);
    }

    public void setmBorderOverlay(boolean borderOverlay) {
        this.borderOverlay= borderOverlay;
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    public int getmBorderColor() {
        return borderColor;
    }

    public void setmBorderColor(int borderColor) {
        // A raw color int.
        this.borderColor = borderColor;
        setBorderColor(this.borderColor);
    }
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and 4.5 + 0.5 truncates to 5.
        final float scale = AppContext.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
