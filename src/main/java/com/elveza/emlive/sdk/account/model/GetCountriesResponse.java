/*
 * Gson reads the passport country list as three levels: Data holds CountryList, each CountryGroup
 * holds a Group label and a Countries list, and each entry is a Country. Any level can be null
 * when its key is missing, so callers walk down from getData and check each step.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Passport reply: Code 0 is success, Msg tells why not.
 */
public class GetCountriesResponse implements Serializable {
    @SerializedName("Code")
    private int code;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("CountryList")
        private List<CountryGroup> countryList;

        public List<CountryGroup> getCountryList() {
            return countryList;
        }

        /**
         * Group is a plain String label for the group; the countries are kept in the order the
         * server sends them.
         */
        public static class CountryGroup implements Serializable {
            @SerializedName("Group")
            private String group;
            @SerializedName("Countries")
            private List<Country> countries;

            public String getGroup() {
                return group;
            }

            public List<Country> getCountries() {
                return countries;
            }
        }
    }
}
