/*
 * Pairs a province name with the DepartmentInfoModel entries under it; the list is null when
 * unset.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

public class Department {

    private String Province;
    private List<DepartmentInfoModel> DepartmentInfos;

    public String getProvince() {
        return Province;
    }

    public List<DepartmentInfoModel> getDepartmentInfos() {
        return DepartmentInfos;
    }
}
