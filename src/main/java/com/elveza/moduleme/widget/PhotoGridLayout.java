/*
 * Grid of user avatars, four per row, each cell a centered column holding a circular avatar and a
 * one-line nickname. `setUserImage` converts the fixed dp sizes to pixels and sets side padding.
 * It derives the cell width from the screen width, then places each user at row `i / 4`, column `i
 * % 4`. `getUserView` builds each cell from those pixel fields, adding a VIP badge at the avatar's
 * bottom-right when the user's identify value is a VIP one. Avatar taps go to
 * `OnPhotoClickListener`, which is looked up at tap time.
 */
package com.elveza.moduleme.widget;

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
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.moduleme.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PhotoGridLayout extends GridLayout {

    private static final int SPECIAL_COUNT = 4; //每行展示4张图

    private static final int PHOTO_MARGIN = 4;
    private static final int PHOTO_PADDING = 4;

    /**
     * Pixel sizes filled by `setUserImage` before any cell is built; `getUserView` depends on
     * them. `mDpToPx20` actually holds 21 dp.
     */
    private int mDpToPx4;
    private int mDpToPx14;
    private int mDpToPx20;
    private int mDpToPx28;
    private int mDpToPx48;

    private OnPhotoClickListener mListener;
    private Context mContext;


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

    public void setUserImage(List<UserSimple> imageInfoList) {

        // A null or empty list returns early, leaving the grid as it was.
        if (imageInfoList == null || imageInfoList.size() == 0) {
            return;
        }

        this.setColumnCount(SPECIAL_COUNT);
        // Reads back the 4 just set, and uses it for the row and column arithmetic below.
        int mGridColumn = this.getColumnCount();

        mDpToPx4 = DensityUtil.dipToPx(PHOTO_PADDING);
        mDpToPx14 = DensityUtil.dipToPx(14);
        mDpToPx20 = DensityUtil.dipToPx(21);
        mDpToPx28 = DensityUtil.dipToPx(28);
        mDpToPx48 = DensityUtil.dipToPx(48);

        // Side padding is 21 dp each, bottom padding half of 4 dp, and no top padding.
        setPadding(mDpToPx20, 0, mDpToPx20, mDpToPx4 / 2);

        // Four equal cells across the padded screen width, using integer division: a 1080 px
        // screen at density 3 gives (1080 − 2·63) / 4 = 238 px.
        int itemWidth = (DensityUtil.getScreenWidth(mContext) - mDpToPx20 * 2) / 4;


        int count = imageInfoList.size();
        for (int i = 0; i < count; i++) {
            // For example, index 5 lands at row 1, column 1.
            Spec row = GridLayout.spec(i / mGridColumn);
            Spec col = GridLayout.spec(i % mGridColumn);
            // Every cell is 76 dp tall: a 48 dp avatar plus a 28 dp nickname line.
            GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(
                    itemWidth, mDpToPx48 + mDpToPx28));
            gridParam.rowSpec = row;
            gridParam.columnSpec = col;

            View userView = getUserView(itemWidth, imageInfoList.get(i));

            this.addView(userView, gridParam);

        }

    }

    private View getUserView(int itemWidth, final UserSimple userSimple) {

        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout photoContainer = new FrameLayout(mContext);

        // Circle rounding with a placeholder drawable, so each avatar shows a round default image
        // until the URL loads.
        GenericDraweeHierarchy photoHierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .setPlaceholderImage(R.drawable.img_home_default_002)
                .build();

        SimpleDraweeView photoView = new SimpleDraweeView(mContext);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.setHierarchy(photoHierarchy);
        photoView.setImageURI(Uri.parse(userSimple.getAvatarUrl()));
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so it can be set before or after
                // `setUserImage`.
                if (mListener != null) mListener.onUserPhotoClick(userSimple);
            }
        });

        FrameLayout.LayoutParams photoViewParam = new FrameLayout.LayoutParams(mDpToPx48, mDpToPx48);
        photoViewParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ImageView vipImageView = new ImageView(mContext);
        // The badge drawable is chosen from the user's identify value, but the view is added only
        // when `isVipIdentify` accepts that value.
        vipImageView.setBackgroundResource(VipTagResources.getVipCircleIcon(userSimple.getIdentify()));
        FrameLayout.LayoutParams vipParam = new FrameLayout.LayoutParams(mDpToPx14, mDpToPx14);
        vipParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;


        TextView nickView = new TextView(mContext);
        nickView.setText(RelatedUserNames.getInstance().getNameOrDefault(userSimple.getId(), userSimple.getNickname()));
        nickView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        nickView.setTextColor(ContextCompat.getColor(mContext, R.color.liveitem_name_back));
        nickView.setEllipsize(TextUtils.TruncateAt.END);
        nickView.setSingleLine();
        // Eight dp on each side and 4 dp on top, with 8 dp below. That leaves 16 dp of the 28 dp
        // line for the 9 dp text.
        nickView.setPadding(mDpToPx4 * 2, mDpToPx4, mDpToPx4 * 2, mDpToPx4 * 2);
        nickView.setGravity(Gravity.CENTER_HORIZONTAL);


        photoContainer.addView(photoView, photoViewParam);

        boolean isVip = ImageUrlUtil.isVipIdentify(userSimple.getIdentify());
        if (isVip) {
            photoContainer.addView(vipImageView, vipParam);
        }

        // The container is exactly 48 dp square, so the 14 dp badge at bottom-right sits on the
        // avatar's corner.
        rootView.addView(photoContainer, new LinearLayout.LayoutParams(mDpToPx48, mDpToPx48));
        rootView.addView(nickView, new LinearLayout.LayoutParams(itemWidth, mDpToPx28));

        return rootView;
    }

    public interface OnPhotoClickListener {
        void onUserPhotoClick(UserSimple userSimple);
    }

    public void setSocialPhotoClickListener(OnPhotoClickListener listener) {
        mListener = listener;
    }
}
