/*
 * Gift picker panel: it inflates a layout holding a paged gift grid, a page-dot indicator, the
 * diamond balance, a send button and a CountDownClickView used for repeat sending. setChannelData
 * or setPrivateMessageData splits the gift list into pages, builds one GiftSelectFragment per page
 * and installs them in the ViewPager with matching dots. Taps from the page adapters arrive
 * through onGiftClick, which records the current gift, updates the send button and relays the
 * selection to every page fragment. Button clicks are forwarded to listeners set by the owner; the
 * send button stays hidden while repeat sending is on and reappears in onTimeEnd.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ListPartitioner;
import com.elveza.emlive.R;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.gift.GiftItemRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.adapter.GiftAdapter;
import com.elveza.emlive.view.adapter.GiftPagerAdapter;
import com.elveza.emlive.view.adapter.PrivateMessageGiftAdapter;
import com.elveza.emlive.view.component.CountDownClickView;
import com.elveza.emlive.view.component.OnGiftClickListener;
import com.elveza.emlive.view.component.OnGiftSelectListener;
import com.elveza.emlive.view.fragment.GiftSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftSendView extends FrameLayout implements View.OnClickListener, CountDownClickView.CountdownEndListener, OnGiftClickListener, OnRedPacketClickListener {
    private static final String TAG = GiftSendView.class.getSimpleName();

    /**
     * Selects which page builder setAdapter uses.
     */
    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_PRIVATE_MESSAGE = 1;

    private CountDownClickView mCountDownClickView;
    private LinearLayout mDotView;
    private ViewPager mGiftViewPager;
    private Button mSendGiftBtn;
    private TextView mMyDiamondCount;
    private TextView mStaticBuyView;
    /**
     * Index of the dot currently enabled, so the page listener can disable it on the next page
     * change.
     */
    private int mPreDotPosition = 0;
    private List<GiftSelectFragment> mGiftSelectFragments;
    private int mStaticBuyColor;
    private int mDiamondCountColor;
    private int mDotDrawable;
    /**
     * Every page fragment is added here as it is built, so a gift selection reaches all pages, not
     * only the one showing.
     */
    private List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();
    private GiftItem mCurrentGiftItem;
    /**
     * Set by the first gift tap; until then clicks on the continue-send view are ignored.
     */
    private boolean mIsGiftSendBtnClick = false;

    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;

    public GiftSendView(Context context) {
        super(context);
        // Attributes are read before init because init applies the stored colors to the inflated
        // views.
        obtainAttributes(context, null);
        init();
    }

    public GiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context, attrs);
        init();
    }

    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttributes(context, attrs);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_gift) {
            if (mSendGiftListener != null) {
                mSendGiftListener.onSendGift(mCurrentGiftItem);
            }
        } else if (v.getId() == R.id.gift_next) {
            IntentRouter.openGiftNext(getContext());
        } else if (v.getId() == R.id.btn_continue_send) {
            // Repeat clicks only count while repeat mode is on, which enableMultiSendBtn marks by
            // hiding the send button; each accepted click restarts the countdown before the
            // listener is notified.
            if (mIsGiftSendBtnClick && mSendGiftBtn.getVisibility() == View.INVISIBLE) {
                mCountDownClickView.start();
                if (mMultiSendGiftListener != null) {
                    mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
                }
            }
        }
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        mIsGiftSendBtnClick = true;

        // The click listener sees the new gift before mCurrentGiftItem changes; updateSendButton
        // then stops any running countdown left from the previous gift.
        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }
        mCurrentGiftItem = giftItem;
        updateSendButton();
        for (OnGiftSelectListener giftSelectListener : mGiftSelectListeners) {
            giftSelectListener.onGiftSelect(giftItem);
        }
    }

    @Override
    public void onTimeEnd() {
        // Called when the countdown ends; once the send button is visible again, onClick ignores
        // further continue-send clicks.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem giftItem) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(giftItem);
        }
    }

    /**
     * Overridable layout; it is called from init during construction, so an override must not rely
     * on subclass fields.
     */
    protected int getLayoutRes() {
        return R.layout.view_gift_send;
    }

    public void setDiamondCountColor(int diamondCountColor) {
        mDiamondCountColor = diamondCountColor;
        mMyDiamondCount.setTextColor(mDiamondCountColor);
    }

    public void setDotDrawable(@DrawableRes int dotDrawableRes) {
        // Only stored; dots already on screen keep their drawable until the next data set rebuilds
        // them.
        mDotDrawable = dotDrawableRes;
    }

    /**
     * 更新静态购买文案颜色
     */
    public void setStaticBuyColor(int staticBuyColor) {
        mStaticBuyColor = staticBuyColor;
        mStaticBuyView.setTextColor(mStaticBuyColor);
    }

    /**
     * 设置私信礼物数据
     *
     * @param giftItems       礼物数据
     * @param fragmentManager 用于加载 fragment
     */
    public void setPrivateMessageData(List<GiftItem> giftItems, FragmentManager fragmentManager) {
        setAdapter(giftItems, fragmentManager, TYPE_PRIVATE_MESSAGE);
    }

    /**
     * 设置直播礼物数据
     *
     * @param giftItems       礼物数据
     * @param fragmentManager 用于加载 fragment
     */
    public void setChannelData(List<GiftItem> giftItems, FragmentManager fragmentManager) {
        setAdapter(giftItems, fragmentManager, TYPE_CHANNEL);
    }

    /**
     * 初始化剩余钻石数量
     *
     * @param diamondCount 钻石数量
     */
    public void initDiamond(int diamondCount) {
        // Display only; unlike updateDiamond it does not write the stored user.
        mMyDiamondCount.setText(String.valueOf(diamondCount));
    }

    /**
     * 更新剩余钻石数量
     *
     * @param diamondCount 钻石数量
     */
    public void updateDiamond(int diamondCount) {
        User user = UserManager.getUser();
        if (null != user) {
            // Persists the new balance on the logged-in user, if there is one, before showing it.
            user.setCoin(diamondCount);
            UserManager.saveUser();
        }
        mMyDiamondCount.setText(String.valueOf(diamondCount));
    }

    public void enableMultiSendBtn() {
        // Hiding the send button switches on repeat mode; the countdown view is given the current
        // gift and started.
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

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        mSendGiftListener = sendGiftListener;
    }

    public void setMultiSendGiftListener(MultiSendGiftListener multiSendGiftListener) {
        mMultiSendGiftListener = multiSendGiftListener;
    }

    public void setClickGiftListener(ClickGiftListener clickGiftListener) {
        mClickGiftListener = clickGiftListener;
    }

    public void setClickRedPacketListener(ClickRedPacketListener clickRedPacketListener) {
        mClickRedPacketListener = clickRedPacketListener;
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        // Null attrs are accepted here, in which case every value falls back to its default: white
        // for both colors and dot_bg_selector for the dots.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftSendView);
        mStaticBuyColor = typedArray.getColor(R.styleable.GiftSendView_staticBuyTextColor, Color.WHITE);
        mDiamondCountColor = typedArray.getColor(R.styleable.GiftSendView_diamondCountColor, Color.WHITE);
        mDotDrawable = typedArray.getResourceId(R.styleable.GiftSendView_dotDrawable, R.drawable.dot_bg_selector);
        // The TypedArray has to be recycled once the values are read.
        typedArray.recycle();
    }

    private void init() {
        // Inflates with this view as the attached parent, so the findViewById calls below resolve
        // inside this layout.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        mDotView = (LinearLayout) findViewById(R.id.gift_dot_view);
        mGiftViewPager = (ViewPager) findViewById(R.id.live_gift_viewpager);

        mSendGiftBtn = (Button) findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);

        mMyDiamondCount = (TextView) findViewById(R.id.text_view_left_diamond);
        mMyDiamondCount.setTextColor(mDiamondCountColor);

        RelativeLayout nextButton = (RelativeLayout) findViewById(R.id.gift_next);
        nextButton.setOnClickListener(this);

        mStaticBuyView = (TextView) findViewById(R.id.static_text_buy);
        mStaticBuyView.setTextColor(mStaticBuyColor);
        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        // The continue-send view reports clicks to onClick and countdown end to onTimeEnd.
        mCountDownClickView.setCountDownEndListener(this);
    }

    /**
     * 设置数据适配器
     *
     * @param giftItems       礼物数据
     * @param fragmentManager fragmentManager
     * @param type            类型
     */
    private void setAdapter(List<GiftItem> giftItems, FragmentManager fragmentManager, int type) {
        // The full list is also stored in GiftItemRepository before it is paged.
        GiftItemRepository.updateGiftList(giftItems);
        // ListPartitioner splits the list with 8 as its size argument; each resulting sub-list
        // becomes one page.
        List<List<GiftItem>> subLists = ListPartitioner.divideList(giftItems, 8);
        LogUtil.d(TAG, "divideList gift list size:" + giftItems.size() + " into:" + subLists.size() + " sub lists");
        // Replaced on every call, so the pager only shows the latest data set.
        mGiftSelectFragments = new ArrayList<>(subLists.size());
        switch (type) {
            case TYPE_CHANNEL:
                setChannelFragments(subLists);
                break;
            case TYPE_PRIVATE_MESSAGE:
                setPrivateMessageFragments(subLists);
                break;
            // Any other type leaves the fragment list empty, so the pager gets no pages.
            default:
        }
        setViewPager(fragmentManager);
    }

    private void setChannelFragments(List<List<GiftItem>> subLists) {
        for (List<GiftItem> giftItemList : subLists) {
            GiftAdapter giftAdapter = createGiftAdapter(giftItemList);
            // The casts choose which listener interface this view is registered as; red-packet
            // taps go to onRedPacketClick.
            giftAdapter.setOnGiftClickListener((OnGiftClickListener) this);
            giftAdapter.setOnRedPacketClickListener((OnRedPacketClickListener) this);
            GiftSelectFragment giftSelectFragment = createGiftSelectFragment(giftAdapter);

            mGiftSelectFragments.add(giftSelectFragment);
            mGiftSelectListeners.add(giftSelectFragment);
        }
    }

    /**
     * Overridden by LandGiftSendView; only channel pages are built through this and
     * createGiftAdapter.
     */
    protected GiftSelectFragment createGiftSelectFragment(GiftAdapter giftAdapter) {
        GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
        giftSelectFragment.setAdapter(giftAdapter);
        return giftSelectFragment;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> giftItemList) {
        return new GiftAdapter(getContext(), giftItemList);
    }

    /**
     * Private-message pages use fixed adapter and fragment classes, so subclass overrides do not
     * apply here, and no red-packet listener is set.
     */
    private void setPrivateMessageFragments(List<List<GiftItem>> subLists) {
        for (List<GiftItem> subList : subLists) {
            PrivateMessageGiftAdapter giftAdapter = new PrivateMessageGiftAdapter(getContext(), subList);
            giftAdapter.setOnGiftClickListener(this);
            GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
            giftSelectFragment.setAdapter(giftAdapter);

            mGiftSelectFragments.add(giftSelectFragment);
            mGiftSelectListeners.add(giftSelectFragment);
        }
    }

    private void setViewPager(FragmentManager fragmentManager) {
        GiftPagerAdapter giftPagerAdapter = new GiftPagerAdapter(fragmentManager, mGiftSelectFragments);
        mGiftViewPager.setAdapter(giftPagerAdapter);
        addDotView();
    }

    private void addDotView() {
        // With no pages nothing is cleared or drawn; a single page ends up with no dots because
        // the old ones are removed and none are added.
        if (null != mGiftSelectFragments && mGiftSelectFragments.size() > 0) {
            mDotView.removeAllViews();
            if (mGiftSelectFragments.size() > 1) {
                for (int i = 0; i < mGiftSelectFragments.size(); i++) {
                    View view = new View(getContext());
                    view.setBackgroundResource(mDotDrawable);
                    LinearLayout.LayoutParams params;
                    // Dot size is 6dp converted to pixels; the same value is used as the right
                    // margin, so dots sit one dot-width apart.
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            6, getResources().getDisplayMetrics());
                    params = new LinearLayout.LayoutParams(width, width);
                    params.rightMargin = width;
                    view.setEnabled(false);
                    view.setLayoutParams(params);
                    mDotView.addView(view);
                }
                // The first dot starts as the enabled one.
                mDotView.getChildAt(0).setEnabled(true);
            }
            mDotView.requestLayout();
            mDotView.invalidate();
        }
        // A new listener is added on each call; it moves the enabled state from the previous dot
        // to the dot of the selected page.
        mGiftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mGiftSelectFragments.size() > 0) {
                    // The modulo keeps the index within the page count, e.g. position 4 with 3
                    // pages enables dot 1; getChildAt gives null for a missing dot, as with a
                    // single page, hence the checks.
                    int dotPosition = position % mGiftSelectFragments.size();
                    if (mDotView.getChildAt(mPreDotPosition) != null) {
                        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
                    }
                    if (mDotView.getChildAt(dotPosition) != null) {
                        mDotView.getChildAt(dotPosition).setEnabled(true);
                    }
                    mPreDotPosition = dotPosition;
                }
            }
        });
    }

    private void updateSendButton() {
        mCountDownClickView.stop();
        // The send button is enabled only when the gift item reports itself selected.
        if (mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }

    public interface SendGiftListener {
        /**
         * Receives the current gift when the send button is tapped; it is null if no gift has been
         * tapped yet.
         */
        void onSendGift(GiftItem giftItem);
    }

    public interface MultiSendGiftListener {
        /**
         * Called for each continue-send click accepted while repeat mode is on.
         */
        void onMultiSendGift(GiftItem giftItem);
    }

    public interface ClickGiftListener {
        void onClickGift(GiftItem giftItem);
    }

    public interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }
}
