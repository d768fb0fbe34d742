/*
 * Shows either one styled promotion row or an image carousel built from ad items, or hides itself
 * and notifies the EmptyListener when there is nothing to show. Each data setter stores an AdSlot
 * in adData, removes existing children and adds the matching view. Carousel items pass through
 * toHomePageData, which appends the extraParams given to setDataWithParams as query parameters on
 * each link. setCarouselData builds a taller carousel; when its intercept flag is true,
 * onInterceptTouchEvent takes all touches from the children.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.HomePageAdItem;
import com.elveza.android.ad.filter.AdFilterManager;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtils;
import com.elveza.android.util.DimensUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.TradeAdConfig;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class KaihuAdView extends LinearLayout {

    private Context context;

    public KaihuAdView(Context context) {
        this(context, null);
    }

    public KaihuAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KaihuAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * This is set only through setDataWithParams and keeps applying to later carousel builds until
     * it is replaced.
     */
    private HashMap<String, String> extraParams;

    public void setDataWithParams(ArrayList<TradeHomePageAdItem> bottomAds, HashMap<String, String> extraParams) {
        // The params are stored before setData so that toHomePageData can append them to the
        // links.
        this.extraParams = extraParams;
        setData(bottomAds);
    }

    // slotType: 1 = carousel of bottomAds, 2 = single promo item from bannerAd
    public void setData(TradeAdConfig.AdSlot adSlot) {
        // A slot counts as empty when it is null or when the list or item for its adType is
        // missing or empty. adType 0 is checked here, but no branch below builds a view for it.
        // Unlike the list overload, this path never sets VISIBLE, so a view hidden by an earlier
        // empty slot stays hidden.
        adData = adSlot;
        if (adData == null || (adData.adType == 2 && adData.topAd == null)
                || (adData.adType == 0 && adData.marqueeAds.size() == 0)
                || (adData.adType == 1 && adData.multiAds.size() == 0)) {
            setVisibility(GONE);
            if (this.emptyListener != null) {
                this.emptyListener.onEmpty();
            }
            return;
        }
        switch (adData.adType) {
            case 2:
                removeAllViews();
                addPromoView();
                // Only the title text is shown; the icon has no image set and is hidden.
                promoView.setIconVisibility(GONE);
                final TradeHomePageAdItem ad = adData.topAd;
                SpannableStringBuilder ssb = new SpannableStringBuilder(ad.mAdPrefix);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#202020"));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                // SPAN_INCLUSIVE_EXCLUSIVE does not extend to text appended at the end, so the
                // prefix's bold, colour and size stop before the body text appended later.
                ssb.setSpan(colorSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(sizeSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(styleSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The body gets its own colour and the same 16 dip size, without bold.
                SpannableStringBuilder text = new SpannableStringBuilder(ad.mText);
                colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
                sizeSpan = new AbsoluteSizeSpan(16, true);
                text.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append("   ").append(text);
                promoView.setTitleText(ssb);
                promoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean flag = false;
                        if (ad.mLinkType.equals("h5")) {
                            String rawUrlPrefx = "dfcft://webh5?url=";
                            // mLinkUrl is rewritten in place on the item, so this prefix check
                            // keeps repeated clicks from adding the prefix twice.
                            if (!ad.mLinkUrl.startsWith(rawUrlPrefx)) {
                                ad.mLinkUrl = rawUrlPrefx + ad.mLinkUrl;
                            }
                        }
                        // The link is opened only when CustomURL reports that it can handle it;
                        // otherwise the click does nothing.
                        flag = CustomURL.canHandle(ad.mLinkUrl);
                        if (flag) {
                            CustomURL.handle(ad.mLinkUrl);
                        }
                    }
                });
                break;
            case 1:
                removeAllViews();
                addCarouselView();
                ArrayList<HomePageData> items = toHomePageData(adData.multiAds);
                // toHomePageData returns null only for a null list, and the carousel is left
                // without data in that case.
                if (items != null) {
                    carouselView.setData(HomePageAdItem.toItems(items));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the list as a type 1 slot and builds the 90 dp carousel, first making the view visible
     * again.
     */
    public void setData(ArrayList<TradeHomePageAdItem> bottomAds) {
        if (bottomAds == null || bottomAds.isEmpty()) {
            setVisibility(GONE);
            if (this.emptyListener != null) {
                this.emptyListener.onEmpty();
            }
            return;
        }
        setVisibility(VISIBLE);
        adData = new TradeAdConfig.AdSlot();
        adData.multiAds.clear();
        adData.multiAds.addAll(bottomAds);
        adData.adType = 1;
        // adType was just set to 1, so only the first case runs.
        switch (adData.adType) {
            case 1:
                removeAllViews();
                addCarouselView();
                ArrayList<HomePageData> items = toHomePageData(adData.multiAds);
                if (items != null) {
                    carouselView.setData(HomePageAdItem.toItems(items));
                }
                break;
            default:
                break;
        }
    }

    private PromoItemView promoView;
    private CarouseAdView carouselView;
    private TradeAdConfig.AdSlot adData;
    /**
     * onInterceptTouchEvent returns this flag, and setCarouselData is the only method that writes
     * it.
     */
    private boolean intercept = false;

    /**
     * With intercept false, only the flag is stored and the current content stays. With true, an
     * empty list hides the view as setData does. Otherwise a 210 dp carousel is built, without the
     * background and padding that addCarouselView sets.
     */
    public void setCarouselData(ArrayList<TradeHomePageAdItem> bottomAds, boolean intercept) {
        this.intercept = intercept;
        if (intercept) {
            if (bottomAds == null || bottomAds.isEmpty()) {
                setVisibility(GONE);
                if (this.emptyListener != null) {
                    this.emptyListener.onEmpty();
                }
                return;
            }
            adData = new TradeAdConfig.AdSlot();
            adData.multiAds.clear();
            adData.multiAds.addAll(bottomAds);
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensUtil.dp2px(210.0F));
            layoutParams.setMargins(0, 0, 0, 0);
            carouselView = new CarouseAdView(context, layoutParams);
            carouselView.addInterceptor(AdFilterManager.getInstance().getDefaultFilter());
            addView(carouselView);
            ArrayList<HomePageData> items = toHomePageData(adData.multiAds);
            if (items != null) {
                carouselView.setData(HomePageAdItem.toItems(items));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to this view, so the carousel and any other children
        // receive no touch events.
        return intercept;
    }

    private void addCarouselView() {
        // The carousel is 90 dp tall and full width, and the ad filter's default interceptor is
        // attached before any data arrives.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensUtil.dp2px(90.0F));
        layoutParams.setMargins(0, 0, 0, 0);
        carouselView = new CarouseAdView(getContext(), layoutParams);
        carouselView.addInterceptor(AdFilterManager.getInstance().getDefaultFilter());
        carouselView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        setPadding(0, 0, 0, 0);
        addView(carouselView);
    }

    private void addPromoView() {
        promoView = new PromoItemView(context);
        setOrientation(VERTICAL);
        addView(promoView);
        // The item's constructor gave it WRAP_CONTENT width; after addView, its params are widened
        // to match this layout.
        ViewGroup.LayoutParams param = promoView.getLayoutParams();
        param.width = LayoutParams.MATCH_PARENT;
        promoView.setLayoutParams(param);
    }

    private class PromoItemView extends RelativeLayout {

        private ImageView icon;
        private TextView title;

        public PromoItemView(Context context) {
            super(context);

            icon = new ImageView(context);
            // The icon needs a view id so that the title's RIGHT_OF rule can refer to it.
            icon.setId(0x00FFFFF0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.leftMargin = DensityUtils.dip2px(context, 17f);
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(icon, param);

            title = new TextView(context);
            title.setTextColor(Color.parseColor("#2e3850"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.f);
            param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.leftMargin = DensityUtils.dip2px(context, 12f);
            param.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(title, param);

            // A fixed 44 dip row on white; addPromoView later overrides the width.
            this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 44f)));
            this.setBackgroundColor(Color.WHITE);
        }

        public void setTitleText(CharSequence text) {
            title.setText(text);
        }

        public void setIconVisibility(int visibility) {
            icon.setVisibility(visibility);
        }
    }

    private EmptyListener emptyListener;

    public void setOnDataEmptyListener(EmptyListener l) {
        // A single listener, replaced by each call. It fires when setData, or setCarouselData with
        // intercept on, finds no data.
        this.emptyListener = l;
    }

    public interface EmptyListener {
        void onEmpty();
    }

    /**
     * Returns null for a null list and skips null items. With extraParams {k=v}, a link a/b
     * becomes a/b?k=v, and a/b?x=1 becomes a/b?x=1&k=v. Keys and values are joined as given, in
     * the map's iteration order. Empty links pass through unchanged.
     */
    private ArrayList<HomePageData> toHomePageData(ArrayList<TradeHomePageAdItem> adItems) {
        ArrayList<HomePageData> homePageData = null;
        if (adItems != null) {
            homePageData = new ArrayList<>();
            for (TradeHomePageAdItem item : adItems) {
                if (item == null) {
                    continue;
                }
                HomePageData data = new HomePageData();
                data.setImageUrl(item.mPicUrl);
                data.setIsJumpWebFirst(true);
                String jumpUrl = item.mLinkUrl;
                if (!TextUtils.isEmpty(jumpUrl) && extraParams != null && !extraParams.isEmpty()) {
                    Set<String> keys = extraParams.keySet();
                    if (!keys.isEmpty()) {
                        if (!jumpUrl.contains("?")) {
                            jumpUrl = jumpUrl + "?";
                        } else {
                            jumpUrl = jumpUrl + "&";
                        }

                        for (String str : keys) {
                            jumpUrl = jumpUrl + str + "=" + extraParams.get(str) + "&";
                        }
                        // Drops the trailing & left after the last key.
                        jumpUrl = jumpUrl.substring(0, jumpUrl.length() - 1);
                    }
                }
                data.setJumpWebUrl(jumpUrl);
                homePageData.add(data);
            }
        }
        return homePageData;
    }
}
