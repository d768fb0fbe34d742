/*
 * Base fragment that reports page shown and hidden events to a tracker on resume, pause and hidden
 * changes. It also keeps a key-value parameter map whose writes trigger an overridable change
 * hook. Child-fragment show, hide and find calls go through FragmentUtils with the child manager
 * captured in onAttach. A main-looper handler lets subclasses post UI work, and onDestroy clears
 * that handler.
 */
package com.elveza.android.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.logevent.PageTracker;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import skin.lib.BaseSkinFragment;

// 统一Fragment onResume onPause事件、setActive、动态Fragment操作
public abstract class BaseFragment extends BaseSkinFragment {

    /**
     * Created in the constructor with this fragment; it receives the shown and hidden reports from
     * onResume, onPause and onHiddenChanged.
     */
    private PageTracker pageEvent;
    private static final String TAG = "BaseFragment";
    /**
     * Set in onAttach, so it is null until then, and the show, hide and seek helpers pass that
     * null to FragmentUtils if called earlier.
     */
    private FragmentManager fragmentManager;
    private Map<String, Object> parameters;

    protected BaseFragment() {
        super();
        pageEvent = new PageTracker(this, null);
        parameters = new HashMap<String, Object>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable posted through runOnUiThread or
        // runOnUiThreadDelayed, so none runs after the fragment is destroyed.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setActive(boolean active) {
        // A manual switch: while it is false, isActive returns false even when the fragment is on
        // screen.
        this.isActive = active;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentManager = getChildFragmentManager();
    }

    /**
     * True only when the fragment is attached, not hidden, flagged active, visible and resumed,
     * and has a view that is shown and partly on screen; the null check on getView comes before
     * getView().isShown() so the chain short-circuits.
     */
    public boolean isActive() {
        if (isDetached() || isHidden() || !isActive || !isVisible() || !isResumed() || getView() == null
                || !getView().isShown())
            return false;

        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when the view is entirely clipped, for example when
        // it is scrolled out of its parent.
        return getView().getGlobalVisibleRect(rect);
    }

    public Fragment showOrCreateFragment(int containerId, Class<? extends Fragment> clazz, String tag) {
        return FragmentUtils.showFragment(fragmentManager, containerId, clazz, tag);
    }

    public Fragment showFragment(String tag) {
        return FragmentUtils.showFragmentByTag(fragmentManager, tag);
    }

    public Fragment showFragment(int containerId, String tag) {
        return FragmentUtils.showExistingFragment(fragmentManager, containerId, tag);
    }

    public Fragment hideFragment(String tag) {
        return FragmentUtils.hideFragmentByTag(fragmentManager, tag);
    }

    public Fragment hideFragment(int containerId, String tag) {
        return FragmentUtils.hideFragment(fragmentManager, containerId, tag);
    }

    public Fragment seekFragment(String tag) {
        return FragmentUtils.findFragmentByTag(fragmentManager, tag);
    }

    public boolean hasFragment(String tag) {
        return seekFragment(tag) != null ? true : false;
    }

    public Fragment seekFragment(int containerId, String tag) {
        return FragmentUtils.findFragment(fragmentManager, containerId, tag);
    }

    public boolean hasFragment(int containerId, String tag) {
        return seekFragment(containerId, tag) != null ? true : false;
    }

    /**
     * 键值参数改变事件
     *
     * @param key    值
     * @param nValue 新值
     * @param oValue 旧值
     */
    protected void onParameterChanged(String key, Object nValue, Object oValue) {
    }

    /**
     * 设置键值参数
     *
     * @param key   值
     * @param value 参数
     */
    public final void setParameter(String key, Object value) {
        // Read before put so the hook gets both values; the old value is null when the key was
        // absent.
        Object oldValue = parameters.get(key);
        parameters.put(key, value);
        // Called on every set, even when the new value equals the old one.
        onParameterChanged(key, value, oldValue);
    }

    /**
     * 清除键值参数
     */
    public final void clearParameter() {
        parameters.clear();
    }

    /**
     * 获取键值参数
     *
     * @param key 值
     */
    public final <T> T getParameter(String key) {
        // A null default means a missing key yields null.
        return (T) getParameter(key, null);
    }

    /**
     * 获取键值参数
     *
     * @param key          值
     * @param defaultValue 默认参数
     */
    public final <T> T getParameter(String key, T defaultValue) {
        Object value = null;
        try {
            value = parameters.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored null also falls back to the default, and the cast is unchecked, so a wrong T
        // fails at the caller's assignment. Example: after setParameter("n", 3), getParameter("n",
        // 0) returns 3 and getParameter("x", 0) returns 0.
        T result = (T) (value != null ? value : defaultValue);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageEvent.reportPageShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.reportPageHidden();
    }

    /**
     * 5 * 1000 = 5000 ms.
     */
    protected static final long DEFAULT_LOOP_INTERVAL_MS = 5 * 1000;

    // Handler
    protected final android.os.Handler uiThreadHandler = new android.os.Handler(Looper.getMainLooper());

    public final void runOnUiThread(Runnable r) {
        uiThreadHandler.post(r);
    }

    public final void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        uiThreadHandler.postDelayed(r, delayMillis);
    }

    /**
     * Defaults to true, so isActive depends only on lifecycle and visibility until
     * setActive(false) is called.
     */
    private volatile boolean isActive = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through a transaction does not call onResume or onPause, so the
        // tracker is told here.
        pageEvent.onPageHiddenChanged(hidden);
    }
}
