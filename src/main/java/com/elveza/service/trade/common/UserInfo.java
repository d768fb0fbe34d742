/*
 * Keeps one process-wide registry of trading accounts, built on the first getInstance call and
 * seeded from the locally stored recent users. Users live in an insertion-ordered map keyed by
 * User.getKey(), and keyFunc names the current one; getUser, getCustomID and isLoginCurrentUser
 * all resolve through that key. Each User carries a login flag and a login-timeout flag, and a
 * user with either set counts as active for isUserAvailable and fiterMapForViewPager. The logout
 * and timeout methods only change those flags, removeFunc and removeFirstFunc drop entries, and
 * loginOutAllFunc also clears keyFunc.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.AppLog;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UserInfo {

    private final static String TAG = UserInfo.class.getSimpleName();

    /**
     * 普通账户
     **/
    public static final short NORMAL_ACCOUNT = 1;
    /**
     * 两融账户
     **/
    public static final short CREDIT_ACCOUNT = 2;

    /**
     * Created on the first getInstance call; that method is synchronized, so the check and the
     * creation happen together.
     */
    private static UserInfo sInstance;

    /**
     * Key of the current user in userHashtable; null before setKeyFunc is called and after
     * loginOutAllFunc.
     */
    private String keyFunc;

    /**
     * Iterates in insertion order; because addUser re-inserts existing keys, the most recently
     * added user sits last and removeFirstFunc takes from the front.
     */
    private LinkedHashMap<String, User> userHashtable;

    private UserInfo() {
        // Stored users are added in array order through addUser, so when two share a key the later
        // one wins and takes the later position.
        userHashtable = new LinkedHashMap<String, User>(5);
        User[] usersArray = TradeLocalManager
                .getLatestFiveTradeFuncNumberArray(AppContext.getAppContext());
        if (usersArray != null) {
            for (int i = 0; i < usersArray.length; i++) {
                this.addUser(usersArray[i]);
            }
        }
    }

    public static synchronized UserInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfo();
        }
        return sInstance;
    }

    public User getUser() {
        // Never returns null: with no current key, or a key missing from the map, it returns a new
        // empty User, and changes made to that object are not kept in the map.
        if (keyFunc == null) {
            return new User();
        } else if (userHashtable.containsKey(keyFunc)) {
            return userHashtable.get(keyFunc);
        } else {
            return new User();
        }

    }

    public User getCurrentUser(String s) {
        // Unlike getUser, a null or unknown key gives null.
        User user = null;
        if (s != null) {
            if (userHashtable.containsKey(s)) {
                user = userHashtable.get(s);
            }
        }

        return user;
    }

    public String getCustomID() {
        String customID = "";
        // Empty string when there is no current key or it is missing from the map.
        if (keyFunc != null && userHashtable.containsKey(keyFunc)) {
            customID = userHashtable.get(keyFunc).getCustomID();
        }
        return customID;
    }

    public String getKeyFunc() {
        return keyFunc;
    }

    /**
     * Returns the live map, not a copy, so callers that modify it change the registry itself.
     */
    public LinkedHashMap<String, User> getUserHashtable() {
        return userHashtable;
    }

    public boolean isUserAvailable() {
        // True as soon as any stored user is logged in or timed out; false for an empty map.
        if (userHashtable != null && !userHashtable.isEmpty()) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();

                User userTmp = entry.getValue();
                if (userTmp.getLoginTimeoutStatus() || userTmp.getLoginStatus()) {
                    return true;
                }

            }

        }
        return false;
    }

    public boolean isLoginTimeout(String funcNo) {
        // Matches on User.getUserId rather than on the map key, and reads the map through
        // getInstance, which is this same object once created.
        UserInfo userInfo = UserInfo.getInstance();
        LinkedHashMap<String, User> userHashtable = userInfo.getUserHashtable();
        if (userHashtable != null && !userHashtable.isEmpty()) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();

                User userTmp = entry.getValue();
                if (userTmp.getUserId().equals(funcNo) && userTmp.getLoginTimeoutStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLogin(String funcNo) {
        UserInfo userInfo = UserInfo.getInstance();
        // Same scan as isLoginTimeout, testing the login flag instead.
        LinkedHashMap<String, User> userHashtable = userInfo.getUserHashtable();
        if (userHashtable != null && !userHashtable.isEmpty()) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();

                User userTmp = entry.getValue();
                if (userTmp.getUserId().equals(funcNo) && userTmp.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据userId判断是否已开启快速登录，已开启为true，否则为false
     *
     * @param userId
     * @return
     */
    public boolean isQuickLoginOpen(String userId) {
        // A null or empty id gives false without scanning.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        UserInfo userInfo = UserInfo.getInstance();
        LinkedHashMap<String, User> userHashtable = userInfo.getUserHashtable();
        if (userHashtable != null && !userHashtable.isEmpty()) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();

                User userTmp = entry.getValue();
                if (userTmp.getUserId().equals(userId) && userTmp.ismQuickLoginOpen()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoginCurrentUser(String funcNo) {
        // True only when funcNo equals the current key and that user is logged in or timed out;
        // after a full logout a matching key still gives false.
        if (keyFunc != null && funcNo != null) {
            if (userHashtable.containsKey(keyFunc)
                    && (userHashtable.get(keyFunc).getLoginTimeoutStatus() || userHashtable.get(keyFunc).getLoginStatus())) {
                return keyFunc.equals(funcNo);
            } else {
                return false;
            }
        } else {

            return false;

        }

    }

    public void loginTimeoutCurrrentFunc() {
        AppLog.debug(TAG, "loginTimeoutCurrentFunc " + keyFunc);
        // Puts the current user in the timed-out state: not logged in, yet still counted as active
        // by the scans above.
        if (keyFunc != null && userHashtable.containsKey(keyFunc)) {
            userHashtable.get(keyFunc).setLoginStatus(false);
            userHashtable.get(keyFunc).setLoginTimeoutStatus(true);
        }

    }

    public void setKeyFunc(String keyFunc) {
        AppLog.debug(TAG, "setKeyFunc " + keyFunc);
        this.keyFunc = keyFunc;
    }

    public void addUser(User user) {
        AppLog.debug(TAG, "addUser111>>>>" + userHashtable);
        // Removing first makes put append the user at the end; a plain put on an existing key of a
        // LinkedHashMap keeps its old position.
        if (userHashtable.containsKey(user.getKey())) {
            userHashtable.remove(user.getKey());
        }
        userHashtable.put(user.getKey(), user);
    }

    public void removeFirstFunc() {
        AppLog.debug(TAG, "removeFirstFunc ");
        // Drops the entry that has been in the map longest; the iterator is not advanced after the
        // removal.
        if (userHashtable != null) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            if (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();
                User u = entry.getValue();
                userHashtable.remove(u.getKey());
            }

        }
    }

    public void removeFunc(String key) {
        AppLog.debug(TAG, "removeFunc " + key);
        if (key != null && userHashtable.containsKey(key)) {
            userHashtable.remove(key);
        }
    }

    public void loginOutFunc(String key) {
        AppLog.debug(TAG, "loginOutFunc " + key);
        // Clears both flags, so the user stays in the map but no longer counts as active.
        if (key != null && userHashtable.containsKey(key)) {
            userHashtable.get(key).setLoginStatus(false);
            userHashtable.get(key).setLoginTimeoutStatus(false);
        }
    }

    public void logintimeoutCurrentFunc(String key) {
        AppLog.debug(TAG, "loginOutFunc " + key);
        // Same state change as loginTimeoutCurrrentFunc, but for the given key instead of the
        // current one.
        if (key != null && userHashtable.containsKey(key)) {
            userHashtable.get(key).setLoginStatus(false);
            userHashtable.get(key).setLoginTimeoutStatus(true);
        }
    }

    public void loginOutAllFunc() {
        AppLog.debug(TAG, "loginOutAllFunc");
        // Clears every user's flags and forgets the current key, so getUser then returns a new
        // empty User.
        Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
        Iterator<Map.Entry<String, User>> iter = entrys.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, User> entry = iter.next();
            User u = entry.getValue();
            u.setLoginStatus(false);
            u.setLoginTimeoutStatus(false);
        }

        this.keyFunc = null;
    }

    public ArrayList<User> fetchCacheDataForPopWin() {
        // Lists every user, active or not, in map order from the oldest addition to the newest.
        ArrayList<User> listData = new ArrayList<User>();
        Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
        Iterator<Map.Entry<String, User>> iter = entrys.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, User> entry = iter.next();

            User user = entry.getValue();
            listData.add(user);
            AppLog.debug(TAG, "fetchCacheDataForPopWin " + user.getKey());
        }
        AppLog.debug(TAG, "fetchCacheDataForPopWin " + listData);
        return listData;
    }

    public LinkedHashMap<String, User> fiterMapForViewPager() {
        // Builds a new map of only the active users in map order, so changes to it leave the
        // registry untouched.
        LinkedHashMap<String, User> mapData = new LinkedHashMap<String, User>();
        if (userHashtable != null) {
            Set<Map.Entry<String, User>> entrys = userHashtable.entrySet();
            Iterator<Map.Entry<String, User>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();

                User user = entry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    mapData.put(user.getKey(), user);
                    AppLog.debug(TAG, "filterMapForViewPager " + user.getKey());
                }
            }
        }
        AppLog.debug(TAG, "filterMapForViewPager " + mapData);
        return mapData;
    }
}
