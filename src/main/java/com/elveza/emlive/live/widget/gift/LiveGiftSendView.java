/*
 * A gift-sending panel: it builds one selection page per gift list and passes gift taps,
 * red-packet taps and send clicks to listeners set through the setters. It can also hold an
 * optional row of count buttons for sending a gift in multiples. setMultiSendView inflates that
 * row from a ViewStub, and resetData later reuses it. enableMultiSendBtn hides the send button and
 * starts the countdown view in its place. onTimeEnd shows the send button again, and continue-send
 * taps in between restart the countdown. The current gift comes from the base class field
 * mCurrentGiftItem.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class LiveGiftSendView extends BaseGiftSendView implements CountDownClickView.CountdownEndListener, OnRedPacketClickListener {

    private CountDownClickView mCountDownClickView;
    private RadioGroup mMultiSendNumGroup;
    private View mMultiSendNumLayout;

    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;

    /**
     * Set to true by any gift tap and not cleared in this class; continue-send taps do nothing
     * until it is true.
     */
    private boolean mIsGiftSendBtnClick = false;

    public LiveGiftSendView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.static_text_buy).setOnClickListener(this);

        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        // When the countdown finishes, onTimeEnd brings back the regular send button.
        mCountDownClickView.setCountDownEndListener(this);
    }

    @Override
    protected void setGiftItemFragments(List<List<GiftItem>> listList) {
        // Each inner list becomes one page with its own adapter and fragment. The same fragment is
        // added to both base lists, so page indexes and select listeners stay aligned.
        for (List<GiftItem> giftItems : listList) {
            GiftAdapter giftAdapter = createGiftAdapter(giftItems);
            giftAdapter.setGiftClickListener((OnGiftClickListener) this);
            giftAdapter.setRedPacketListener((OnRedPacketClickListener) this);

            GiftSelectFragment giftSelectFragment = createGiftSelectFragment(giftAdapter);

            mGiftSelectFragments.add(giftSelectFragment);
            mGiftSelectListeners.add(giftSelectFragment);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        return R.drawable.dot_bg_selector;
    }

    protected GiftSelectFragment createGiftSelectFragment(GiftAdapter giftAdapter) {
        GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
        giftSelectFragment.setAdapter(giftAdapter);
        return giftSelectFragment;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> giftItems) {
        return new GiftAdapter(getContext(), giftItems);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_gift) {
            onSendClicked();
        } else if (v.getId() == R.id.static_text_buy) {
            onRechargeClicked();
        } else if (v.getId() == R.id.btn_continue_send) {
            onContinueSendClicked();
        }
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        // Setting the flag and calling the listener both happen before the base class handles the
        // tap.
        mIsGiftSendBtnClick = true;

        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }

        showMultiNumbersIfNeed(giftItem);
        super.onGiftClick(giftItem);
    }

    @Override
    public void onTimeEnd() {
        // Undoes the INVISIBLE set in enableMultiSendBtn, ending the continue-send phase.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem item) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(item);
        }
    }

    public void setMultiSendView(List<Integer> numberList) {
        // With a null or empty list the stub is never inflated, so mMultiSendNumLayout stays null
        // and every multi-number path is skipped.
        if (numberList == null || numberList.size() == 0) {
            return;
        }

        // Inflates the stub and then adds one button per number; resetMultiSendView reuses the
        // inflated layout instead of coming back here.
        initNumberViews();
        addMultiNumberViews(numberList);
    }

    public void clearData() {
        LogUtil.d(TAG, "em_gift clear send view data");

        // The pager adapter is notified after the fragment list is emptied, so it sees no pages;
        // the listener list is cleared afterwards.
        mGiftSelectFragments.clear();

        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

        mGiftSelectListeners.clear();
    }

    public void resetData(List<GiftItem> giftItems, List<Integer> numberList) {
        resetFragments(giftItems);
        resetMultiSendView(numberList);
    }

    private void resetMultiSendView(List<Integer> numberList) {
        if (numberList == null || numberList.size() == 0) {
            return;
        }

        // A null layout means the stub was never inflated, so the first-time setup path is taken.
        if (mMultiSendNumLayout == null) {
            setMultiSendView(numberList);
        } else {
            mMultiSendNumLayout.setVisibility(GONE);
            // The check is cleared before the buttons are removed, so no stale checked id survives
            // into the new set.
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumGroup.removeAllViews();

            addMultiNumberViews(numberList);
        }
    }

    private void resetFragments(List<GiftItem> giftItems) {
        setFragmentsData(giftItems);
        LogUtil.d(TAG, "em_gift view data:" + JsonUtil.toJson(giftItems));

        // The fragments rebuilt by setFragmentsData are handed to the pager, which then returns to
        // page 0, and the dots are rebuilt to match.
        mPagerAdapter.setFragments(mGiftSelectFragments);
        resetViewPagerSelection();
        addDotView();
    }

    private void resetViewPagerSelection() {
        mGiftViewPager.setCurrentItem(0);
        // Keeps the remembered dot index in step with the pager, which is now on page 0.
        mPreDotPosition = 0;
    }

    /**
     * Hides the send button, gives the countdown view the current gift and starts it, so the
     * countdown button takes the send button's place.
     */
    public void enableMultiSendBtn() {
        mSendGiftBtn.setVisibility(INVISIBLE);
        mCountDownClickView.setGiftItem(mCurrentGiftItem);
        if (mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
        }
    }

    public void disableSendBtn() {
        mSendGiftBtn.setEnabled(false);
    }

    public void enableSendBtn() {
        mSendGiftBtn.setEnabled(true);
    }

    public void setSendGiftListener(SendGiftListener listener) {
        mSendGiftListener = listener;
    }

    public void setMultiSendGiftListener(MultiSendGiftListener listener) {
        mMultiSendGiftListener = listener;
    }

    public void setClickGiftListener(ClickGiftListener listener) {
        mClickGiftListener = listener;
    }

    public void setClickRedPacketListener(ClickRedPacketListener listener) {
        mClickRedPacketListener = listener;
    }

    void clearMultiSelect() {
        // The row exists only after setMultiSendView has inflated it.
        if (mMultiSendNumGroup != null) {
            // The clearCheck is posted to the view's message queue and runs only if attached() is
            // still true when the post runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (attached()) {
                        mMultiSendNumGroup.clearCheck();
                    }
                }
            });

        }
    }

    @Override
    protected void updateSendButton() {
        // Stops any running countdown before the base class updates the send button.
        mCountDownClickView.stop();
        super.updateSendButton();
    }

    private void onSendClicked() {
        if (mSendGiftListener != null) {
            // Defaults to one. Each count button's id is its own number, so the checked id is the
            // count. getCheckedRadioButtonId returns -1 when nothing is checked, which the > 0
            // test skips. For example, a checked button for 66 sends a count of 66.
            int multiCount = 1;
            if (mMultiSendNumGroup != null) {
                int checkedNumId = mMultiSendNumGroup.getCheckedRadioButtonId();
                if (checkedNumId > 0) {
                    multiCount = checkedNumId;
                    LogUtil.d("em_multi_send count:" + multiCount);
                }
            }
            mSendGiftListener.onSendGift(mCurrentGiftItem, multiCount);
        }
    }

    private void onContinueSendClicked() {
        ClickUtil.handleClick(mCountDownClickView, 50);

        // Works only after a gift tap and while the send button is hidden. Each such tap restarts
        // the countdown and reports one more send of the current gift.
        if (mIsGiftSendBtnClick && (mSendGiftBtn.getVisibility() == INVISIBLE)) {
            mCountDownClickView.start();
            if (mMultiSendGiftListener != null) {
                mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
            }
        }
    }

    private void showMultiNumbersIfNeed(GiftItem giftItem) {
        // The row is shown only for a selected gift that supports multiples and only once the row
        // exists. Clearing the check stops a count chosen for an earlier gift from carrying over.
        if (giftItem.isSupportMulti() && mMultiSendNumLayout != null && giftItem.isSelected()) {
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumLayout.setVisibility(VISIBLE);
        } else {
            if (mMultiSendNumLayout != null) {
                mMultiSendNumLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Only the last button gets no right margin. For [1, 10, 66], the buttons for 1 and 10 get the
     * margin and 66 gets none.
     */
    private void addMultiNumberViews(List<Integer> numberList) {
        int length = numberList.size();
        for (int i = 0; i < length; i++) {
            RadioGroup.LayoutParams layoutParams = createLp(i == length - 1);
            addMultiNumberView(numberList.get(i), layoutParams);
        }
    }

    private void initNumberViews() {
        View rootLayout = ((ViewStub) findViewById(R.id.multi_send_num_stub)).inflate();
        mMultiSendNumLayout = rootLayout.findViewById(R.id.multi_send_num_root);
        mMultiSendNumLayout.setVisibility(GONE);
        mMultiSendNumGroup = (RadioGroup) rootLayout.findViewById(R.id.multi_send_num_group);
    }

    private RadioGroup.LayoutParams createLp(boolean isLast) {
        // Width wraps the label; the height is a fixed dimension.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_height));
        if (isLast) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_margin), 0);
        }
        return layoutParams;
    }

    private void addMultiNumberView(final Integer number, RadioGroup.LayoutParams layoutParams) {
        SendNumberButton radioButton = new SendNumberButton(getContext());
        radioButton.setLayoutParams(layoutParams);
        radioButton.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_width));
        int padding = getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_padding);
        radioButton.setPadding(padding, 0, padding, 0);
        // An empty StateListDrawable replaces the radio circle, so only the text and background
        // show.
        radioButton.setButtonDrawable(new StateListDrawable());
        // The id doubles as the send count that onSendClicked reads back. The numbers therefore
        // need to be positive and distinct within the group.
        radioButton.setId(number);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        radioButton.setTypeface(radioButton.getTypeface(), Typeface.ITALIC);
        radioButton.setText(String.format(getResources().getString(R.string.multi_send_num), number));
        radioButton.setTextColor(getResources().getColor(R.color.gift_send_gold));
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gift_multi_num));
        radioButton.setGravity(Gravity.CENTER);
        mMultiSendNumGroup.addView(radioButton);

        // Checking a button turns its text black, reports the number and stops the countdown.
        // Unchecking it restores the gold text.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R.color.black));

                    if (mMultiSendGiftListener != null) {
                        mMultiSendGiftListener.onMultiNumberSelected(mCurrentGiftItem, number);
                    }
                    mCountDownClickView.stop();
                } else {
                    buttonView.setTextColor(getResources().getColor(R.color.gift_send_gold));
                }
            }
        });
    }

    /**
     * Receives the gift and count when the send button is clicked.
     */
    interface SendGiftListener {
        void onSendGift(GiftItem giftItem, int count);
    }

    /**
     * onMultiSendGift fires on continue-send taps; onMultiNumberSelected fires when a count button
     * becomes checked.
     */
    interface MultiSendGiftListener {
        void onMultiSendGift(GiftItem giftItem);

        void onMultiNumberSelected(GiftItem giftItem, int number);
    }

    interface ClickGiftListener {
        void onClickGift(GiftItem giftItem);
    }

    /**
     * Receives the gift behind a red-packet tap forwarded from a gift adapter.
     */
    interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }

}
