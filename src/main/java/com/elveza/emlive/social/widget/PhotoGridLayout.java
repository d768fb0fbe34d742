/*
 * Builds a grid of liker avatars at runtime: setUserImage fixes four columns and sizes each cell
 * from the screen width. For every user it adds a cell made by getUserView. Each cell stacks a
 * round avatar, an optional VIP badge and a one-line nickname. Taps on an avatar go to the
 * listener set through setSocialPhotoClickListener.
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 支持动态加载图片
 */
public class PhotoGridLayout extends GridLayout {

    /**
     * Column count used both for the grid and for dividing the usable width into cells.
     */
    private static final int SPECIAL_COUNT = 4;

    private static final int PHOTO_PADDING = 4;

    private static final int PHOTO_MARGIN = 4;
    private Context mContext;
    private int mDpToPx4;
    private int mDpToPx14;
    private int mDpToPx20;
    private int mDpToPx28;
    private int mDpToPx48;

    private OnPhotoClickListener mListener;

    public PhotoGridLayout(Context context) {
        super(context);
        mContext = context;
    }

    public PhotoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PhotoGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 设置点赞用户头像
     */
    public void setUserImage(List<UserSimple> links) {
        // A null or empty list returns early and leaves the grid as it is. Views from earlier
        // calls are never removed, so each call appends more cells.
        if (links == null || links.size() == 0) {
            return;
        }

        //使用定义的常量
        setColumnCount(SPECIAL_COUNT);

        // Read back from the layout so that row and column math matches the column count just set.
        int spanCount = getColumnCount();
        mDpToPx4 = DensityUtil.dp2px(PHOTO_MARGIN);
        mDpToPx14 = DensityUtil.dp2px(14);
        // Despite the field name, this holds 21dp. It serves as the left and right padding and is
        // subtracted twice from the screen width.
        mDpToPx20 = DensityUtil.dp2px(21);
        mDpToPx28 = DensityUtil.dp2px(28);
        mDpToPx48 = DensityUtil.dp2px(48);

        setPadding(mDpToPx20, 0, mDpToPx20, mDpToPx4 / 2);
        int screenWidth = DensityUtil.getScreenWidth(mContext);

        // Cell width is the screen width minus the side padding, split four ways. For example, at
        // density 3 a 1080px screen gives (1080 − 2·63) / 4 = 238px.
        final int photoSize = (screenWidth - mDpToPx20 * 2) / SPECIAL_COUNT;
        // Cell height is 76dp: 48dp for the avatar plus 28dp for the nickname row.
        int itemHeight = mDpToPx48 + mDpToPx28;// 头像高度加昵称高度

        int photoCount = links.size();
        for (int i = 0; i < photoCount; i++) {
            // Users fill the grid row by row: index 5 lands at row 1, column 1.
            final int row = i / spanCount;
            final int col = i % spanCount;
            Spec rowSpec = GridLayout.spec(row);
            Spec colSpec = GridLayout.spec(col);
            LayoutParams params = new LayoutParams(new ViewGroup.LayoutParams(photoSize, itemHeight));
            params.rowSpec = rowSpec;
            params.columnSpec = colSpec;

            final UserSimple info = links.get(i);

            addView(getUserView(photoSize, info), params);
        }
    }

    /**
     * 得到点赞用户头像的view
     *
     * @param photoSize  每个头像格子的宽度
     * @param userSimple 用户信息
     */
    private View getUserView(int photoSize, final UserSimple userSimple) {
        //头像view
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        //头像
        FrameLayout imgLayout = new FrameLayout(mContext);
        // Fresco rounds the avatar to a circle through this hierarchy.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .b(R.drawable.img_home_default_002)
                .build();

        SimpleDraweeView sdv = new SimpleDraweeView(mContext);
        sdv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sdv.setHierarchy(hierarchy);
        sdv.setImageURI(Uri.parse(userSimple.getAvatarUrl()));
        sdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onUserPhotoClick(userSimple);
                }

            }
        });

        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(mDpToPx48, mDpToPx48);
        imageParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        //vip
        ImageView vip = new ImageView(mContext);
        vip.setBackgroundResource(R.drawable.icon_vip_outline);
        FrameLayout.LayoutParams vipParam = new FrameLayout.LayoutParams(mDpToPx14, mDpToPx14);
        // Pins the badge to the avatar's bottom-right corner inside the FrameLayout.
        vipParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        //用户昵称
        TextView name = new TextView(mContext);
        name.setText(userSimple.getNickname());
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        name.setTextColor(ContextCompat.getColor(mContext, R.color.liveitem_name_back));
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setSingleLine();
        //左右及底部内边距为顶部内边距的两倍
        name.setPadding(mDpToPx4 * 2, mDpToPx4, mDpToPx4 * 2, mDpToPx4 * 2);
        name.setGravity(Gravity.CENTER_HORIZONTAL);

        imgLayout.addView(sdv, imageParam);
        // The VIP badge is added only when the identify value is exactly 1.
        if (userSimple.getIdentify() == 1) {
            imgLayout.addView(vip, vipParam);
        }

        // The avatar container is a fixed 48dp square. The name row spans the full cell width at
        // 28dp, which matches the itemHeight used in setUserImage.
        ll.addView(imgLayout, new LinearLayout.LayoutParams(mDpToPx48, mDpToPx48));
        ll.addView(name, new LinearLayout.LayoutParams(photoSize, mDpToPx28));
        return ll;
    }

    public interface OnPhotoClickListener {
        public void onUserPhotoClick(UserSimple userSimple);
    }

    /**
     * 设置点赞用户头像的点击监听器
     */
    public void setSocialPhotoClickListener(OnPhotoClickListener socialPhotoClickListener) {
        this.mListener = socialPhotoClickListener;
    }
}
