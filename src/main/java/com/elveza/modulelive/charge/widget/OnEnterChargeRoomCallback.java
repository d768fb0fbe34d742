/*
 * Callback that receives the RecordEntity of the charge room to enter.
 */
package com.elveza.modulelive.charge.widget;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public interface OnEnterChargeRoomCallback {
    void enterChargeRoom(RecordEntity recordEntity);
}
