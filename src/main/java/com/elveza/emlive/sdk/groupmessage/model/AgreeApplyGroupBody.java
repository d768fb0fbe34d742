/*
 * Request body for the MasterAgree call: a requisitionID string added to the inherited BaseIMBody
 * fields.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.emlive.sdk.im.model.BaseIMBody;

public class AgreeApplyGroupBody extends BaseIMBody {

    private String requisitionID;

    public String getRequisitionID() {
        return requisitionID;
    }

    public void setRequisitionID(String requisitionID) {
        this.requisitionID = requisitionID;
    }

}
