/*
 * Holds one permission filter, one group-weight filter and one time-window filter, plus an empty
 * ad list, and hands out a shared manager that is created lazily on first request. Only the
 * permission filter is reachable from outside; the constructor is public, so other instances can
 * still be made directly.
 */
package com.elveza.android.ad.filter;

import android.support.annotation.NonNull;

import com.elveza.android.ad.AdInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告过滤模块
 * <br/>
 * 权限筛选，分组加权筛选，时间窗口筛选等功能
 */
public class AdFilterManager {

    private static AdFilterManager instance;
    private DefaultAdFilter defaultFilter;
    private GroupWeightedAdFilter weightedFilter;
    private TimeWindowAdFilter timeFilter;

    private List<AdInterceptor> ads;

    public AdFilterManager(){
        defaultFilter = new DefaultAdFilter();
        weightedFilter = new GroupWeightedAdFilter();
        timeFilter = new TimeWindowAdFilter();

        ads = new ArrayList<>();
    }

    @NonNull
    public static AdFilterManager getInstance(){
        if(instance == null){
            synchronized (AdFilterManager.class){
                // The second null check inside the lock keeps a thread that waited on the lock
                // from replacing the instance another thread has just created.
                if(instance == null){
                    instance = new AdFilterManager();
                }
            }
        }

        return instance;
    }

    public DefaultAdFilter getDefaultFilter() {
        return defaultFilter;
    }
}
