/*
 * Adds a string data payload to SendMessageResponse and inherits its Response fields; data is null
 * until it is set or parsed.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * Reply of IMADReport.
 */
public class ReportAdResponse extends SendMessageResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
