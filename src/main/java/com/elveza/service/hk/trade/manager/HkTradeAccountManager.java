/*
 * Lazily created singleton holding the cached trade users in an insertion-ordered map and the fund
 * id of the currently selected user. On creation it loads up to MAX_USER_COUNTS stored accounts
 * from HkTradeLocalManager without writing them back; the public addUser moves a user to the end
 * and persists it. Login state lives on each HkUser as two flags, logged in and timed out; the
 * availability queries accept either flag, while logout and timeout calls set them.
 * setCurrentFundId must be called before getUser, isLoginCurrentUser or loginTimeoutCurrentFunc
 * can see a user.
 */
package com.elveza.service.hk.trade.manager;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.AppLog;
import com.elveza.service.hk.trade.bean.HkUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * 交易账户管理类<br/>
 * 初始化时从本地加载最近的5条交易资金账号信息。
 */
public class HkTradeAccountManager {

    private static final String TAG = HkTradeAccountManager.class.getSimpleName();

    public static final short NORMAL_ACCOUNT = 1;
    public static final short CREDIT_ACCOUNT = 2;

    // 从本地加载账户的最大数量
    static final int MAX_USER_COUNTS = 5;
    private static HkTradeAccountManager sInstance = null;
    // 缓存用户
    private LinkedHashMap<String, HkUser> userHashMap = null;
    // 当前用户的资金账号
    private String currentFundId;

    private HkTradeAccountManager() {
        // The capacity is only a sizing hint; addUser does not evict, so the map can grow past
        // five entries.
        userHashMap = new LinkedHashMap<String, HkUser>(MAX_USER_COUNTS);
        // Stored accounts arrive oldest first, so the map order is least recently saved to most
        // recently saved.
        HkUser[] userArray = HkTradeLocalManager.getLatestFiveTradeFuncNumberArray(AppContext.getAppContext());
        if (userArray == null)
            return;
        for (int i = 0; i < userArray.length; i++) {
            // Passes false so loading does not write each account straight back to storage.
            addUser(userArray[i], false);
        }
    }

