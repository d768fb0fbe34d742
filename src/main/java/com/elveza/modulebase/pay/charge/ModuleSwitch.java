/*
 * Passes the paid record, the author-focus flag, the optional listener, the fragment manager and
 * the tag to the live module's payForRecord unchanged; the class keeps no state of its own.
 */
package com.elveza.modulebase.pay.charge;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.router.ServiceLocator;
import com.elveza.modulebase.widget.live.ChargePayListener;

/**
 * Opens the live module's pay dialog for a paid record.
 */
public class ModuleSwitch {

    public static void showChargeDialog(RecordEntity record, boolean focusOnAuthor, @Nullable ChargePayListener listener,
                                        FragmentManager fragmentManager, String tag) {
        ServiceLocator.getInstance().getLiveService().payForRecord(record, focusOnAuthor, listener, fragmentManager, tag);
    }
}
