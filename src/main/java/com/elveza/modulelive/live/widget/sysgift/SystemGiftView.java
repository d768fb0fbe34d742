/*
 * Banner view for a gift notification: a 28 dp text strip centred vertically, with a 40 dp gift
 * icon pinned top-right above it. SystemGiftManager fills it through setContent and setIcon, calls
 * playContent to scroll the text, and calls showIconView and hideIconView around the display time.
 * Each icon animation reports its end through a callback, so the manager can chain the next step.
 */
package com.elveza.modulelive.live.widget.sysgift;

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
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemGiftView extends RelativeLayout {

    private TextView mContentView;

    private SimpleDraweeView mIconView;

    private static final int TEXT_SIZE_SP = 12;                     //文字大小

    private static final int ICON_SIZE = 40;                        //图标尺寸

    public SystemGiftView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContentView = new TextView(getContext());
        // The size is set in dp units, so it does not follow the user's font scale.
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP);
        mContentView.setGravity(Gravity.START | Gravity.CENTER);
        mContentView.setSingleLine();
        // The marquee only runs while the view is selected; playContent selects it once the enter
        // animation ends.
        mContentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mContentView.setFocusable(true);
        mContentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sys_gift_notify));
        // The 42 dp right padding keeps the text clear of the 40 dp icon at the right edge.
        mContentView.setPadding(DensityUtil.dp2px(40), 0, DensityUtil.dp2px(42), 0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(28));
        lp.addRule(CENTER_VERTICAL, TRUE);
        addView(mContentView, lp);

        mIconView = new SimpleDraweeView(getContext());
        LayoutParams lp1 = new LayoutParams(DensityUtil.dp2px(ICON_SIZE), DensityUtil.dp2px(ICON_SIZE));
        lp1.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lp1.addRule(ALIGN_PARENT_TOP, TRUE);
        // Hidden until showIconView; INVISIBLE keeps its space, so the layout does not shift when
        // it appears.
        mIconView.setVisibility(INVISIBLE);
        addView(mIconView, lp1);
    }

    /**
     * 设置消息背景的渲染类型
     */
    public void setContentViewLayerType(int type) {
        mContentView.setLayerType(type, null);
    }

    /**
     * 设置礼物图标
     */
    public void setIcon(String url) {
        // URL form, used for a gift's preview image; the Uri form below takes the res:/ drawable
        // for unknown gifts.
        mIconView.setImageURI(url);
    }

    /**
     * 设置礼物图标
     */
    public void setIcon(Uri uri){
        mIconView.setImageURI(uri);
    }

    /**
     * 设置通知消息
     */
    public void setContent(Spanned content) {
        mContentView.setText(content);
    }

    /**
     * 文字滚动（跑马灯需要textView为单行模式）
     */
    public void playContent() {
        mContentView.setSelected(true);
    }

    /**
     * 礼物图标展示动画
     */
    public void showIconView(@NonNull final OnIconShowListener listener){
        mIconView.setVisibility(VISIBLE);
        // The hardware layer is kept only while the icon animates; onAnimationEnd drops it before
        // calling the listener.
        mIconView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_sys_gift_icon_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIconView.setLayerType(View.LAYER_TYPE_NONE,null);
                listener.onIconShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIconView.startAnimation(animation);
    }

    /**
     * 礼物图标隐藏动画
     */
    public void hideIconView(@NonNull final OnIconHideListener listener){
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_sys_gift_icon_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set invisible after the out animation, so the icon stays hidden once the
                // animation stops applying.
                mIconView.setVisibility(INVISIBLE);
                listener.onIconHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIconView.startAnimation(animation);
    }

    interface OnIconShowListener{
        void onIconShow();
    }

    interface OnIconHideListener{
        void onIconHide();
    }
}
