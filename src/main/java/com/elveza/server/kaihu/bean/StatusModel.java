/*
 * Read-only status of ANum, BNum, Name and FundNum strings plus a boolean StepStaus, which reads
 * false until set.
 */
package com.elveza.server.kaihu.bean;

public class StatusModel {

    private String ANum;
    private String BNum;
    private boolean StepStaus;
    private String Name;
    private String FundNum;

    public String getANum() {
        return ANum;
    }

    public String getBNum() {
        return BNum;
    }

    public boolean isStepStaus() {
        return StepStaus;
    }

    public String getName() {
        return Name;
    }

    public String getFundNum() {
        return FundNum;
    }
}
