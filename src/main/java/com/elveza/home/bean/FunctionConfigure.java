/*
 * Holds function switches and layout config: an index list of strings, function groups, the full
 * icon list, a position and a show flag. It offers a shallow clone for copying.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * 功能开关与配置
 */
public class FunctionConfigure implements Cloneable {
    @Nullable
    List<String> index;

    @Nullable
    List<FunctionGroup> group;

    @Nullable
    List<HomePageData> allicon;
    int position;

    @Nullable
    String show;

    @Nullable
    public List<String> getIndex() {
        return index;
    }

    @Nullable
    public List<FunctionGroup> getGroup() {
        return group;
    }

    @Nullable
    public List<HomePageData> getAllicon() {
        return allicon;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }

    public void setGroup(List<FunctionGroup> group) {
        this.group = group;
    }

    public void setAllicon(List<HomePageData> allicon) {
        this.allicon = allicon;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only the exact string "1" counts as shown; null, "0" or "true" all give false.
     */
    public boolean isShow() {
        return "1".equals(show);
    }

    @Nullable
    @Override
    public FunctionConfigure clone() {
        FunctionConfigure configure = null;
        try {
            configure = (FunctionConfigure) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return configure;
    }
}
