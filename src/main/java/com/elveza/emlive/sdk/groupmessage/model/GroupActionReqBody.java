/*
 * Extends GroupIdBody with the fields that several member calls share. Each call reads the ones it
 * needs, and unset fields keep their defaults (null, false, 0).
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Body of the member calls: list members (page, location) and set admin/gag/remove of one user.
 */
public class GroupActionReqBody extends GroupIdBody {

    private String userID;

    /**
     * One flag serves every set call, so its meaning depends on which call sends the body.
     */
    private boolean yesNO;

    /**
     * pageIndex and pageSize pick a page of the member list, which GroupMemberResponse returns
     * along with the total count.
     */
    private int pageIndex;

    private int pageSize;

    /**
     * The coordinates are doubles here, as in GetGroupInfoBody, unlike the floats of
     * CreateGroupBody.
     */
    private double latitude;

    private double longitude;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public boolean isYesNO() {
        return yesNO;
    }

    public void setYesNO(boolean yesNO) {
        this.yesNO = yesNO;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
