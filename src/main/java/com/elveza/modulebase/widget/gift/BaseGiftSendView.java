/*
 * Gift picker panel that splits gifts into pages of eight, each a GiftSelectView shown in a
 * ViewPager with a dot indicator. Subclasses supply the layout, dot drawable and page building,
 * and must set mGiftViewPager and mDotView in initViews, because initGiftItems and addDotView use
 * them. initGiftItems builds the pages and adapter and has to run before addGiftItems, which fills
 * the last page and creates new pages for the rest. A gift click stores the item, updates the send
 * button and passes the item to every registered select listener.
 */
package com.elveza.modulebase.widget.gift;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.R;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.live.view.adapter.GiftSelectPagerAdapter;
import com.elveza.modulebase.widget.OnGiftClickListener;
import com.elveza.modulebase.widget.OnGiftSelectListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiftSendView extends FrameLayout implements View.OnClickListener,
        OnGiftClickListener {

    protected static final String TAG = BaseGiftSendView.class.getSimpleName();

    protected TextView mMyShellCount;
    protected TextView mMyDiamondCount;
    protected Button mSendGiftBtn;
    protected View mShellDivider;

    // page indicator dot
    protected LinearLayout mDotView;
    /**
     * Index of the dot currently drawn as selected; initGiftItems resets it to 0 whenever pages
     * are rebuilt.
     */
    protected int mPreDotPosition = 0;

    protected ViewPager mGiftViewPager;
    protected ImageView mMyShellStatic;
    protected GiftItem mCurrentGiftItem;
    protected GiftSelectPagerAdapter mPagerAdapter;
    /**
     * One view per page, in page order; the pager adapter and dot indicator are built from this
     * list.
     */
    protected List<GiftSelectView> mGiftSelectViews = new ArrayList<>();
    protected List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();

    private boolean mIsAttached = false;

    /**
     * Fallback sizes. init replaces both from the dot radius dimension, and because field
     * initializers run before the constructor body, the dimension values stick.
     */
    private int mDotSizeNormal = DensityUtil.dp2px(6f);
    private int mDotWidthSelected = DensityUtil.dp2px(12f);

    public BaseGiftSendView(Context context) {
        super(context);
        // obtainAttributes and init can be overridden and run inside the constructor, before any
        // subclass field initializers.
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

    @RequiresApi(api = 21)
    public BaseGiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttributes(context, attrs);
        init();
    }

    protected void obtainAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
        updateSendButton();

        updateSelectState(giftItem);
    }

    protected final void onRechargeClicked() {
        AppNavigator.openPayFromContext(getContext());
    }

    protected final void updateSelectState(GiftItem giftItem) {
        for (OnGiftSelectListener listener : mGiftSelectListeners) {
            listener.onGiftSelect(giftItem);
        }
    }

    protected void updateSendButton() {
        // The button is enabled only when a gift has been clicked and that item reports itself
        // selected.
        if (mCurrentGiftItem != null && mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }

    public void addGiftItems(List<GiftItem> giftItems) {
        int count = mGiftSelectViews.size();
        LogUtil.d(TAG, "em_add_gift " + count + " fragments");

        // Needs at least one page from initGiftItems; with none, the new gifts are only logged and
        // dropped.
        if (count > 0) {
            int lastPageIdx = count - 1;
            add2CurrentPages(giftItems, lastPageIdx);

        } else {
            LogUtil.wtf(TAG, "em_add_gift can not reach here");
        }
    }

    private void add2CurrentPages(List<GiftItem> giftItems, int lastPageIdx) {
        GiftSelectView gsv = mGiftSelectViews.get(lastPageIdx);
        int count = gsv.getGiftCount();

        LogUtil.d(TAG, "em_add_gift last page has:" + count + " gifts");

        // Example: a last page with 6 gifts can take 2 more here; adding 3 goes on to
        // onNotEnoughSpace.
        if (giftItems.size() + count <= 8) {
            LogUtil.d(TAG, "em_add_gift last page has space for all new added");
            gsv.addData(giftItems);

        } else {
            onNotEnoughSpace(count, giftItems, gsv);
        }
    }

    private void onNotEnoughSpace(int count, List<GiftItem> giftItems, GiftSelectView gsv) {
        if (count < 8) {
            // Example: 6 on the page and 5 new gives space 2, so the first two go to the last page
            // and the remaining three form a new page.
            int space = 8 - count;
            LogUtil.d(TAG, "em_add_gift last page has space:" + space);
            List<GiftItem> head = new ArrayList<>(space);
            for (int i = 0; i < space; i++) {
                head.add(giftItems.get(i));
            }

            gsv.addData(head);
            // This changes the caller's list, which must therefore be modifiable. removeAll also
            // drops any later item equal to one already placed.
            giftItems.removeAll(head);

        } else {
            LogUtil.d(TAG, "em_add_gift last page has no space");
        }

        // When the page already holds eight, the fill step is skipped and all the new gifts go to
        // new pages.
        createNewPage(giftItems);
    }

    private void createNewPage(List<GiftItem> giftItems) {
        // mPagerAdapter must already exist from initGiftItems, and the dots are rebuilt for the
        // new page count.
        setViewsData(giftItems);
        mPagerAdapter.setGiftSelectViews(mGiftSelectViews);
        addDotView();
    }

    public void initGiftItems(List<GiftItem> giftItems) {
        if (giftItems == null) {
            return;
        }

        GiftDataCache.clearSelected(giftItems);
        // Old pages are dropped before rebuilding, so no page from an earlier list remains.
        mGiftSelectViews.clear();

        mPreDotPosition = 0;
        setViewsData(giftItems);

        setViewPager();

        LogUtil.d(TAG, "em_add_gift sendView init finished");
    }

    protected void setViewsData(List<GiftItem> giftItems) {
        // The size 8 matches the per-page limit checked when appending gifts.
        List<List<GiftItem>> subLists = ListUtils.partition(giftItems, 8);
        LogUtil.d(TAG, "divideList gift list size:" + giftItems.size()
                + " into:" + subLists.size() + " sub lists");

        setGiftItemViews(subLists);
    }

    /**
     * Subclasses turn each sublist into a page; the adapter and dots are then built from
     * mGiftSelectViews.
     */
    protected abstract void setGiftItemViews(List<List<GiftItem>> subLists);

    private void setViewPager() {
        mPagerAdapter = new GiftSelectPagerAdapter(mGiftSelectViews);
        mGiftViewPager.setAdapter(mPagerAdapter);

        addDotView();
    }

    /**
     * 设置显示gift view pager的圆点指示器
     */
    protected void addDotView() {
        // With a single page the container is left empty, so dots appear only for two or more
        // pages.
        if (mGiftSelectViews != null && mGiftSelectViews.size() > 0) {
            mDotView.removeAllViews();

            if (mGiftSelectViews.size() > 1) {

                for (int i = 0; i < mGiftSelectViews.size(); i++) {
                    View dot = new View(getContext());
                    dot.setBackgroundResource(getDotViewDrawable());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSizeNormal, mDotSizeNormal);
                    params.rightMargin = mDotSizeNormal;
                    // The enabled state marks selection for the dot drawable, together with the
                    // wider layout width.
                    dot.setEnabled(false);
                    dot.setLayoutParams(params);
                    mDotView.addView(dot);
                }

                setDotSelected(mDotView.getChildAt(0));
            }
            mDotView.requestLayout();
            mDotView.invalidate();
        }

        mGiftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mGiftSelectViews.size() > 0) {
                    // The modulo keeps the dot index within the page count. The previous dot is
                    // shrunk and the new one widened before the index is stored.
                    int pageItem = position % mGiftSelectViews.size();
                    if (mDotView.getChildAt(position) != null) {
                        View item = mDotView.getChildAt(mPreDotPosition);
                        setDotUnselected(item);
                    }
                    if (mDotView.getChildAt(pageItem) != null) {
                        View item = mDotView.getChildAt(pageItem);
                        setDotSelected(item);
                    }
                    mPreDotPosition = pageItem;

                    // Lets the page just shown refresh its selection.
                    final GiftSelectView gv = mGiftSelectViews.get(position);
                    if (gv != null) {
                        gv.onCompleteDisplayed();
                    }
                }
            }
        });
    }

    @DrawableRes
    protected abstract int getDotViewDrawable();

    private void setDotUnselected(View view) {
        view.setEnabled(false);
        view.getLayoutParams().width = mDotSizeNormal;
        view.requestLayout();
    }

    private void setDotSelected(View view) {
        view.setEnabled(true);
        view.getLayoutParams().width = mDotWidthSelected;
        view.requestLayout();
    }

    public void setDiamond(int diamond) {
        mMyDiamondCount.setText(String.valueOf(diamond));
    }

    public void setShell(long shell) {
        mMyShellCount.setText(String.valueOf(shell));
    }

    public void setCountTextColor(int color) {
        // color is a color resource id, resolved here, not an ARGB value.
        mMyDiamondCount.setTextColor(ContextCompat.getColor(getContext(), color));
        mMyShellCount.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public void setTransparent(boolean transparent) {
        for (GiftSelectView gv : mGiftSelectViews) {
            gv.setTransparent(transparent);
        }
    }

    public void hideShellNum() {
        mMyShellStatic.setVisibility(GONE);
        mMyShellCount.setVisibility(GONE);
        mShellDivider.setVisibility(GONE);
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);

        // Example: a radius of 3 px gives dots 6 px square and a selected dot 12 px wide.
        int rad = getResources().getDimensionPixelSize(R.dimen.gift_page_indicator_dot_radius);
        mDotSizeNormal = rad * 2;
        mDotWidthSelected = rad * 4;

        // The inflated layout must contain btn_send_gift, text_view_left_diamond,
        // text_view_left_shell and money_divider_line.
        mSendGiftBtn = (Button) findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);

        mMyDiamondCount = (TextView) findViewById(R.id.text_view_left_diamond);
        mMyShellCount = (TextView) findViewById(R.id.text_view_left_shell);
        mShellDivider = findViewById(R.id.money_divider_line);

        // initViews runs last, after the base views are found.
        initViews();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void initViews();

    public void onCompleteDisplayed() {
        for (GiftSelectView gv : mGiftSelectViews) {
            gv.onCompleteDisplayed();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each page is told about attach and detach so its adapter can react; attached() exposes
        // the flag to subclasses.
        mIsAttached = true;

        for (GiftSelectView giftSelectView : mGiftSelectViews) {
            giftSelectView.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;

        for (GiftSelectView giftSelectView : mGiftSelectViews) {
            giftSelectView.onDetach();
        }
    }

    protected void recycle() {
        for (GiftSelectView giftSelectView : mGiftSelectViews) {
            giftSelectView.recycle();
        }
    }

    protected final boolean attached() {
        return mIsAttached;
    }
}
