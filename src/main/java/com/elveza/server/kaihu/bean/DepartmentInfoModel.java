/*
 * Read-only details of one branch: number, name, address, telephone, city and coordinates.
 */
package com.elveza.server.kaihu.bean;

public class DepartmentInfoModel {

    private String BranchNo;
    private String BranchName;
    private String BranchAddress;
    private String BranchTel;
    private String City;
    /**
     * Longitude and latitude are held as strings, so they must be parsed before any use as
     * numbers.
     */
    private String Longitude;
    private String Latitude;

    public String getBranchNo() {
        return BranchNo;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public String getBranchTel() {
        return BranchTel;
    }

    public String getCity() {
        return City;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }
}
