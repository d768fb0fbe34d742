/*
 * Carries the IM server host and port plus the tokens and identifiers needed to open a socket, and
 * can be passed between Android components as a Parcelable. writeToParcel and CREATOR handle the
 * same eight fields in the same order. The two converters build LvbIM_IntegratedToken and
 * LvbIM_Token objects, both with version 4.
 */
package com.elveza.android.im.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.im.impl.bean.proto.LvbIM_IntegratedToken;
import com.elveza.android.im.impl.bean.proto.LvbIM_Token;

public class SocketStartParams implements Parcelable {

    private String host;
    private int port;
    private String uToken;
    private String cToken;
    private String uniqueID;
    private String productType;
    private String device;
    private String uid;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing either side alone would
     * shift values into the wrong fields.
     */
    public static final Creator<SocketStartParams> CREATOR = new Creator<SocketStartParams>() {

        @Override
        public SocketStartParams createFromParcel(Parcel source) {
            SocketStartParams params = new SocketStartParams();
            params.setHost(source.readString());
            params.setPort(source.readInt());
            params.setuToken(source.readString());
            params.setcToken(source.readString());
            params.setUniqueID(source.readString());
            params.setProductType(source.readString());
            params.setDevice(source.readString());
            params.setUid(source.readString());
            return params;
        }

        @Override
        public SocketStartParams[] newArray(int size) {
            return new SocketStartParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is host, port, uToken, cToken, uniqueID, productType, device, uid, and
        // createFromParcel relies on it.
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(uToken);
        dest.writeString(cToken);
        dest.writeString(uniqueID);
        dest.writeString(productType);
        dest.writeString(device);
        dest.writeString(uid);
    }

    @Override
    public String toString() {
        // The output includes both tokens in full.
        return "SocketStartParams{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", uToken='" + uToken + '\'' +
                ", cToken='" + cToken + '\'' +
                ", uniqueID='" + uniqueID + '\'' +
                ", productType='" + productType + '\'' +
                ", device='" + device + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getuToken() {
        return this.uToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public String getcToken() {
        return this.cToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUniqueID() {
        return this.uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getProductType() {
        return this.productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public LvbIM_IntegratedToken toIntegratedToken() {
        // Maps uid to IntegratedSysUserID; the other fields go to builder slots with matching
        // names.
        return new LvbIM_IntegratedToken.Builder()
                .CToken(cToken)
                .UToken(uToken)
                .UniqueID(uniqueID)
                .IntegratedSysUserID(uid)
                .Device(device)
                .ProductType(productType)
                .Version(4)
                .build();
    }


    public LvbIM_Token toToken(String uid, String uToken) {
        // The uid and uToken arguments shadow the fields of the same name, so the fields are
        // ignored here; only device comes from this object.
        return new LvbIM_Token.Builder()
                .Device(device)
                .IMUserID(uid)
                .IMToken(uToken)
                .Version(4)
                .build();
    }

}
