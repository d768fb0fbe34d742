// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): a bank card's fields.
package com.sensetime.bankcard;

import com.sensetime.card.Card;

public class BankCard extends Card {

    private String mNumber;
    private String mBankName;

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String bankName) {
        mBankName = bankName;
    }
}
