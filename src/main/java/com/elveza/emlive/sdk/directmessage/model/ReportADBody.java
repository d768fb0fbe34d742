/*
 * Holds three string fields that are set through setters before a report is sent. With no
 * SerializedName, any serializer that uses field names emits them under their Java names,
 * bereportor included.
 */
package com.elveza.emlive.sdk.directmessage.model;

/**
 * Body of IMADReport: who is reported, the content and the reason.
 */
public class ReportADBody {

    private String bereportor;

    private String content;

    private String reason;

    public String getBereportor() {
        return bereportor;
    }

    public void setBereportor(String bereportor) {
        this.bereportor = bereportor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
