/*
 * Builds an authentication request in two layers. AuthRequest is the outer envelope with interface
 * version, version, key id and a reqdata field. The nested Params carries app, SDK, SIM, device
 * and network fields plus a timestamp and a sign. toJson serializes Params to JSON text and passes
 * it with reqData to CryptoUtil.encrypt, so only the envelope fields stay readable. Params must be
 * set before toJson, getAppId or getTimestamp, each of which dereferences it. computeSign hashes
 * the Params fields with a key, and its result only reaches the output if it is stored with
 * setSign before toJson.
 */
package com.cmic.sso.sdk.protocol.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmic.sso.sdk.utils.CryptoUtil;
import com.cmic.sso.sdk.utils.HashUtil;

/**
 * 前端请求数据通用结构
 */
public class AuthRequest extends BaseRequest {
    private String interfaceVer;
    private String ver;
    private String keyId;
    /**
     * reqData is never written out as is; toJson only uses it as an argument to
     * CryptoUtil.encrypt.
     */
    private String reqData;
    private Params params;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Delegates to params, so the appId and timestamp seen through BaseRequest are the ones inside
     * the encrypted payload; a null params throws NullPointerException.
     */
    @Override
    public String getAppId(){
        return params.getAppId();
    }

    @Override
    public String getTimestamp(){
        return params.getTimestamp();
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    @Override
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only printed, so the caller can get a partly filled object. With
            // org.json, putting a null value drops the key rather than writing null.
            json.put("interfacever", interfaceVer);
            json.put("ver", ver);
            json.put("keyid", keyId);
            // The Params JSON is serialized at this moment, so every Params setter, setSign
            // included, must run before toJson for its value to be encrypted into reqdata.
            json.put("reqdata", CryptoUtil.encrypt(reqData,params.toJson().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setInterfaceVer(String interfaceVer) {
        this.interfaceVer = interfaceVer;
    }

    public static class Params {
        private String ver;
        private String sdkVer;
        private String appId;
        private String authType;
        private String smsKey;
        private String imsi;
        private String imei;
        private String operatorType;
        private String networkType;
        private String mobileBrand;
        private String mobileModel;
        private String mobileSystem;
        private String clientType;
        private String expandParams;
        private String msgId;
        private String acpuid;
        private String adevmac;
        private String asimnum;
        private String gwip;
        private String acellid;
        private String alac;
        private String amnc;
        private String subImsi;
        private String subImei;
        private String timestamp;
        private String sign;

        public void setAcpuid(String acpuid) {
            this.acpuid = acpuid;
        }

        public void setAdevMac(String adevmac) {
            this.adevmac = adevmac;
        }

        public void setAsimnum(String asimnum) {
            this.asimnum = asimnum;
        }

        public void setGwip(String gwip) {
            this.gwip = gwip;
        }

        public void setAcellid(String acellid) {
            this.acellid = acellid;
        }

        public void setAlac(String alac) {
            this.alac = alac;
        }

        public void setAmnc(String amnc) {
            this.amnc = amnc;
        }

        public void setSubImsi(String subImsi) {
            this.subImsi = subImsi;
        }

        public void setSubImei(String subImei) {
            this.subImei = subImei;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setSdkVer(String sdkVer) {
            this.sdkVer = sdkVer;
        }

        public String getAppId(){
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setSmsKey(String smsKey) {
            this.smsKey = smsKey;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        /**
         * Brand and model are URL-encoded as UTF-8 when set, so both toJson and computeSign see
         * the encoded form; for example "Mi 9" is stored as "Mi+9". If UTF-8 were unsupported, the
         * raw value would be kept.
         */
        public void setMobileBrand(String mobileBrand) {
            try {
                this.mobileBrand = URLEncoder.encode(mobileBrand, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.mobileBrand = mobileBrand;
            }
        }

        public void setMobileModel(String mobileModel) {
            try {
                this.mobileModel = URLEncoder.encode(mobileModel, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.mobileModel = mobileModel;
            }
        }

        public void setMobileSystem(String mobileSystem) {
            this.mobileSystem = mobileSystem;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getTimestamp(){
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Returns the unencrypted Params JSON as text.
         */
        @Override
        public String toString() {
            return toJson().toString();
        }

        /**
         * Keys are lowercase forms of the field names; expandParams is written here even though
         * computeSign leaves it out.
         */
        public JSONObject toJson(){
            JSONObject json = new JSONObject();
            try {
                json.put("ver", ver);
                json.put("sdkver", sdkVer);
                json.put("appid", appId);
                json.put("authtype", authType);
                json.put("smskey", smsKey);
                json.put("imsi", imsi);
                json.put("imei", imei);
                json.put("operatortype", operatorType);
                json.put("networktype", networkType);
                json.put("mobilebrand", mobileBrand);
                json.put("mobilemodel", mobileModel);
                json.put("mobilesystem", mobileSystem);
                json.put("clienttype", clientType);
                json.put("expandparams", expandParams);
                json.put("msgid", msgId);
                json.put("timestamp", timestamp);
                json.put("acpuid", acpuid);
                json.put("adevmac", adevmac);
                json.put("asimnum", asimnum);
                json.put("gwip", gwip);
                json.put("acellid", acellid);
                json.put("alac", alac);
                json.put("amnc", amnc);
                json.put("subimsi", subImsi);
                json.put("subimei", subImei);
                json.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Concatenates fields in a fixed order with no separators, with the key placed between
         * timestamp and acpuid, then hashes the result with HashUtil.hash. expandParams and sign
         * are not part of the input. A null field is appended as the four characters null, so an
         * unset field still changes the hash rather than being skipped. The order is part of the
         * value, so moving or adding an append gives a different hash for the same data.
         */
        public String computeSign(String key) {
            StringBuilder sb = new StringBuilder();
            sb.append(ver);
            sb.append(sdkVer);
            sb.append(appId);
            sb.append(authType);
            sb.append(smsKey);
            sb.append(imsi);
            sb.append(imei);
            sb.append(operatorType);
            sb.append(networkType);
            sb.append(mobileBrand);
            sb.append(mobileModel);
            sb.append(mobileSystem);
            sb.append(clientType);
            sb.append(msgId);
            sb.append(timestamp);
            sb.append(key);
            sb.append(acpuid);
            sb.append(adevmac);
            sb.append(asimnum);
            sb.append(gwip);
            sb.append(acellid);
            sb.append(alac);
            sb.append(amnc);
            sb.append(subImsi);
            sb.append(subImei);
            return HashUtil.hash(sb.toString());
        }
    }
}
