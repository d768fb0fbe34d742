/*
 * Base class for the charge list fragments. It owns a main-thread Handler that is cleared on
 * destroy, and it remembers the last record passed to enterChargeRoom so that showPayDialog can
 * open a pay dialog for it. Subclasses call super.enterChargeRoom before showPayDialog so the
 * dialog gets the current record.
 */
package com.elveza.modulelive.charge.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.widget.live.ChargePayListener;
import com.elveza.modulelive.charge.widget.OnEnterChargeRoomCallback;

public abstract class ChargeBaseFragment extends BaseFragment implements OnEnterChargeRoomCallback {

    protected Handler handler;
    private RecordEntity record;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate on the main thread, so anything posted to it runs
        // there.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void enterChargeRoom(RecordEntity recordEntity) {
        this.record = recordEntity;
    }

    protected void showPayDialog(boolean showChannelList, ChargePayListener payListener) {
        // Before any record has been entered, the call does nothing.
        if(record!=null) {
            ChargePayDialogFragment fragment = ChargePayDialogFragment.newInstance(record, showChannelList, payListener);
            // The dialog is shown through the child fragment manager under the tag "pay_charge",
            // which ties it to this fragment.
            fragment.show(getChildFragmentManager(), "pay_charge");
        }
    }
}
