/*
 * Process-wide store of presenter factories keyed by the fully qualified name of each factory's
 * presenter class, plus getters for two listener references. The single instance is built lazily
 * with double-checked locking.
 */
package com.elveza.android.berlin.h5.manager;

import com.elveza.android.h5.base.PresenterFactory;
import com.elveza.android.h5.base.SelfStockDataSource;
import com.elveza.android.h5.presenter.CommonWebPresenter;

import java.util.HashMap;

public class PresenterRegistry {

    private static volatile PresenterRegistry instance;

    private HashMap<String, PresenterFactory> presenters;

    private CommonWebPresenter.callAccountListener accountListener;

    private SelfStockDataSource baseListener;

    public static PresenterRegistry getInstance() {
        // The volatile field and the second check inside the lock make racing threads share one
        // instance.
        if (instance == null) {
            synchronized (PresenterRegistry.class) {
                if (instance == null) {
                    instance = new PresenterRegistry();
                }
            }
        }
        return instance;
    }

    private PresenterRegistry() {
        presenters = new HashMap<>();
    }

    public void addPresenter(PresenterFactory factory) {
        // Null factories, or ones with no presenter class, are dropped; a later factory for the
        // same class replaces the earlier one.
        if (factory == null || factory.getPresenterClass() == null)
            return;
        presenters.put(factory.getPresenterClass().getName(), factory);
    }

    /**
     * Returns the live, unsynchronized map, not a copy.
     */
    public HashMap<String, PresenterFactory> getPresenters() {
        return presenters;
    }

    public CommonWebPresenter.callAccountListener getAccountListener() {
        return accountListener;
    }

    public SelfStockDataSource getBaseListener() {
        return baseListener;
    }
}
