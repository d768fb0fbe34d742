/*
 * Gift picker for direct messages, built on BaseGiftSendView, which supplies the gift pages, the
 * send button and the balance labels. obtainAttributes() reads styling and the select-person mode.
 * initViews() then uses those values to bind views and to show either the send button or the
 * select-person button. setGiftItemViews() turns each inner gift list into a page with its own
 * adapter. onClick() routes button taps to the SendGiftListener, the low-balance dialog or
 * recharge. updateSendButton() keeps the visible button's state in step with the current
 * selection.
 */
package com.elveza.modulemessage.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.gift.BaseGiftSendView;
import com.elveza.modulebase.widget.gift.GiftSelectView;
import com.elveza.modulebase.widget.gift.SendGiftListener;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GiftPrivateMsgAdapter;

import java.util.List;

public class DMGiftSendView extends BaseGiftSendView {

    protected Button mSelectPersonBtn;

    private int mDiamondCountColor;
    private int mShellCountColor;
    /**
     * Chooses which of the two buttons is shown and which branch updateSendButton() takes; read
     * from the enableSelectPerson attribute and false by default.
     */
    private boolean mIsNeedSelectPerson;
    /**
     * Drawable resource used for the page indicator dots, handed to the base class through
     * getDotViewDrawable().
     */
    private int mDotDrawable;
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

    public int getCurrentSelectedGiftNo() {
        if (mCurrentGiftItem != null) {
            return mCurrentGiftItem.getGiftNo();
        }
        // -1 signals that no gift is currently selected.
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_send_gift) {
            // The plain send button passes the gift straight to the listener without the balance
            // checks done on the select-person path.
            if (mSendGiftListener != null && mCurrentGiftItem != null) {
                mSendGiftListener.onSendGift(mCurrentGiftItem);
            }
        } else if (id == R.id.btn_select_person) {
            if (mSendGiftListener != null) {
                if (mCurrentGiftItem == null) {
                    ToastUtil.showToast(R.string.tip_need_selected_gift);
                } else {
                    // If there is no current user, the tap does nothing.
                    User user = UserManager.getUser2();

                    if (user != null) {
                        // Diamonds are checked before shells. A user short on both sees only the
                        // recharge dialog, and the listener is reached only when both balances
                        // cover the gift's cost.
                        if (user.getCoin() < mCurrentGiftItem.getDiamondNum()) {
                            showEnrichDialog();
                        } else if (user.getShellNum() < mCurrentGiftItem.getShellNum()) {
                            ToastUtil.showToast("贝壳不足");
                        } else {
                            mSendGiftListener.onSendGift(mCurrentGiftItem);
                        }
                    }
                }
            }
        } else if (id == R.id.btn_recharge) {
            onRechargeClicked();
        }
    }

    private void showEnrichDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The dialog is dismissed before opening the payment screen from this
                        // view's context.
                        AppNavigator.openPayFromContext(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        builder.build().show();
    }

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        mSendGiftListener = sendGiftListener;
    }

    @Override
    protected void updateSendButton() {
        // A gift counts as selected only when an item exists and is marked selected. Only the
        // button shown for the current mode is updated.
        if (mCurrentGiftItem != null && mCurrentGiftItem.isSelected()) {
            if (mIsNeedSelectPerson) {
                mSelectPersonBtn.setTextColor(ActivityCompat.getColor(getContext(), R.color.haitun_blue));
                mSelectPersonBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_chat_gift_arrow, 0);
                mSelectPersonBtn.setEnabled(true);
            } else {
                mSendGiftBtn.setEnabled(true);
            }
        } else {
            if (mIsNeedSelectPerson) {
                mSelectPersonBtn.setTextColor(ActivityCompat.getColor(getContext(), R.color.gray));
                mSelectPersonBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_gray_normal, 0);
                // The select-person button stays enabled even with no gift, so tapping it reaches
                // the toast in onClick() rather than doing nothing.
                mSelectPersonBtn.setEnabled(true);
                // Clearing the item here makes getCurrentSelectedGiftNo() return -1 and stops
                // onClick() from sending a deselected gift.
                mCurrentGiftItem = null;
            } else {
                mSendGiftBtn.setEnabled(false);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_dm_gift_send;
    }

    @Override
    protected void obtainAttributes(Context context, AttributeSet attrs) {
        // Both count colors default to white. The dot drawable falls back to dot_bg_selector when
        // the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DMGiftSendView);
        mDiamondCountColor = array.getColor(R.styleable.DMGiftSendView_diamondCountColor, Color.WHITE);
        mShellCountColor = array.getColor(R.styleable.DMGiftSendView_diamondCountColor, Color.WHITE);
        mIsNeedSelectPerson = array.getBoolean(R.styleable.DMGiftSendView_enableSelectPerson, false);
        mDotDrawable = array.getResourceId(R.styleable.DMGiftSendView_dotDrawable, R.drawable.dot_bg_selector);
        // Recycling returns the TypedArray to the framework; no values may be read from it after
        // this line.
        array.recycle();
    }

    @Override
    protected void initViews() {
        mSelectPersonBtn = (Button) findViewById(R.id.btn_select_person);
        mSelectPersonBtn.setOnClickListener(this);
        // Relies on mIsNeedSelectPerson having been set by obtainAttributes() before this runs, so
        // exactly one of the two buttons stays visible.
        if (mIsNeedSelectPerson) {
            mSendGiftBtn.setVisibility(View.GONE);
        } else {
            mSelectPersonBtn.setVisibility(View.GONE);
        }

        mDotView = (LinearLayout) findViewById(R.id.gift_dot_view);
        mGiftViewPager = (ViewPager) findViewById(R.id.live_gift_viewpager);
        mMyShellStatic = (ImageView) findViewById(R.id.static_shell);
        // The base class must already have bound these count labels and mSendGiftBtn, since this
        // method uses them without looking them up.
        mMyDiamondCount.setTextColor(mDiamondCountColor);
        mMyShellCount.setTextColor(mShellCountColor);

        Button rechargeBtn = (Button) findViewById(R.id.btn_recharge);
        rechargeBtn.setOnClickListener(this);
    }

    @Override
    protected void setGiftItemViews(List<List<GiftItem>> giftItemListList) {
        // Each inner list becomes one page. The same GiftSelectView is added both as a page and as
        // a selection listener, so the two lists stay index-aligned.
        for (List<GiftItem> giftItems : giftItemListList) {
            GiftPrivateMsgAdapter giftAdapter = new GiftPrivateMsgAdapter(giftItems);
            giftAdapter.setClickListener(this);
            GiftSelectView giftSelectView = new GiftSelectView(getContext());
            giftSelectView.init(giftAdapter);
            mGiftSelectViews.add(giftSelectView);
            mGiftSelectListeners.add(giftSelectView);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        // Returns the resource id read in obtainAttributes(), or the default when the attribute
        // was not set.
        return mDotDrawable;
    }

}
