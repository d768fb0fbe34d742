/*
 * Keeps process-wide static state that decides when a network toast may show during a play. It
 * holds the current play id, a shared call counter and the ids already toasted. Callers set the
 * id, query shouldShowNetworkToast, and call reset to clear all of it.
 */
package com.elveza.mars.im;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录聊天室播放状态，用于播放聊天室时判断弱网提示是否出
 */
public class ImPlayTracker
{

    private static final String logTag = ImPlayTracker.class.getSimpleName();

    /**
     * Starts at 0 and becomes -1 after reset; shouldShowNetworkToast ignores any value not above
     * 0.
     */
    private static int currentPlayId;

    private static int toastCount;

    private static List<Integer> shownPlayIds = new ArrayList<>();

    private static CacheManager pathCache = CacheManager.getInstance(AppContext.getAppContext());

    private static boolean imPathLoading;

    /**
     * 设置当前播放的 playId
     */
    public static void setCurrentPlayId(int currentPlayId)
    {
        LogUtil.d(logTag, "mars_im setCurrentPlayId:" + currentPlayId);
        ImPlayTracker.currentPlayId = currentPlayId;
    }

    public static void reset()
    {
        currentPlayId = -1;
        toastCount = 0;
        shownPlayIds.clear();
    }

    /**
     * Returns true at most once per play id. Each call for an unshown id raises the shared
     * counter, and the toast fires once it reaches 2. For example, after reset, play 5 gives
     * false, then true, then false because 5 is stored. The counter only drops on reset, so a
     * later play 7 fires on its first call.
     */
    public static boolean shouldShowNetworkToast()
    {
        boolean show = false;

        LogUtil.d(logTag, "mars_im showNetworkToast current play id:" + currentPlayId);

        if (currentPlayId > 0)
        {
            if (shownPlayIds.contains(currentPlayId))
            {
                LogUtil.d(logTag, "mars_im showNetworkToast contains");
            }
            else
            {
                toastCount++;
                if (toastCount >= 2)
                {
                    LogUtil.d(logTag, "mars_im showNetworkToast true");
                    shownPlayIds.add(currentPlayId);
                    show = true;
                }
            }
        }

        return show;
    }

    public static void onImPathSuccess(String host)
    {
        LogWrapper.logDebug(logTag, "mars_im onGetImPathSuccess, imPath: " + host);
    }

    public static void onImPathFailed()
    {
        LogWrapper.logDebug(logTag, "mars_im onGetImPathFailed");
        imPathLoading = false;
    }

    public static void onImPathNetworkError()
    {
        LogWrapper.logDebug(logTag, "mars_im onGetImPathNetworkError");
        imPathLoading = false;
    }

}
