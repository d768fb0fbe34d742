/*
 * Sends user reports and shows their outcome on a softly referenced ListLoadView. reportUser
 * stores the reported id and sends the request. The reply arrives as a UserBase event of type 11
 * and is handled only if its ext equals the stored id, so once a newer report is sent, a reply to
 * an earlier one is dropped. onUserDialogShown signals the start of loading, and release
 * unregisters from the bus.
 */
package com.elveza.modulebase.presenter;

import com.elveza.android.util.CommonUtils;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.R;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.view.ListLoadView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 举报模块
 *
 * @name ReportPresenter
 */
public class ReportPresenter implements RoomPresenter {
    private SoftReference<ListLoadView> viewRef;
    private String reportedId;

    public ReportPresenter(ListLoadView viewRef) {
        this.viewRef = new SoftReference<>(viewRef);
        EventBus.getDefault().register(this);
    }

    /**
     * 举报
     *
     * @param reportedId 举报对象id
     */
    @Override
    public void reportUser(final String reportedId, final int reason, final int type) {
        viewRef.get().onLoadEnd();
        // The id must be stored before the request goes out, because handleReportResult matches
        // the reply against it.
        this.reportedId = reportedId;
        ApiLocator.getUserApi().report(reportedId, reason, type);
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserDialogShown() {
        ListLoadView view = viewRef.get();
        if (view != null) {
            view.onLoadStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase userBase) {
        ListLoadView view = viewRef.get();
        if (view != null) {
            switch (userBase.type) {
                case 11:
                    handleReportResult(userBase, view);
                    break;
            }
        }
    }

    private void handleReportResult(UserBase userBase, ListLoadView view) {
        // While no report has been sent, the stored id is null and every type 11 event is ignored.
        if (reportedId != null && reportedId.equals(userBase.ext)) {
            if (userBase.success) {
                Response response = (Response) userBase.data;
                // Result 1 passes the server message to onLoadSuccess and any other result passes
                // it to onLoadFailure. A failed request shows the report_network_failed string
                // resource instead.
                if (response.getResult() == 1) {
                    view.onLoadSuccess(response.getMessage());
                } else {
                    view.onLoadFailure(response.getMessage());
                }
            } else {
                view.onLoadFailure(CommonUtils.getContext().getString(R.string.report_network_failed));
            }
        }
    }
}
