/*
 * Describes one home-page module: display text, links and flags, plus a list of typed items T and
 * an optional grid of HomePageData. Items are handed out sorted by position. The module carries
 * its overall position, an optional position within a parent module and a first-level flag. The
 * sec_ fields hold a second set of display values.
 */
package com.elveza.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 首页模块数据
 */
public class HomeModuleData<T extends HomeModuleContent.BaseContentData> {
    @Nullable
    String name;
    @Nullable
    String icon;
    @Nullable
    String key;
    @Nullable
    String property;
    @Nullable
    String apiurl;
    @Nullable
    String moretxt;
    @Nullable
    String label;
    @Nullable
    String moreurl;

    @Nullable
    List<T> content;

    @Nullable
    List<HomePageData> grid;

    @Nullable
    String show; // 是否显示
    @Nullable
    String subtitle;

    @Nullable
    String pic;
    /**
     * Position among all home modules; also the fallback value for getPlatePosition.
     */
    int position; // 首页总层级

    /**
     * -1 means no position within a parent module has been set.
     */
    int platePosition = -1; // 在父级模块内部的层级

    boolean isFirst; // 是否首层级

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getProperty() {
        return property;
    }

    @Nullable
    public String getMoretxt() {
        return moretxt;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getShow() {
        return show;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    public List<T> getContent() {
        // Sorts content in place by ascending position on every call and returns that same list,
        // so changes to the result change this module. With no content, a new empty list is
        // returned and not stored. Example: items at positions 3, 1, 2 come back as 1, 2, 3.
        List<T> list;
        if (content == null) {
            list = new ArrayList<>();
        } else {
            Collections.sort(content, new Comparator<T>() {
                @Override
                public int compare(@NonNull T o1, @NonNull T o2) {
                    return o1.getPosition() - o2.getPosition();
                }
            });
            list = content;
        }
        return list;
    }

    public boolean isShow() {
        // Only the exact string "1" counts as shown.
        return "1".equals(show);
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Nullable
    public String getMoreurl() {
        return moreurl;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isConfig() {
        // True only when property is exactly "config".
        return "config".equals(property);
    }

    @Nullable
    public String getApiurl() {
        return apiurl;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getPlatePosition() {
        // Example: position 5 with platePosition unset gives 5; after setPlatePosition(2) it gives
        // 2.
        return platePosition == -1 ? position : platePosition;
    }

    public void setPlatePosition(int platePosition) {
        this.platePosition = platePosition;
    }

    @Nullable
    public String getPic() {
        return pic;
    }

    @Nullable
    public List<HomePageData> getGrid() {
        return grid;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    String sec_icon;
    @Nullable
    String sec_name;
    @Nullable
    String sec_subtitle;
    @Nullable
    String sec_moretext;
    @Nullable
    String sec_moreurl;
    @Nullable
    String sec_label;

    public void setSec_label(@Nullable String sec_label) {
        this.sec_label = sec_label;
    }

    @Nullable
    public String getSec_icon() {
        return sec_icon;
    }

    @Nullable
    public String getSec_name() {
        return sec_name;
    }

    @Nullable
    public String getSec_subtitle() {
        return sec_subtitle;
    }

    @Nullable
    public String getSec_moretext() {
        return sec_moretext;
    }

    @Nullable
    public String getSec_moreurl() {
        return sec_moreurl;
    }

    @Nullable
    public String getSec_label() {
        return sec_label;
    }
}
