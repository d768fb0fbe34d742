/*
 * Pager adapter that shows each ad as a full-size ImageView for the carousel. When there are at
 * least two ads, setAds pads the list with a copy of the last ad in front and a copy of the first
 * ad at the end. instantiateItem reuses views that destroyItem has removed. Each page loads its
 * image from the local cache or through ImageLoader. A tap goes to the registered listener if one
 * is set; otherwise the adapter logs the tap and opens the ad's jump URL itself.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EmLogEventSender;
import com.elveza.android.util.AppLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 广告Adapter
 */
public class AdvertAdapter extends PagerAdapter {
    private final Context context;
    private CarouseAdView.OnAdClickListener clickListener;

    private final List<AdItem> ads;
    /**
     * Pages removed in destroyItem wait here and are reused oldest-first. Each one keeps its
     * ViewHolder in its tag.
     */
    private LinkedList<View> recycledViews = null;
    private boolean useLocalCache;

    public AdvertAdapter(Context context) {
        this.useLocalCache = false;
        this.ads = new ArrayList<>();

        this.context = context;
        recycledViews = new LinkedList<>();
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    public void setAds(List<AdItem> adItems) {
        // If CollectionUtils reports the input empty, the current ads and pages stay as they are.
        if (!CollectionUtils.isEmpty(adItems)) {
            ads.clear();
            int size = adItems.size();
            if (size >= 2) {
                // Example: [A,B,C] becomes [C,A,B,C,A] with a count of 5, so positions 0 and 4 are
                // copies placed beside the real ends. A single ad stays [A].
                ads.add(adItems.get(size - 1));
                ads.addAll(adItems);
                ads.add(adItems.get(0));
            } else {
                ads.addAll(adItems);
            }
            notifyDataSetChanged();
        }
    }

    public List<AdItem> getAds() {
        return ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder = null;
        View view = null;
        // With nothing to recycle, a new FIT_XY ImageView is built and its holder is stored in its
        // tag; a recycled view gets its holder back from the tag.
        if (recycledViews.size() == 0) {
            holder = new ViewHolder();
            ImageView imageView = new ImageView(this.context);
            holder.imageView = imageView;
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(holder);
            view = imageView;
        } else {
            view = recycledViews.removeFirst();
            holder = (ViewHolder) view.getTag();
        }

        // position indexes the padded list, not the caller's original list.
        final AdItem item = ads.get(position);

        // A decoded cache file is shown directly. If the cache path is empty or the file fails to
        // decode, the image is loaded by URL with transparent placeholder and error images.
        if(useLocalCache){
            String path = ImageLoader.getCachePath(item.getImageUrl());
            Bitmap bitmap = null;
            if(!TextUtils.isEmpty(path)){
                bitmap = BitmapFactory.decodeFile(path);
            }
            if(bitmap != null){
                holder.imageView.setImageBitmap(bitmap);
            }else{
                ImageLoader.load(item.getImageUrl(), holder.imageView, android.R.color.transparent, android.R.color.transparent);
            }
        }else{
            ImageLoader.load(item.getImageUrl(), holder.imageView, android.R.color.transparent, android.R.color.transparent);
        }

        // The listener is replaced on every bind, so a recycled view never reports the ad it
        // showed before. The position it passes on is the padded one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAdClick(v, position, item);
                } else {
                    // Without a listener, the tap sends the ad's exposure event and its click
                    // event. Jump URLs with the partner prefix log one extra event. Then the URL
                    // is handed to AppLauncher.
                    EmLogEventSender.sendLogEvent(item.getExposeEventInfo());
                    // 点击轮播LogEvent
                    EMLogEvent.w(v, item.getLogEventName());
                    if (item.getJumpUrl() != null && item.getJumpUrl().startsWith("http://www.partner.example")) {
                        EMLogEvent.w(context, "jgg.lingliuliang");
                    }
                    AppLauncher.handleUrl(context, item.getJumpUrl());
                }
            }
        });
        // A view that already has a parent would make addView throw, so it is only added when it
        // is detached.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which picks up the new ads
        // from setAds.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only View objects are removed and pooled for reuse.
        if (view != null && view instanceof View) {
            container.removeView((View) view);
            recycledViews.add((View) view);
        }
    }

    static private class ViewHolder {
        ImageView imageView;
    }

    public void setClickListener(CarouseAdView.OnAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
