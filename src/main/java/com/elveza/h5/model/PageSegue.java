/*
 * Serializable description of a page transition: a destination class name, a page string, a
 * from-H5 flag, two token strings and an optional BaseSegueParams. The channel getters read
 * through to those params and fall back to fixed defaults when no params are set, so callers never
 * have to check for null params themselves.
 */
package com.elveza.h5.model;

import java.io.Serializable;

public class PageSegue implements Serializable {
    private String destClass;
    private String page;
    private boolean isFormH5;
    private BaseSegueParams segueParams;
    private String ctoken;
    private String utoken;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public boolean isFormH5() {
        return isFormH5;
    }

    public void setFormH5(boolean formH5) {
        isFormH5 = formH5;
    }

    public String getDestClass() {
        return destClass;
    }

    public void setDestClass(String destClass) {
        this.destClass = destClass;
    }

    public BaseSegueParams getSegueParams() {
        return segueParams;
    }

    public void setSegueParams(BaseSegueParams segueParams) {
        this.segueParams = segueParams;
    }

    /**
     * With segueParams null these read-through getters return -1 for live type and channel id,
     * null for location and 0 for diamond, so -1 acts as the "no channel" marker.
     */
    public int getIntExtraLiveType() {
        return segueParams != null ? segueParams.getIntExtraLiveType() : -1;
    }

    public String getChannelLocation() {
        return segueParams != null ? segueParams.getChannelLocation() : null;
    }

    public int getChannelId() {
        return segueParams != null ? segueParams.getChannelId() : -1;
    }

    public long getDiamond() {
        return segueParams != null ? segueParams.getDiamond() : 0;
    }

    public String getCtoken() {
        return ctoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
