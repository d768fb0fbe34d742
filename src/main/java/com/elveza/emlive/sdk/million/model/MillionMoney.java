/*
 * Cash reward totals parsed from JSON as two doubles: the overall amount and the part that can be
 * cashed.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

public class MillionMoney {
    /**
     * Gson matches these JSON keys case-sensitively, so "Allamount" and "AllCanCashAmount" must
     * keep exactly this capitalisation.
     */
    @SerializedName("Allamount")
    private double allAmount;
    @SerializedName("AllCanCashAmount")
    private double allCanCashAmount;

    public double getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(double allAmount) {
        this.allAmount = allAmount;
    }

    public double getAllCanCashAmount() {
        return allCanCashAmount;
    }

    public void setAllCanCashAmount(double allCanCashAmount) {
        this.allCanCashAmount = allCanCashAmount;
    }
}
