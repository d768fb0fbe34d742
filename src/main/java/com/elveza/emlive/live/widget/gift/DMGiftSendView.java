/*
 * Gift-sending panel built on a base gift send view. obtainAttributes reads colors and drawables
 * from the DMGiftSendView styleable into fields, and initViews then applies them to the inflated
 * layout, so initViews has to run after obtainAttributes. setGiftItemFragments turns each page of
 * gift items into an adapter-backed fragment and registers it in two lists inherited from the base
 * class. A click on the send button passes the currently selected gift to an optional
 * SendGiftListener, while a click on the next area goes to the recharge handler.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.privatemsg.view.adapter.GiftSelectAdapter;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/**
 * desc   : 礼物发送view
 */

public class DMGiftSendView extends BaseGiftSendView {

    @ColorInt
    private int mStaticBuyColor;
    @ColorInt
    private int mDiamondCountColor;

    @DrawableRes
    private int mDotDrawable;
    @DrawableRes
    private int mNextDrawable;

    private SendGiftListener mSendGiftListener;

    public DMGiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMGiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DMGiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_dm_gift_send;
    }

    @Override
    protected void obtainAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DMGiftSendView);
        // Both colors fall back to -1 when the attribute is absent, and -1 as an ARGB int is
        // opaque white.
        mStaticBuyColor = typedArray.getColor(R.styleable.DMGiftSendView_staticBuyTextColor, -1);
        mDiamondCountColor = typedArray.getColor(R.styleable.DMGiftSendView_diamondCountColor, -1);
        // The drawables fall back to the bundled dot selector and disclosure arrow, so a layout
        // that omits these attributes still gets an image.
        mDotDrawable = typedArray.getResourceId(R.styleable.DMGiftSendView_dotDrawable, R.drawable.dot_bg_selector);
        mNextDrawable = typedArray.getResourceId(R.styleable.DMGiftSendView_nextDrawable,
                R.drawable.img_disclosure_arrow);
        typedArray.recycle();
    }

    @Override
    protected void initViews() {

        TextView tvStatic = (TextView) findViewById(R.id.static_text_buy);
        ImageView ivNext = (ImageView) findViewById(R.id.next_arrow);
        RelativeLayout rlNext = (RelativeLayout) findViewById(R.id.gift_next);

        ivNext.setImageResource(mNextDrawable);
        mMyDiamondCount.setTextColor(mDiamondCountColor);
        // This view handles the click itself, and onClick sends it to the recharge action.
        rlNext.setOnClickListener(this);
        tvStatic.setTextColor(mStaticBuyColor);
    }

    @Override
    protected void setGiftItemFragments(List<List<GiftItem>> giftItems) {
        // Each inner list becomes one page, so a list of three lists yields three fragments and an
        // empty outer list adds none.
        for (List<GiftItem> giftItemList : giftItems) {
            GiftSelectAdapter giftSelectAdapter = new GiftSelectAdapter(getContext(), giftItemList);
            giftSelectAdapter.setListener(this);
            GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
            giftSelectFragment.setAdapter(giftSelectAdapter);
            // The same fragment goes into both lists, which keeps the two lists aligned by index.
            mGiftSelectFragments.add(giftSelectFragment);
            mGiftSelectListeners.add(giftSelectFragment);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        return mDotDrawable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_gift) {
            // A send click does nothing until a listener has been registered.
            if (mSendGiftListener != null) {
                mSendGiftListener.onSendGift(mCurrentGiftItem);
            }
        } else if (v.getId() == R.id.gift_next) {
            onRechargeClicked();
        }
    }

    public void setSendGiftListener(SendGiftListener listener) {
        mSendGiftListener = listener;
    }

}
