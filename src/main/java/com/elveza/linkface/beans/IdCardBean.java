/*
 * Holds an ID-card recognition result by copying each field of a recognized card into an info
 * object. The validity period arrives as one hyphen-joined string and is split and dotted before
 * it is stored.
 */
package com.elveza.linkface.beans;

import com.sensetime.idcard.IDCard;

public class IdCardBean extends RecogBean {

    public LFIdCardInfo idCardInfo = new LFIdCardInfo();

    public IdCardBean() {

    }

    public LFIdCardInfo getIdCardInfo() {
        return idCardInfo;
    }


    public void setFront(boolean flag) {
        idCardInfo.setFront(flag);
    }


    /**
     * The card's own side overwrites any side set earlier through setFront; a null info object or
     * a null card leaves everything untouched.
     */
    public void populate(IDCard idCard) {
        if (null == idCardInfo || null == idCard) {
            return;
        }
        idCardInfo.setFront((idCard.getSide() == IDCard.Side.FRONT));
        idCardInfo.setName(idCard.getStrName());
        idCardInfo.setSex(idCard.getStrSex());
        idCardInfo.setPeople(idCard.getStrNation());
        idCardInfo.setBirthday(idCard.getStrDate());
        idCardInfo.setAddress(idCard.getStrAddress());
        idCardInfo.setId_number(idCard.getStrID());
        idCardInfo.setIssue_authority(idCard.getStrAuthority());

        // 将有效期限格式20110228-20110305处理成2011.02.28-2011.03.05
        String[] tmp = idCard.getStrValidity().split("\\-");
        // Only exactly two parts set the dates; a validity string with no hyphen, or with several,
        // leaves both dates as they were.
        if (tmp.length == 2) {
            String validstartdate = tmp[0].trim();
            String validenddate = tmp[1].trim();
            if (validstartdate.length() == 8) {
                validstartdate = validstartdate.substring(0, 4)
                        + "." + validstartdate.substring(4, 6)
                        + "." + validstartdate.substring(6, 8);
            } else {
                // A start part that is not eight characters long, such as an empty one, is stored
                // as null.
                validstartdate = null;
            }
            if (validenddate.length() == 8) {
                validenddate = validenddate.substring(0, 4)
                        + "." + validenddate.substring(4, 6)
                        + "." + validenddate.substring(6, 8);
            }

            idCardInfo.setValidstartdate(validstartdate);
            idCardInfo.setValidenddate(validenddate);

        }
    }

}
