/*
 * Carries a server reply whose data payload is a list of MessagePrivacyData entries, on top of the
 * fields that Response defines.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class GetMessagePrivacyResponse extends Response {

    private List<MessagePrivacyData> data;

    public List<MessagePrivacyData> getData() {
        return data;
    }

    public void setData(List<MessagePrivacyData> data) {
        this.data = data;
    }
}
