/*
 * Holds live-list query parameters (search text, sort type, count) read from a JSON object by
 * prase.
 */
package com.elveza.home.bean;

import org.json.JSONObject;

public class LiveParamConfigInfo {

    private String search;
    private int sort_type;
    private int count;

    /**
     * Returns null for a null object; each key is copied only when present, so absent keys leave
     * search null and sort_type and count at 0.
     */
    public static LiveParamConfigInfo prase(JSONObject json) {
        if (null == json) {
            return null;
        }

        LiveParamConfigInfo model = new LiveParamConfigInfo();
        if (json.has("search")) {
            model.setSearch(json.optString("search"));
        }
        if (json.has("sort_type")) {
            model.setSortType(json.optInt("sort_type"));
        }
        if (json.has("count")) {
            model.setCount(json.optInt("count"));
        }
        return model;
    }

    /**
     * 
     * @return 过滤条件
     */
    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * 
     * @return 排序类型
     */
    public int getSortType() {
        return sort_type;
    }

    public void setSortType(int sort_type) {
        this.sort_type = sort_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
