/*
 * Gson reads the province list as a tree: Data holds ProvinceList, and each Province has a Code, a
 * Name and a Data list of City entries. The keys "Code" and "Data" appear at two levels with
 * different types: here the response's Code is an int, while a Province's Code is a String. Any
 * missing level comes back null.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passport reply: Code 0 is success, Msg tells why not.
 */
public class GetProvinceResponse implements Serializable {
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
        @SerializedName("ProvinceList")
        private ArrayList<Province> provinceList;

        public ArrayList<Province> getProvinceList() {
            return provinceList;
        }

        /**
         * Province and City override toString to return the name, so an adapter that shows items
         * through toString displays the name; a null name makes toString return null.
         */
        public static class Province implements Serializable {
            @SerializedName("Code")
            private String code;
            @SerializedName("Name")
            private String name;
            /**
             * Each province's cities sit under their own "Data" key, separate from the top-level
             * Data object.
             */
            @SerializedName("Data")
            private ArrayList<City> data;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public ArrayList<City> getData() {
                return data;
            }

            /** The name, as a picker shows it. */
            @Override
            public String toString() {
                return name;
            }

            public static class City implements Serializable {
                @SerializedName("Code")
                private String code;
                @SerializedName("Name")
                private String name;

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
