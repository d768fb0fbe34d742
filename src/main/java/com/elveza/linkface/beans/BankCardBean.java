/*
 * Holds a bank-card recognition result: populate copies the scanned card's number into the pair's
 * value and its bank name into its name.
 */
package com.elveza.linkface.beans;

import com.sensetime.bankcard.BankCard;

public class BankCardBean extends RecogBean {

    private NamedValue cardInfo = new NamedValue();

    public BankCardBean() {

    }

    public NamedValue getCardInfo() {
        return cardInfo;
    }


    public void populate(BankCard bankCard) {
        if (cardInfo != null) {
            cardInfo.setValue(bankCard.getNumber());
            cardInfo.setName(bankCard.getBankName());
        }

    }
}
