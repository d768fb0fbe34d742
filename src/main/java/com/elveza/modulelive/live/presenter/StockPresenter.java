/*
 * Loads a paged stock list and shows it on a StockListView. loadStocks goes through the inherited
 * refresh and loadMoreStocks through fetchNextPage, which supply the page number. Both keep the
 * request they issue in stockRequest. onStockEvent accepts only type 2 events whose request id
 * matches that last request, so replies to earlier or unrelated requests are dropped.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.stock.StockRequest;
import com.elveza.emlive.sdk.stock.model.StockListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulelive.live.view.StockListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockPresenter extends PagedPresenter {

    private SoftReference<StockListView> viewRef;
    /**
     * The last stock list request issued; it is null until a load runs and is replaced by each
     * later load.
     */
    private EMRequest stockRequest;
    
    public StockPresenter(StockListView view) {

        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void loadStocks(final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                stockRequest = ApiLocator.getStockApi().getStockList(page, type);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStockEvent(StockRequest data) {
        StockListView view;
        if ((view = viewRef.get()) == null) {
            return;
        }

        // markCached runs before success is checked, so the cache flag is recorded for failed
        // replies too. On result 1 the list is shown. Other results call retryLoad and show the
        // message. A transport failure calls retryError and shows loading.
        if (data.type == 2 && stockRequest != null && stockRequest.id == data.requestId) {
            markCached(data.isCache());
            if (data.success) {
                StockListResponse response = (StockListResponse) data.data;
                if (response.getResult() == 1) {
                    setLoading();
                    view.showStocks(response.getData(), response.getMessage(), data.isCache());
                } else {
                    retryLoad();
                    view.showError(response.getMessage());
                }
            } else {
                retryError();
                view.showLoading();
            }
        }
    }

    public void loadMoreStocks(final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                stockRequest = ApiLocator.getStockApi().getStockList(page, type);
            }
        });
    }
}
