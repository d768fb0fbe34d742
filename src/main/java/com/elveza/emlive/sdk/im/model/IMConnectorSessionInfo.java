/*
 * Gson model for one IM connection session. It holds the client and connector endpoints, the
 * connection ID, the user ID, and the connected and last-heartbeat times. Each SerializedName maps
 * a capitalized JSON key onto a lower-case field, and a key missing from the JSON leaves its field
 * null or 0.
 */
package com.elveza.emlive.sdk.im.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class IMConnectorSessionInfo {

    /**
     * Keys must match the JSON exactly, including the leading capital. A Java field can be renamed
     * safely as long as its annotation stays the same.
     */
    @SerializedName(value = "ClientAddress")
    private String clientAddress;

    /**
     * Ports are ints, so a JSON port sent as non-numeric text makes Gson fail while parsing.
     */
    @SerializedName(value = "ClientPort")
    private int clientPort;

    /**
     * Both times are kept as raw text; callers must do any parsing into dates.
     */
    @SerializedName(value = "ConnectedTime")
    private String connectedTime;

    @SerializedName(value = "ConnectionId")
    private String connectionId;

    @SerializedName(value = "ConnectorAddress")
    private String connectorAddress;

    @SerializedName(value = "ConnectorPort")
    private int connectorPort;

    @SerializedName(value = "LastHeartTime")
    private String lastHeartTime;

    @SerializedName(value = "Uid")
    private String uid;

    public IMConnectorSessionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public String getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(String connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectorAddress() {
        return connectorAddress;
    }

    public void setConnectorAddress(String connectorAddress) {
        this.connectorAddress = connectorAddress;
    }

    public int getConnectorPort() {
        return connectorPort;
    }

    public void setConnectorPort(int connectorPort) {
        this.connectorPort = connectorPort;
    }

    public String getLastHeartTime() {
        return lastHeartTime;
    }

    public void setLastHeartTime(String lastHeartTime) {
        this.lastHeartTime = lastHeartTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
