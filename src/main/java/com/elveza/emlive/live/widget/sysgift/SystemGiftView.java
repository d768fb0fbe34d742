/*
 * Draws one system gift notice: a single-line text strip that fills the width and a square gift
 * icon at the top right, hidden until it is shown. SystemGiftManager fills the text and icon, then
 * calls playContent to start the marquee and showIconView after its entrance animation. Later it
 * calls hideIconView before the exit. Show and hide each report the end of their animation through
 * a listener, which the manager chains into its timing.
 */
package com.elveza.emlive.live.widget.sysgift;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemGiftView extends RelativeLayout {
    private static final int ICON_SIZE = 40;
    private static final int TEXT_SIZE_SP = 12;

    private SimpleDraweeView mIconView;
    private TextView mContentView;

    public SystemGiftView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContentView = new TextView(getContext());
        // The unit is dp, so the 12 here does not follow the user's font scale setting.
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP);
        mContentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mContentView.setSingleLine();
        // A marquee only scrolls while its view is selected or focused; playContent selects it.
        mContentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mContentView.setFocusable(true);
        mContentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sys_gift_notify));
        // 40dp of padding on the left and 42dp on the right. The 40dp icon is drawn over the right
        // end of the strip.
        mContentView.setPadding(DensityUtil.dp2px(40), 0, DensityUtil.dp2px(42), 0);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(28));
        // 28dp tall inside the 60dp slot the manager gives it, centered vertically. MATCH_PARENT
        // is -1, the same value as RelativeLayout.TRUE, so passing it simply turns the rule on.
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
        addView(mContentView, textLayoutParams);

        mIconView = new SimpleDraweeView(getContext());
        LayoutParams iconLayoutParams = new LayoutParams(DensityUtil.dp2px(ICON_SIZE), DensityUtil.dp2px(ICON_SIZE));
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
        // Invisible rather than gone, so it keeps its place in the layout; showIconView makes it
        // visible.
        mIconView.setVisibility(INVISIBLE);
        addView(mIconView, iconLayoutParams);
    }

    public void setContentViewLayerType(int layerType) {
        mContentView.setLayerType(layerType, null);
    }

    public void setIcon(String url) {
        mIconView.setImageURI(url);
    }

    public void setIcon(Uri uri){
        mIconView.setImageURI(uri);
    }

    public void setContent(Spanned content) {
        mContentView.setText(content);
    }

    public void playContent() {
        mContentView.setSelected(true);
    }

    public void showIconView(@NonNull final OnIconShowListener listener){
        mIconView.setVisibility(VISIBLE);
        // The hardware layer is kept only while the animation runs and is reset when it ends.
        mIconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Animation iconInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_sys_gift_icon_in);
        iconInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIconView.setLayerType(View.LAYER_TYPE_NONE, null);
                // The manager starts its 5000ms display timer from this callback.
                listener.onIconShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIconView.startAnimation(iconInAnimation);
    }

    public void hideIconView(@NonNull final OnIconHideListener listener){
        Animation iconOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_sys_gift_icon_out);
        iconOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden again so the next showIconView starts from an invisible icon.
                mIconView.setVisibility(INVISIBLE);
                listener.onIconHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIconView.startAnimation(iconOutAnimation);
    }

    interface OnIconShowListener {
        void onIconShow();
    }

    interface OnIconHideListener {
        void onIconHide();
    }
}
