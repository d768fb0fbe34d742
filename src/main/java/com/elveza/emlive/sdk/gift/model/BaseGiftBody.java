/*
 * Holds the common request fields that every gift request body of GiftService carries: platform,
 * product type, device id, version, network, model, request type and two tokens. Subclasses add
 * the fields of one call. The class has setters only, so the values are read only when the body is
 * serialized for the request, and an unset field stays null.
 */
package com.elveza.emlive.sdk.gift.model;

public class BaseGiftBody {
    private String plat;
    private String productType;
    private String deviceId;
    private String version;
    private String network;
    private String model;
    private String reqtype;
    private String ctoken;
    private String utoken;

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
