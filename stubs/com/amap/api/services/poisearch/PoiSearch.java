// Stand-in for the AMap place search service (an outside service that can't be had here): a search looks through the
// made-up places of the data file places.tsv beside this class: those of the query's city code, of a type whose code
// begins with one of the query's codes ("|"-separated; none: every type), whose name or address holds the query string
// (none: every name), and, with a bound, within its radius of its centre, nearest first; pages from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    /** The answer code of a search that was done. */
    public static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        public Query(String query, String category, String city) {
            mQueryString = query;
            mCategory = category;
            mCity = city;
        }

        public String getQueryString() {
            return mQueryString;
        }

        public String getCategory() {
            return mCategory;
        }

        public String getCity() {
            return mCity;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public int getPageSize() {
            return mPageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public int getPageNum() {
            return mPageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return mCenter;
        }

        public int getRange() {
            return mRadius;
        }
    }

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /**
     * Reads and filters the data file on the calling thread and posts only the finished answer to
     * the main thread, unlike AMap, which runs the search on a thread of its own; the code given
     * is CODE_SUCCESS whatever is found.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(mQuery, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<String[]> found = new ArrayList<>();
        String words = mQuery.getQueryString() == null ? "" : mQuery.getQueryString().trim().toLowerCase(Locale.ROOT);
        List<String> codes = new ArrayList<>();
        for (String code : (mQuery.getCategory() == null ? "" : mQuery.getCategory()).split("\\|")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        for (String[] place : places()) {
            boolean ofType = codes.isEmpty();
            for (String code : codes) {
                ofType |= place[6].startsWith(code);
            }
            // The query's city must equal the place's city code exactly, so a city name finds
            // nothing in this stub, whereas AMap also takes a city name.
            if (ofType && (mQuery.getCity() == null || mQuery.getCity().isEmpty() || mQuery.getCity().equals(place[3]))
                    && (place[0] + " " + place[1]).toLowerCase(Locale.ROOT).contains(words)
                    && (mBound == null || metres(place) <= mBound.getRange())) {
                found.add(place);
            }
        }
        if (mBound != null) {
            Collections.sort(found, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Double.compare(metres(a), metres(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = mQuery.getPageNum() * mQuery.getPageSize();
        for (int i = Math.max(from, 0); i < Math.min(from + mQuery.getPageSize(), found.size()); i++) {
            String[] place = found.get(i);
            page.add(new PoiItem(place[0], place[1], place[2],
                    new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5]))));
        }
        return page;
    }

    /** The place's distance from the bound's centre. */
    private double metres(String[] place) {
        LatLonPoint centre = mBound.getCenter();
        float[] metres = new float[1];
        Location.distanceBetween(centre.getLatitude(), centre.getLongitude(), Double.parseDouble(place[4]),
                Double.parseDouble(place[5]), metres);
        return metres[0];
    }

    /** The places of the data file: name, address, city, city code, latitude, longitude, type code. */
    private static List<String[]> places() {
        List<String[]> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("places.tsv"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] fields = line.split("\t");
                if (!line.startsWith("#") && fields.length >= 7) {
                    places.add(fields);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.tsv", e);
        }
        return places;
    }
}
