/*
 * Carousel banner that filters a list of ads and shows them in a looping, auto-flipping pager with
 * a dot indicator. setData runs the interceptors, drops closed ads, caps the rest at maxCount and
 * feeds the result to an AdvertAdapter. Visibility, window-focus and attach events switch
 * auto-flip on or off through updateAutoFlip. When it receives a close callback, the view hides
 * itself and marks the ad on screen as closed, so that later setData calls skip it.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.AdvertAdapter;
import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EmLogEventSender;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告条
 */
public class CarouseAdView extends ClosableLayout implements ViewPager.OnPageChangeListener, ClosableLayout.OnCloseListener {

    private static final String TAG = CarouseAdView.class.getSimpleName();

    private CarouselViewPager pager;
    private PointTips pointTips;
    private AdvertAdapter adapter;

    private List<AdItem> currentAds;
    private OnAdClickListener adClickListener;

    /**
     * Applied in order on every setData; addInterceptor skips null and duplicate entries, while
     * setInterceptors swaps in the caller's list object.
     */
    private List<AdInterceptor> interceptors = new ArrayList<>();

    private int maxCount = 100;
    /**
     * Ads actually shown. The same list object is cleared, refilled and passed to the adapter on
     * each update, and dispatchClose maps the pager position back into it.
     */
    private final List<AdItem> visibleAds = new ArrayList<>();

    //直接本地缓存加载
    private boolean loadFromDiskCacheDirectly = false;

    public CarouseAdView(final Context context, ViewGroup.LayoutParams lp) {
        super(context);
        initViews();
        setLayoutParams(lp);
    }


    /**
     * Read only when the adapter is first created in setData, so later calls do not reach an
     * existing adapter.
     */
    public void setmLoadFromDiskCacheDirectly(boolean loadFromDiskCacheDirectly) {
        this.loadFromDiskCacheDirectly = loadFromDiskCacheDirectly;
    }

    private void initViews() {
        View v = View.inflate(getContext(), R.layout.layout_carousel_ad, this);
        pager = (CarouselViewPager) v.findViewById(R.id.pager_module);
        pointTips = (PointTips) v.findViewById(R.id.point_pager_module);
        pager.setOnPageChangeListener(this);
    }

    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    public void setFlipInterval(long interval) {
        pager.setFlipInterval(interval);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean visible = (visibility == View.VISIBLE);
        updateAutoFlip(visible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateAutoFlip(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAutoFlip(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAutoFlip(false);
    }

    /**
     * Flipping runs only when the caller reports visible and isShown() is also true, so attaching
     * the view while it or a parent is hidden does not start the timer.
     */
    private void updateAutoFlip(boolean visible) {
        if (pager != null) {
            if (visible && isShown()) {
                //开始轮播
                pager.setAutoFlipEnabled(true);
            } else {
                //取消定时轮播
                pager.setAutoFlipEnabled(false);
            }
        }
    }

    /**
     * A null result after the interceptors hides the view. A list equal to the current one,
     * compared element by element with List.equals, returns early so the pager position is not
     * reset.
     */
    public void setData(@Nullable List<AdItem> sourcePermissions) {
        final List<AdItem> permissionList = AdInterceptorChain.applyInterceptors(interceptors, sourcePermissions);
        if (permissionList == null) {
            setVisibility(GONE);
        } else if (permissionList.equals(currentAds)) {
            DebugLog.debug(TAG, "permissionList not changed and return");
            return;
        } else {
            currentAds = permissionList;
            // 计算可见的广告集合
            visibleAds.clear();
            // Closed ads are skipped, open ads have any stale close record cleared, and only the
            // first maxCount are kept. For example, with maxCount 3 and five ads where the second
            // is closed, the first, third and fourth are shown.
            for (AdItem ad : currentAds) {
                if (!ad.isClosed()) {
                    ad.clearClosed();
                    if (visibleAds.size() < maxCount) {
                        visibleAds.add(ad);
                    }
                }
            }

            if (visibleAds.size() > 0) {
                // The first non-empty update creates the adapter, fixes its local-cache flag and
                // starts auto-flip. Later updates only replace the ads.
                if (null == adapter) {
                    adapter = new AdvertAdapter(getContext());
                    adapter.setUseLocalCache(loadFromDiskCacheDirectly);
                    adapter.setAds(visibleAds);
                    pager.setAdapter(adapter);
                    pager.setAutoFlipEnabled(true);
                } else {
                    adapter.setAds(visibleAds);
                }
                if (null != adClickListener) {
                    adapter.setClickListener(adClickListener);
                }
                if (pointTips != null) {
                    pager.setIndicator(pointTips, visibleAds.size());
                }
                // With more than one page, position 0 is the leading wraparound page, so the first
                // real ad sits at position 1.
                int first = adapter.getCount() == 1 ? 0 : 1;
                pager.setCurrentItem(first);//跳到第一个位置
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void setPointResNormal(final int itemPointResNormal) {
        pointTips.setResPointNormal(itemPointResNormal);
    }

    public void setPointResSelected(final int itemPointResSelected) {
        pointTips.setResPointSelected(itemPointResSelected);
    }

    /**
     * Hides the banner and converts the pager position to an index in visibleAds. With 3 ads and 5
     * adapter pages, position 1 gives (0 + 3) % 3 = 0, position 4 (the trailing copy) gives 0, and
     * position 0 gives 2.
     */
    @Override
    public void dispatchClose() {
        setVisibility(View.GONE);
        int realPosition = pager.getCurrentItem();
        int adCount = visibleAds.size();
        if (adapter != null && adCount > 0 && adapter.getCount() > adCount) {
            // 轮播时首尾各有一个衔接页，需换算为真实位置
            realPosition = (realPosition - 1 + adCount) % adCount;
        }
        AdItem ad = visibleAds.get(realPosition);
        if (ad != null) {
            ad.markClosed();
            EMLogEvent.w(this, ad.getLogEventName() + ".close");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends the ad's click event info only for selections not driven by the auto-flip timer.
     */
    @Override
    public void onPageSelected(int position) {
        if (!pager.isFlipping()) {
            EmLogEventSender.sendLogEvent(((AdItem) adapter.getAds().get(position)).getClickEventInfo());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        // Kept so that an adapter created later in setData also receives the listener.
        adClickListener = listener;
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    public interface OnAdClickListener {
        void onAdClick(View v, int position, AdItem item);
    }

    public void addInterceptor(AdInterceptor<AdItem> adInterceptor) {
        if (null != adInterceptor && !interceptors.contains(adInterceptor)) {
            interceptors.add(adInterceptor);
        }
    }

    public void setInterceptors(List<AdInterceptor> adInterceptors) {
        this.interceptors = adInterceptors;
    }
}
