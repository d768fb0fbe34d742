/*
 * Hosts a paged gift picker: init inflates the subclass layout, finds the dot strip, pager, send
 * button and balance text by fixed ids, then hands off to initViews. initGiftItems must run first,
 * because it caches the gifts, fills mGiftSelectFragments eight gifts per page and creates the
 * adapter that shares that list. addGiftItems later fills the last page's free slots and appends
 * pages through that same adapter. A gift click stores the item, sets the send button's enabled
 * state from the item's selected flag and passes the item to every registered select listener.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ListUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.view.adapter.GiftPagerAdapter;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiftSendView extends FrameLayout implements View.OnClickListener, OnGiftClickListener {
    protected static final String TAG = BaseGiftSendView.class.getSimpleName();

    //底部原点容器
    protected LinearLayout mDotView;

    //礼物页面导航
    protected ViewPager mGiftViewPager;

    //上一个的dot位置
    protected int mPreDotPosition = 0;

    //本地礼物资源页面
    protected List<GiftSelectFragment> mGiftSelectFragments = new ArrayList<>();

    //Adapter
    protected GiftPagerAdapter mPagerAdapter;

    //礼物选中监听列表
    protected List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();

    //发送礼物按钮
    protected Button mSendGiftBtn;

    /**
     * Receives the balance given to setDiamond, shown as a plain decimal number.
     */
    protected TextView mMyDiamondCount;

    /**
     * Set only by onGiftClick; updateSendButton dereferences it, so it must be non-null before
     * that method runs.
     */
    protected GiftItem mCurrentGiftItem;

    /**
     * Kept by the attach and detach callbacks and read through attached().
     */
    private boolean mIsAttached = false;

    public BaseGiftSendView(Context context) {
        super(context);
        // obtainAttributes runs before init so that an override can read XML attributes before the
        // layout is inflated and initViews runs; attrs is null for this code-only constructor.
        obtainAttributes(context, null);
        init();
    }

    public BaseGiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context, attrs);
        init();
    }

    public BaseGiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseGiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttributes(context, attrs);
        init();
    }

    /**
     * Empty hook; attrs may be null.
     */
    protected void obtainAttributes(Context context, AttributeSet attrs) {

    }

    protected abstract void initViews();

    /**
     * The layout must contain gift_dot_view, live_gift_viewpager, btn_send_gift and
     * text_view_left_diamond, because init casts and uses each one without a null check.
     */
    protected abstract @LayoutRes int getLayoutRes();

    /**
     * addDotView enables the dot of the current page and disables the rest, so this drawable needs
     * to look different by enabled state for the current page to show.
     */
    protected abstract @DrawableRes int getDotViewDrawable();

    @Override
    public void onGiftClick(GiftItem giftItem) {
        // The item is stored first because updateSendButton reads the field rather than the
        // argument.
        mCurrentGiftItem = giftItem;
        updateSendButton();
        updateSelectState(giftItem);
    }

    /**
     * Final so that no subclass can skip notifying; listeners are called in the order they were
     * added.
     */
    protected final void updateSelectState(GiftItem giftItem) {
        for (OnGiftSelectListener listener : mGiftSelectListeners) {
            listener.onGiftSelect(giftItem);
        }
    }

    protected void updateSendButton() {
        if (mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }

    /**
     * A null list does nothing. The fragment list is cleared before rebuilding so that repeated
     * calls don't stack pages, and a new adapter is created each time.
     */
    public void initGiftItems(List<GiftItem> giftItems, FragmentManager fragmentManager) {
        if (giftItems != null) {
            GiftRepository.cacheGifts(giftItems);
            mGiftSelectFragments.clear();
            setFragmentsData(giftItems);
            setViewPager(fragmentManager);
            LogUtil.d(TAG, "em_add_gift sendView init finished");
        }
    }

    /**
     * Needs an earlier initGiftItems that produced at least one page; otherwise it only logs. The
     * given list can be modified, because onNotEnoughSpace removes the items it places.
     */
    public void addGiftItems(List<GiftItem> giftItems) {
        int fragmentCount = mGiftSelectFragments.size();
        LogUtil.d(TAG, "em_add_gift " + fragmentCount + " fragments");
        if (fragmentCount > 0) {
            int lastPageIndex = fragmentCount - 1;
            add2CurrentPages(giftItems, lastPageIndex);
        } else {
            LogUtil.wtf(TAG, "em_add_gift can not reach here");
        }
    }

    public void setDiamond(int diamond) {
        mMyDiamondCount.setText(String.valueOf(diamond));
    }

    /**
     * Eight gifts per page. Example: the last page holds 5 and 2 are added, so 7 ≤ 8 and all go to
     * that page; if 6 are added, 11 > 8, so the work passes to onNotEnoughSpace.
     */
    private void add2CurrentPages(List<GiftItem> giftItems, int lastPageIndex) {
        GiftSelectFragment fragment = mGiftSelectFragments.get(lastPageIndex);
        int giftCountFromBackend = fragment.getItemCount();//本页后台礼物数量
        LogUtil.d(TAG, "em_add_gift last fragment has:" + giftCountFromBackend + " gifts");
        //每页最多8个礼物
        if (giftItems.size() + giftCountFromBackend <= 8){
            //本页能装下新添的礼物？
            LogUtil.d(TAG, "em_add_gift last page has space for all new added");
            fragment.setGifts(giftItems);
        } else {
            //本页不能装下
            onNotEnoughSpace(giftCountFromBackend, giftItems, fragment);
        }
    }

    /**
     * Example: the page holds 5 and 6 are added, so space is 3; the first three go to this page
     * and are removed from the list, and the other three make a new page. A page holding 8 or more
     * takes none.
     */
    private void onNotEnoughSpace(int giftCountFromBackend, List<GiftItem> giftItems, GiftSelectFragment fragment) {
        if (giftCountFromBackend < 8) {
            //不够但本页有空间，大于零的情况
            int space = 8 - giftCountFromBackend;//本页空间
            LogUtil.d(TAG, "em_add_gift last page has space:" + space);
            List<GiftItem> fitItems = new ArrayList<>(space);
            for (int i = 0; i < space; i++) {
                fitItems.add(giftItems.get(i));
            }
            fragment.setGifts(fitItems);
            // removeAll drops every element equal to one of the placed items, so an equal item
            // later in the list is removed as well.
            giftItems.removeAll(fitItems);
        } else {
            LogUtil.d(TAG, "em_add_gift last page has no space");
        }
        createNewPage(giftItems);//有剩大于零的和等于零的情况
    }

    /**
     * setGiftItemFragments has to add the new pages to mGiftSelectFragments, since the adapter is
     * then handed that same list; the dots are then rebuilt to match the new page count.
     */
    private void createNewPage(List<GiftItem> giftItems) {
        setFragmentsData(giftItems);
        mPagerAdapter.setFragments(mGiftSelectFragments);
        addDotView();
    }

    /**
     * The page size of 8 matches the limit used in add2CurrentPages.
     */
    protected void setFragmentsData(List<GiftItem> giftItems) {
        List<List<GiftItem>> giftItemList = ListUtil.divideList(giftItems, 8);
        LogUtil.d(TAG, "divideList gift list size:" + giftItems.size() + " into:" + giftItemList.size() + " sub lists");
        setGiftItemFragments(giftItemList);
    }

    private void setViewPager(FragmentManager fragmentManager) {
        // The adapter gets the live fragment list, so later changes to it reach the adapter
        // through setFragments.
        mPagerAdapter = new GiftPagerAdapter(fragmentManager, mGiftSelectFragments);
        mGiftViewPager.setAdapter(mPagerAdapter);
        addDotView();
    }

    protected abstract void setGiftItemFragments(List<List<GiftItem>> giftItemList);

    protected void addDotView() {
        //设置dot底部原点容器
        if (mGiftSelectFragments != null && mGiftSelectFragments.size() > 0) {
            mDotView.removeAllViews();
            if (mGiftSelectFragments.size() > 1) {
                for (int i = 0; i < mGiftSelectFragments.size(); i++) {
                    View view = new View(getContext());
                    view.setBackgroundResource(getDotViewDrawable());
                    // Converts 6 dp to pixels for the display's density; for example, a density of
                    // 2.0 gives a 12 px square with a 12 px right gap.
                    int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    layoutParams.rightMargin = size;
                    view.setEnabled(false);
                    view.setLayoutParams(layoutParams);
                    mDotView.addView(view);
                }
                // The first dot is marked current no matter which page the pager is showing.
                mDotView.getChildAt(0).setEnabled(true);
            }
            mDotView.requestLayout();
            mDotView.invalidate();
        }

        //设置ViewPager滑动监听
        mGiftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if (mGiftSelectFragments.size() > 0) {
                    // The modulo keeps the index within the page count; with 3 pages, position 4
                    // maps to dot 1. The null checks cover a single page, where no dots exist.
                    int dotPosition = position % mGiftSelectFragments.size();

                    if (mDotView.getChildAt(mPreDotPosition) != null) {
                        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
                    }
                    if (mDotView.getChildAt(dotPosition) != null) {
                        mDotView.getChildAt(dotPosition).setEnabled(true);
                    }
                    // Stored so that the next page change disables this dot.
                    mPreDotPosition = dotPosition;
                }
            }
        });
    }

    private void init() {
        // Attaching the inflated children to this view lets the findViewById calls below find
        // them.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        mDotView = (LinearLayout)findViewById(R.id.gift_dot_view);
        mGiftViewPager = (ViewPager)findViewById(R.id.live_gift_viewpager);
        mSendGiftBtn= (Button)findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);
        mMyDiamondCount = (TextView)findViewById(R.id.text_view_left_diamond);
        // This runs inside the superclass constructor, so field initializers in a subclass have
        // not yet run when initViews is called.
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    protected final boolean attached() {
        return mIsAttached;
    }

    /**
     * Final helper that opens the recharge screen from this view's context.
     */
    protected final void onRechargeClicked() {
        Navigator.toRecharge(getContext());
    }


}