    /**
     * Double-checked locking; the first call decrypts and parses the stored accounts on the
     * calling thread.
     */
    public static HkTradeAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (HkTradeAccountManager.class) {
                if (sInstance == null)
                    sInstance = new HkTradeAccountManager();
            }
        }
        return sInstance;
    }

    /**
     * 查询当前用户<br />
     * 如果缓存中不存在，则返回一个新的空用户
     *
     * @return HkUser
     */
    public HkUser getUser() {
        // Never returns null: with no current id, or an id not in the map, it returns a fresh
        // HkUser that the manager does not keep, so changes made to it are lost.
        if (currentFundId != null) {
            return userHashMap.containsKey(currentFundId) ? userHashMap.get(currentFundId) : new HkUser();
        }
        return new HkUser();
    }

    /**
     * 查询指定用户的信息
     *
     * @param fundId 资金账户
     */
    public HkUser getCurrentUser(String fundId) {
        // Unlike getUser, returns null when the fund id is null or not cached.
        return fundId != null && userHashMap.containsKey(fundId) ? userHashMap.get(fundId) : null;
    }

    /**
     * 添加一个用户到交易系统中，并保存到本地
     */
    public void addUser(HkUser user) {
        addUser(user, true);
    }

    /**
     * 添加一个用户到交易系统中
     *
     * @param saveToLocal 是否保存到本地
     */
    private void addUser(HkUser user, boolean saveToLocal) {
        AppLog.debug(TAG, "addUser " + (user != null ? user.getKey() : null));
        // Removing before putting moves an existing user to the end, since LinkedHashMap keeps the
        // original position on re-put; with A, B, C cached, adding A gives B, C, A, matching the
        // order saveFundNumber writes.
        if (userHashMap.containsKey(user.getKey()))
            userHashMap.remove(user.getKey());
        userHashMap.put(user.getKey(), user);
        // Stores the user id while the map uses getKey(); on reload both are set from the stored
        // id.
        if (saveToLocal)
            HkTradeLocalManager.saveFundNumber(AppContext.getAppContext(), user.getKhmc(), user.getUserId(), user.ismQuickLoginOpen());
    }

    /**
     * 移除缓存中的第一个用户
     */
    public void removeFirstFunc() {
        // Drops the oldest entry in insertion order from memory only; the stored list is
        // untouched.
        AppLog.debug(TAG, "removeFirstFunc ");
        if (userHashMap != null) {
            Iterator<Entry<String, HkUser>> it = userHashMap.entrySet().iterator();
            if (it.hasNext()) {
                Entry<String, HkUser> entry = it.next();
                HkUser user = entry.getValue();
                userHashMap.remove(user.getKey());
            }
        }
    }

    /**
     * 删除某个用户的信息，包括本地保存的记录
     *
     * @param fundId 资金账户
     */
    public void removeFunc(String fundId) {
        AppLog.debug(TAG, "removeFunc " + fundId);
        if (fundId != null && userHashMap.containsKey(fundId))
            userHashMap.remove(fundId);
        // The stored record is deleted even when the fund id was not cached.
        HkTradeLocalManager.deleteFundNumber(AppContext.getAppContext(), fundId);
    }

    public String getCurrentFundId() {
        return currentFundId;
    }

    /**
     * Returns the live map, so callers that change it change the manager's cache.
     */
    public LinkedHashMap<String, HkUser> getUserHashMap() {
        return userHashMap;
    }

    /**
     * 是否有可用的账户，可用状态分为两类：登录成功的用户、登录超时的用户
     */
    public boolean isUserAvailable() {
        // A timed-out user still counts as available.
        if (userHashMap == null || userHashMap.isEmpty())
            return false;

        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            if (user.getLoginTimeoutStatus() || user.getLoginStatus())
                return true;
        }
        return false;
    }

    /**
     * 判断当前缓存中是否有用户登录
     */
    public boolean isCurrentHasLoginUser() {
        if (userHashMap == null || userHashMap.isEmpty())
            return false;

        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            if (user.getLoginStatus())
                return true;
        }
        return false;
    }

    /**
     * 判断指定用户是否登录超时
     */
    public boolean isLoginTimeout(String userId) {
        if (userHashMap == null || userHashMap.isEmpty())
            return false;

        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            // Matches on each user's user id rather than on the map key.
            if (user.getUserId().equals(userId) && user.getLoginTimeoutStatus())
                return true;
        }
        return false;
    }

    /**
     * 判断用户（包含非当前用户）是否处于登录状态
     * 登录超时不在此判断内
     */
    public boolean isLogin(String userId) {
        if (userHashMap == null || userHashMap.isEmpty())
            return false;

        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            if (user.getUserId().equals(userId) && user.getLoginStatus())
                return true;
        }
        return false;
    }


    /**
     * 指定账户是否为当前用户，且当前用户已登录或登录超时
     *
     * @param fundId 资金账户
     */
    public boolean isLoginCurrentUser(String fundId) {
        // The whole && chain is the condition of the ternary: with current id "A" and user A
        // logged in or timed out, fundId "A" gives true and "B" gives false; if A is not cached or
        // has neither flag, the result is false.
        return currentFundId != null
                && fundId != null
                && userHashMap.containsKey(currentFundId)
                && (userHashMap.get(currentFundId).getLoginTimeoutStatus()
                || userHashMap.get(currentFundId).getLoginStatus())
                ? currentFundId.equals(fundId) : false;
    }

    /**
     * 会话超时后调用这个方法，登录超时状态为true，登录成功状态为false
     */
    public void loginTimeoutCurrentFunc() {
        AppLog.debug(TAG, "loginTimeoutCurrentFunc " + currentFundId);
        // Only the current user is marked; other cached users keep their flags.
        if (currentFundId != null && userHashMap.containsKey(currentFundId)) {
            userHashMap.get(currentFundId).setLoginStatus(false);
            userHashMap.get(currentFundId).setLoginTimeoutStatus(true);
        }
    }

    /**
     * 设置当前用户
     */
    public void setCurrentFundId(String currentFundId) {
        AppLog.debug(TAG, "setcurrentFundId " + currentFundId);
        // The id is not checked against the cache; getUser returns an empty user until a matching
        // user is added.
        this.currentFundId = currentFundId;
    }

    /**
     * 主动注销，登录超时状态为false，登录成功状态为false
     */
    public void loginOutFunc(String fundId) {
        AppLog.debug(TAG, "loginOutFunc " + fundId);
        if (fundId != null && userHashMap.containsKey(fundId)) {
            userHashMap.get(fundId).setLoginStatus(false);
            userHashMap.get(fundId).setLoginTimeoutStatus(false);
        }
    }

    /**
     * 注销当前登录的所有用户
     */
    public void loginOutAllFunc() {
        AppLog.debug(TAG, "loginOutAllFunc");
        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            user.setLoginStatus(false);
            user.setLoginTimeoutStatus(false);
        }
        // Clearing the current id makes getUser return an empty user afterwards; users stay cached
        // and stored.
        this.currentFundId = null;
    }

    /**
     * 过滤出可用账号数据给ViewPager使用
     *
     * @return LinkedHashMap<String, HkUser>
     */
    public LinkedHashMap<String, HkUser> filterMapForViewPager() {
        // Keeps the cache order and includes users that are logged in or timed out.
        LinkedHashMap<String, HkUser> usersMap = this.userHashMap;
        LinkedHashMap<String, HkUser> retMap = new LinkedHashMap<String, HkUser>();
        if (usersMap != null) {
            for (Entry<String, HkUser> entry : usersMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    retMap.put(user.getKey(), user);
                    AppLog.debug(TAG, "filterMapForViewPager " + user.getKey());
                }
            }
        }
        AppLog.debug(TAG, "filterMapForViewPager " + retMap);
        return retMap;
    }

    /**
     * 从内存中读取缓存数据给pop弹窗使用
     *
     * @return ArrayList<HkUser>
     */
    public ArrayList<HkUser> fetchCacheDataForPopWin() {
        ArrayList<HkUser> popData = new ArrayList<HkUser>();
        // Unlike filterMapForViewPager, includes every cached user regardless of login state.
        for (Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            popData.add(user);
            AppLog.debug(TAG, "fetchCacheDataForPopWin " + user.getKey());
        }
        AppLog.debug(TAG, "fetchCacheDataForPopWin " + popData);
        return popData;
    }
}
