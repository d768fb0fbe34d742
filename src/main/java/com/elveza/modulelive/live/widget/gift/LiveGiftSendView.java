/*
 * Shows the live-room gift panel on top of a base gift-sending view. Each page of gifts is a
 * GiftSelectView built on a GiftAdapter inside a ViewPager. Gift taps come back through
 * onGiftClick, which tells the click listener, lets the base class handle the tap, then shows or
 * hides the multiplier row and the full-preview button. Sending passes the checked multiplier
 * button's id as the count. A countdown view takes the send button's place for repeat sends. The
 * view registers with EventBus in its constructor to follow download events, and only recycle
 * unregisters it.
 */
package com.elveza.modulelive.live.widget.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.GiftDownloadEvent;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.live.ui.TypefaceUtil;
import com.elveza.modulebase.widget.OnGiftClickListener;
import com.elveza.modulebase.widget.gift.BaseGiftSendView;
import com.elveza.modulebase.widget.gift.GiftSelectView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.adapter.GiftAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the countdown-end callback so it can bring the send button back, and the red-packet
 * callback so the adapters can forward red-packet taps here.
 */
public class LiveGiftSendView extends BaseGiftSendView implements CountDownClickView.CountdownEndListener, OnRedPacketClickListener {
    /**
     * The long margin is used when the progress wheel shows beside the preview button (downloading
     * or previewing); the short one is used for the enabled "preview" state.
     */
    private static final int LONG_LEFT_MARGIN = DensityUtil.dip2px(25f);
    private static final int SHORT_LEFT_MARGIN = DensityUtil.dip2px(10f);

    /**
     * Inflated lazily from a ViewStub, so it stays null until a non-empty multiplier list arrives;
     * every use checks it or the group for null first.
     */
    private View mMultiSendNumLayout;
    private RadioGroup mMultiSendNumGroup;
    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;
    private ClickGiftFullPreviewListener mClickGiftFullPreviewListener;
    /**
     * Set by the first gift tap; continue-send taps do nothing until it is true.
     */
    private boolean mIsGiftSendBtnClick = false;
    private TextView mFullPreviewBtn;
    private ProgressWheel mProgressWheel;
    /**
     * The full-preview button is only offered while this is true.
     */
    private boolean mIsPort = true;
    private CountDownClickView mCountDownClickView;

    public LiveGiftSendView(Context context) {
        super(context);
        // Needed for onGiftDownloadEvent to receive events; recycle is the matching unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void recycle() {
        super.recycle();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send;
    }

