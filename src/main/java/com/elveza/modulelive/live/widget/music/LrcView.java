/*
 * Shows lyrics in a vertical list: loadLrc parses LRC text into items sorted by start time and
 * hands them to the adapter. updateTime then marks the last item whose time has been reached,
 * clears the mark on the one before and scrolls to it. mLrcItems and mPlayingIndex are the state
 * both methods share, and updateTime's early-stopping scan relies on the sort that parse applies.
 */
package com.elveza.modulelive.live.widget.music;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lines of an LRC text and marks the one that plays at the current time.
 */
public class LrcView extends RecyclerView {
    /**
     * Matches minutes:seconds with an optional fraction after a dot or colon, as in [01:02.30] or
     * [01:02:30].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private List<LrcItem> mLrcItems = new ArrayList<>();
    private MusicLrcAdapter mAdapter;
    /**
     * -1 means no line has started yet, either before the first time tag or right after a load.
     */
    private int mPlayingIndex = -1;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MusicLrcAdapter(new ArrayList<LrcItem>());
        setAdapter(mAdapter);
    }

    /**
     * Parses lines like "[01:02.30]text"; a line with several time tags gives one item per tag.
     */
    public void loadLrc(String lrcContent) {
        mLrcItems = parse(lrcContent);
        // Reset because the index pointed into the old list; without it the next updateTime could
        // clear a mark on an unrelated line.
        mPlayingIndex = -1;
        mAdapter.setData(mLrcItems);
    }

    /**
     * @param time play position in ms
     */
    public void updateTime(long time) {
        int index = -1;
        // Scans the sorted items and stops at the first one that starts later; times 0, 5000 and
        // 9000 with time 6000 give index 1.
        for (int i = 0; i < mLrcItems.size(); i++) {
            if (mLrcItems.get(i).getTime() <= time) {
                index = i;
            } else {
                break;
            }
        }
        // Nothing changes between two lines, so most calls return here without touching the
        // adapter.
        if (index == mPlayingIndex) {
            return;
        }
        // Bounds-checked because the index can be -1 when no line was playing.
        if (mPlayingIndex >= 0 && mPlayingIndex < mLrcItems.size()) {
            mLrcItems.get(mPlayingIndex).setPlaying(false);
        }
        mPlayingIndex = index;
        if (index >= 0) {
            mLrcItems.get(index).setPlaying(true);
            scrollToPosition(index);
        }
        // Hands the adapter a fresh list rather than mLrcItems itself.
        mAdapter.setData(new ArrayList<>(mLrcItems));
    }

    static List<LrcItem> parse(String lrcContent) {
        List<LrcItem> items = new ArrayList<>();
        // Null or empty text gives an empty list, so the view shows nothing.
        if (TextUtils.isEmpty(lrcContent)) {
            return items;
        }
        // Splits on \n or \r\n; a line with no time tag adds no item.
        for (String line : lrcContent.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            while (m.find()) {
                // [01:02.30] gives 1*60000 + 2*1000 = 62000, then "30"+"00" cut to "300" adds 300,
                // so 62300 ms.
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                if (m.group(3) != null) {
                    // Hundredths ("12.50") or thousandths ("12.500"): read as thousandths.
                    ms += Long.parseLong((m.group(3) + "00").substring(0, 3));
                }
                times.add(ms);
                // Only text after the last tag is kept, so several leading tags all share the same
                // line text.
                textStart = m.end();
            }
            String text = line.substring(textStart).trim();
            for (Long t : times) {
                items.add(new LrcItem(t, text));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their order in the text.
        java.util.Collections.sort(items, new java.util.Comparator<LrcItem>() {
            @Override
            public int compare(LrcItem a, LrcItem b) {
                // Compares instead of subtracting, since the difference of two longs cannot be
                // returned as an int.
                return a.getTime() < b.getTime() ? -1 : (a.getTime() == b.getTime() ? 0 : 1);
            }
        });
        return items;
    }
}
