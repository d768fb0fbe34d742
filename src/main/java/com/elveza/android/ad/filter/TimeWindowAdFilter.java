/*
 * Keeps only items whose start/end window contains the current time. Each bound may be given as
 * epoch seconds or as "yyyy-MM-dd HH:mm" text. An empty input list is returned unchanged.
 */
package com.elveza.android.ad.filter;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.elveza.android.ad.AdInterceptor;
import com.elveza.android.util.CollectionUtils;
import com.elveza.model.TimeRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 广告时间窗口拦截器
 */
public class TimeWindowAdFilter<T extends TimeRange> implements AdInterceptor<T> {

    private final static String TAG = TimeWindowAdFilter.class.getSimpleName();
    /**
     * Date text is read in the fixed UTC+8 zone, whatever the device's time zone.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    public List<T> intercept(List<T> originAds) {
        List<T> ads = originAds;
        if(!CollectionUtils.isEmpty(originAds)){
            ads = new ArrayList<>();
            for(T item:originAds){
                if(isWithinValidPeriod(item.getStartTime(), item.getEndTime())){
                    ads.add(item);
                }
            }
        }

        return ads;
    }

    private boolean isWithinValidPeriod(final String startTime, final String endTime) {
        // Defaults: an empty start means the item has always been active, and an empty end means
        // it never expires.
        long start = 0;
        long end = Long.MAX_VALUE;
        if (!TextUtils.isEmpty(startTime)) {
            try {
                // Numeric text is treated as seconds; for example "60" becomes 60000 ms. Any other
                // text falls back to date parsing.
                start = Long.parseLong(startTime) * DateUtils.SECOND_IN_MILLIS;
            } catch (NumberFormatException e) {
                start = parseTimeMillis(startTime, 0L);
            }
        }

        if (!TextUtils.isEmpty(endTime)) {
            try {
                end = Long.parseLong(endTime) * DateUtils.SECOND_IN_MILLIS;
            } catch (NumberFormatException e) {
                end = parseTimeMillis(endTime, Long.MAX_VALUE);
            }
        }

        final long currentTime = System.currentTimeMillis();
        // Both bounds are exclusive, so an item is rejected at exactly its start or end
        // millisecond.
        return (currentTime > start) && (currentTime < end);
    }

    /**
     * Returns defaultValue for empty text, and prints the stack trace and returns defaultValue
     * when parsing fails. An unreadable start therefore acts as 0, and an unreadable end as no
     * limit.
     */
    public static long parseTimeMillis(String timeText, long defaultValue) {
        long result = defaultValue;
        if (!TextUtils.isEmpty(timeText)) {
            try {
                result = dateFormat.parse(timeText).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