    @Override
    protected void initViews() {
        mDotView = findViewById(R.id.gift_dot_view);
        mGiftViewPager = findViewById(R.id.live_gift_viewpager);
        mMyShellStatic = findViewById(R.id.static_shell);
        LinearLayout rechargeButton = findViewById(R.id.static_text_buy);
        rechargeButton.setOnClickListener(this);
        TypefaceUtil.TYPE_FACE.setTypefaceSimHei((TextView) findViewById(R.id.buy_arrow));

        mFullPreviewBtn = (TextView) findViewById(R.id.full_preview_btn);
        mFullPreviewBtn.setOnClickListener(this);
        mProgressWheel = findViewById(R.id.send_view_progress_wheel);

        // The countdown view also serves as the continue-send button, so this class gets both its
        // clicks and its end callback.
        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        mCountDownClickView.setCountDownEndListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send_gift) {
            onSendClicked();
        } else if(v.getId() == R.id.static_text_buy) {
            onRechargeClicked();
        } else if(v.getId() == R.id.btn_continue_send) {
            onContinueSendClicked();
        } else if (v.getId() == R.id.full_preview_btn) {
            onFullPreview();
        }
    }

    @Override
    public void onGiftClick(GiftItem item) {
        // Lets onContinueSendClicked act from now on.
        mIsGiftSendBtnClick = true;
        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(item);
        }
        super.onGiftClick(item);

        // Both helpers read item.isSelected(), so they run after the base class has handled the
        // tap.
        showMultiNumbersIfNeed(item);
        showFullPreviewBtnIfNeed(item);
    }

    @Override
    protected void setGiftItemViews(List<List<GiftItem>> lists) {
        // Builds one adapter and one GiftSelectView per page list, and adds the same view to both
        // the page list and the selection-listener list.
        for (List<GiftItem> giftItemList : lists) {
            GiftAdapter adapter = createGiftAdapter(giftItemList);
            adapter.setClickListener((OnGiftClickListener) this);
            adapter.setRedPacketClickListener((OnRedPacketClickListener) this);

            GiftSelectView giftSelectView = createGiftSelectView(adapter);
            mGiftSelectViews.add(giftSelectView);
            mGiftSelectListeners.add(giftSelectView);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        return R.drawable.dot_bg_selector;
    }

    @Override
    protected void updateSendButton() {
        // Stops any running continue-send countdown before the base class refreshes the send
        // button.
        mCountDownClickView.stop();
        super.updateSendButton();
    }

    @Override
    public void onTimeEnd() {
        // Countdown over: shows the normal send button again, which enableMultiSendBtn had hidden.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem giftItem) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(giftItem);
        }
    }

    protected GiftSelectView createGiftSelectView(GiftAdapter adapter) {
        GiftSelectView giftSelectView = new GiftSelectView(getContext());
        giftSelectView.init(adapter);
        return giftSelectView;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> giftItemList) {
        return new GiftAdapter(giftItemList);
    }

    /**
     * 设置倍数view
     */
    public void setMultiSendView(List<Integer> data) {
        // A null or empty list leaves the row uninflated, so the send count stays 1.
        if (data == null || data.size() == 0) {
            return;
        }
        initNumberViews();
        addMultiNumberViews(data);
    }

    /**
     * 设置横竖屏,用于全屏预览判断
     */
    public void setPortOrLand(boolean isPort) {
        mIsPort = isPort;
    }

    public void clearData() {
        LogUtil.d(TAG, "em_gift clear send view data");
        // The pager adapter is notified after the pages are cleared, so it drops its old pages.
        mGiftSelectViews.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        mGiftSelectListeners.clear();
    }

    public void resetData(List<GiftItem> items, List<Integer> multiList) {
        // Rebuilds the pages first, then the multiplier buttons.
        resetFragments(items);
        resetMultiSendView(multiList);
    }

    public void enableMultiSendBtn() {
        // Replaces the send button with the countdown view for the current gift and starts
        // counting; onTimeEnd reverses this.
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

    public void setFullPreviewLoading() {
        // Records in the gift database that this gift now has a preview.
        GiftDao.updateHasPreview(mCurrentGiftItem.getGiftNo(), true);
        ViewGroup viewGroup = (ViewGroup) mFullPreviewBtn.getParent();
        Transition transition = new ChangeBounds();
        // Animates the preview button's bounds as its margin grows from short to long.
        TransitionManager.beginDelayedTransition(viewGroup, transition);

        // Disabled "previewing" text, long margin, spinner showing.
        setFullPreviewBtnStatus(false, getContext().getString(R.string.previewing), LONG_LEFT_MARGIN, true);
    }

    public void setFullPreviewFinish() {
        mProgressWheel.setVisibility(GONE);
        mFullPreviewBtn.setVisibility(GONE);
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

    public void setClickGiftFullPreviewLisener(ClickGiftFullPreviewListener listener) {
        mClickGiftFullPreviewListener = listener;
    }

    void clearMultiSelect() {
        if (mMultiSendNumGroup != null) {
            // Posted so the clear runs later on the UI thread, and only if the view is still
            // attached by then.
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

    private void resetMultiSendView(List<Integer> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // On the first call the stub is inflated. After that the row is reused: it is hidden, its
        // selection cleared and its buttons replaced.
        if (mMultiSendNumLayout == null) {
            setMultiSendView(data);
        } else {
            mMultiSendNumLayout.setVisibility(GONE);
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumGroup.removeAllViews();
            addMultiNumberViews(data);
        }
    }

    private void resetFragments(List<GiftItem> items) {
        // Pages are rebuilt from the new items, handed to the pager adapter, then the pager
        // returns to page 0 and the dots are rebuilt.
        setViewsData(items);
        LogUtil.d(TAG, "em_gift view data:"+ JsonUtil.toJson(items));
        mPagerAdapter.setGiftSelectViews(mGiftSelectViews);
        resetViewPagerSelection();
        addDotView();
    }

    private void resetViewPagerSelection() {
        mGiftViewPager.setCurrentItem(0);
        // Keeps the dot indicator's previous position in step with page 0.
        mPreDotPosition = 0;
    }

    private void showMultiNumbersIfNeed(GiftItem item) {
        // The row is shown only for a selected gift that supports multiples. Clearing the check
        // resets the count to 1 for each newly picked gift.
        if (item.isSupportMulti() && mMultiSendNumLayout != null && item.isSelected()) {
                mMultiSendNumGroup.clearCheck();
                mMultiSendNumLayout.setVisibility(VISIBLE);
        } else if (mMultiSendNumLayout != null) {
            mMultiSendNumLayout.setVisibility(GONE);
        }
    }

    private void showFullPreviewBtnIfNeed(GiftItem item) {
        // Three cases apply to a selected full-preview gift in portrait. If it is downloaded and
        // not yet previewed, the button is enabled with a short margin and no spinner. If it is
        // not yet downloaded, the button is disabled with "downloading", a long margin and a
        // spinner. Any other case hides both. For example, a downloaded gift that has already been
        // previewed, or any gift in landscape, hides them.
        if (item.isFullPreview() && item.isSelected() && mIsPort && !item.isHasPreview() && item.isDownloadSucceed()) {
            setFullPreviewBtnStatus(true, getContext().getString(R.string.preview), SHORT_LEFT_MARGIN, false);
        } else if (item.isFullPreview() && item.isSelected() && mIsPort && !item.isDownloadSucceed()) {
                setFullPreviewBtnStatus(false, getContext().getString(R.string.downloading), LONG_LEFT_MARGIN, true);
        } else {
            mProgressWheel.setVisibility(GONE);
            mFullPreviewBtn.setVisibility(GONE);
        }
    }

    private void setFullPreviewBtnStatus(boolean enable, String text, int leftMargin, boolean isShowProgress) {
        mFullPreviewBtn.setEnabled(enable);
        mFullPreviewBtn.setText(text);
        mFullPreviewBtn.setVisibility(VISIBLE);

        // Assumes the button sits in a RelativeLayout; margins are the only way its position is
        // changed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFullPreviewBtn.getLayoutParams();
        params.setMargins(leftMargin, 0, 0, 0);
        mFullPreviewBtn.setLayoutParams(params);

        if (isShowProgress) {
            mProgressWheel.spin();
            mProgressWheel.setVisibility(VISIBLE);
        } else {
            mProgressWheel.setVisibility(GONE);
        }
    }

    private void addMultiNumberViews(List<Integer> data) {
        // Each button gets a trailing margin except the last. With three values, the first two get
        // the margin and the third gets none.
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Integer num = data.get(i);
            boolean isLast = i == size - 1;
            addMultiNumberView(num, createLp(isLast));
        }
    }


    private void initNumberViews() {
        ViewStub stub = findViewById(R.id.multi_send_num_stub);
        View root = stub.inflate();
        mMultiSendNumLayout = root.findViewById(R.id.multi_send_num_root);
        mMultiSendNumLayout.setVisibility(GONE);
        mMultiSendNumGroup = root.findViewById(R.id.multi_send_num_group);
    }

    private RadioGroup.LayoutParams createLp(boolean isLast) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, getResources()
                .getDimensionPixelSize(R.dimen.gift_send_view_multi_num_height));
        if (isLast) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_margin), 0);
        }
        return lp;
    }

    private void addMultiNumberView(final Integer num, RadioGroup.LayoutParams lp) {
        RadioButton view = new SendNumberButton(getContext());
        view.setLayoutParams(lp);
        view.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_width));
        int paddingX = getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_padding);
        view.setPadding(paddingX, 0, paddingX, 0);
        // An empty StateListDrawable removes the radio circle, so only the text and background
        // show.
        view.setButtonDrawable(new StateListDrawable());
        // The id is the multiplier itself, so getCheckedRadioButtonId returns the count to send.
        // The button for 10 has id 10.
        view.setId(num);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        Typeface typeface = view.getTypeface();
        view.setTypeface(typeface, Typeface.ITALIC);
        // Fills the multiplier into the string resource, such as a button for 5.
        view.setText(String.format(getResources().getString(R.string.multi_send_num), num));
        view.setTextColor(getResources().getColor(R.color.gift_send_gold));
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gift_multi_num));
        view.setGravity(Gravity.CENTER);
        mMultiSendNumGroup.addView(view);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked button turns black, reports the current gift and multiplier, and stops
                // the countdown. An unchecked one goes back to gold.
                if (isChecked) {
                    buttonView.setTextColor(getResources().getColor(R.color.black));
                    if (mMultiSendGiftListener != null) {
                        mMultiSendGiftListener.onMultiNumberSelected(mCurrentGiftItem, num);
                    }
                    mCountDownClickView.stop();
                } else {
                    buttonView.setTextColor(getResources().getColor(R.color.gift_send_gold));
                }
            }
        });
    }

    private void onSendClicked() {
        // Blocks repeat taps on the send button for 1000 ms.
        ClickUtil.preventRepeatClick(mSendGiftBtn, 1000);
        if (mSendGiftListener != null) {
            // The count defaults to 1. If nothing is checked, getCheckedRadioButtonId returns -1
            // and the count falls back to 1. If "10" is checked, the count is 10.
            int check = 1;
            if (mMultiSendNumGroup != null) {
                check = mMultiSendNumGroup.getCheckedRadioButtonId();
                if (check > 0) {
                    LogUtil.d("em_multi_send count:" + check);
                } else {
                    check = 1;
                }
            }
            mSendGiftListener.onSendGift(mCurrentGiftItem, check);
        }
    }

    private void onContinueSendClicked() {
        // Allows fast repeat taps with only a 50 ms guard.
        ClickUtil.preventRepeatClick(mCountDownClickView, 50);
        // Acts only after a gift tap while countdown mode is active. Each tap restarts the
        // countdown and sends once more.
        if (mIsGiftSendBtnClick && mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
            if (mMultiSendGiftListener != null) {
                mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
            }
        }
    }

    private void onFullPreview() {
        if (mClickGiftFullPreviewListener != null) {
            // The loading state is set only when a listener exists, and before it is called.
            setFullPreviewLoading();
            mClickGiftFullPreviewListener.onClickGiftFullPreview(mCurrentGiftItem);
        }
    }


    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDownloadEvent(GiftDownloadEvent event) {
        int giftId = event.getGiftNo();
        // Events for gifts other than the currently selected one are ignored.
        if (mCurrentGiftItem != null && mCurrentGiftItem.getGiftNo() == giftId) {
            switch (event.getState()) {
                // For state 1 the preview button becomes enabled under the same conditions as
                // showFullPreviewBtnIfNeed, without the download check; other states change
                // nothing.
                case 1:
                    if (mCurrentGiftItem.isFullPreview() && mCurrentGiftItem.isSelected() && mIsPort && !mCurrentGiftItem.isHasPreview()) {
                        setFullPreviewBtnStatus(true, getContext().getString(R.string.preview), SHORT_LEFT_MARGIN, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The count is the checked multiplier, or 1 when none is checked or there is no multiplier
     * row.
     */
    interface SendGiftListener {
        void onSendGift(GiftItem item, int count);
    }


    /**
     * onMultiSendGift fires for each continue-send tap; onMultiNumberSelected fires when a
     * multiplier button becomes checked.
     */
    interface MultiSendGiftListener {
        void onMultiSendGift(GiftItem item);

        void onMultiNumberSelected(GiftItem item, int num);
    }

    /**
     * Called before the base class handles the gift tap.
     */
    interface ClickGiftListener {
        void onClickGift(GiftItem item);
    }

    /**
     * Receives red-packet taps forwarded from the page adapters.
     */
    interface ClickRedPacketListener {
        void onRedPacket(GiftItem item);
    }

    /**
     * Called after the button has been switched to its previewing state.
     */
    interface ClickGiftFullPreviewListener {
        void onClickGiftFullPreview(GiftItem item);
    }

}
