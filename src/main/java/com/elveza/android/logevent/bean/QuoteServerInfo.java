/*
 * Gson-annotated bean describing one quote server connection point, holding a status, connection
 * type, host and waisttime value.
 */
package com.elveza.android.logevent.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 行情服务连接点
 */
public class QuoteServerInfo {

    @SerializedName("Status")
    private int status = 0;
    @SerializedName("ConnectionType")
    private String connectionType;
    @SerializedName("HOST")
    private String host;
    @SerializedName("waisttime")
    private String waistTime;

    public void setConnectionType(String connectionType) {

    }

    /**
     * Stored exactly as given and written under the "HOST" key.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWaistTime(String waistTime) {
        this.waistTime = waistTime;
    }
}
