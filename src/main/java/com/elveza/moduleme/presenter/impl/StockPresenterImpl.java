/*
 * Loads stock search results for a StockListView using PagedPresenter paging. loadStocks restarts
 * paging, refreshStocks requests the next page, and loadDefaultStocks asks for the default list.
 * Each request is stored, and onStockEvent, subscribed on the default EventBus, handles only the
 * event whose requestId matches the latest request. Replies to superseded requests are therefore
 * ignored. unregisterEvents undoes the constructor's registration.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.stock.StockRequest;
import com.elveza.emlive.sdk.stock.model.StockListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.StockListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockPresenterImpl extends PagedPresenter {

    private SoftReference<StockListView> view;
    /**
     * Latest request issued. Until the first load it is null, and every event is dropped.
     */
    private EMRequest stockRequest;

    public StockPresenterImpl(StockListView stockView) {
        view = new SoftReference<>(stockView);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStockEvent(StockRequest event) {
        StockListView listView = view.get();
        // Example: loadStocks sends request 5, then refreshStocks sends request 6. A late reply
        // for 5 no longer matches and is skipped.
        if (listView == null
                || stockRequest == null
                || stockRequest.id != event.requestId) {
            return;
        }

        // Failure is checked before the type, so a failed reply of any type sets the error state
        // and hides loading.
        if (!event.success) {
            setError();
            listView.hideLoading();
            return;
        }

        StockListResponse data = (StockListResponse) event.data;
        switch (event.type) {
            // If the result is not 1, paging is marked loaded and the server message is shown as
            // an empty state.
            case 3:
                if (data.getResult() == 1) {
                    setLoading();
                    listView.showStockList(data.getData(), data.getMessage());
                } else {
                    setLoaded();
                    listView.showEmptyMessage(data.getMessage());
                }
                break;
            case 4:
                if (data.getResult() == 1) {
                    // The flag passed to showStockListPage says whether the reply came from cache.
                    // A non-1 result only shows a toast.
                    listView.showStockListPage(data.getData(), data.getMessage(), event.isCache());
                } else {
                    listView.showToast(data.getMessage());
                }
                break;
            default:
                break;
        }
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public void loadStocks(final String keyword, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                stockRequest = ApiLocator.getStockApi().searchStocks(keyword, page, type);
            }
        });
    }

    public void refreshStocks(final String keyword, final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                stockRequest = ApiLocator.getStockApi().searchStocks(keyword, page, type);
            }
        });
    }

    public void loadDefaultStocks() {
        // Bypasses paging, but storing the request still lets its reply pass the requestId match.
        stockRequest = ApiLocator.getStockApi().getDefaultStocks();
    }
}
