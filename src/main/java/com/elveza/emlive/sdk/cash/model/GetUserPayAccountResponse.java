/*
 * Reply whose nested Data maps the four snake_case keys onto camelCase fields.
 */
package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

/**
 * The Alipay account bound for withdrawals, with the holder's certificate.
 */
public class GetUserPayAccountResponse extends Response {

    /**
     * Null when the reply has no data key, so check it before reading the account.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data has getters only; its values are filled in by Gson through reflection, not by any code
     * in this class.
     */
    public static class Data {

        @SerializedName("certificate_name")
        private String certificateName;

        @SerializedName("certificate_no")
        private String certificateNo;

        @SerializedName("pay_account_no")
        private String payAccountNo;

        @SerializedName("pay_account_name")
        private String payAccountName;

        public String getCertificateName() {
            return certificateName;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getPayAccountNo() {
            return payAccountNo;
        }

        public String getPayAccountName() {
            return payAccountName;
        }
    }
}
