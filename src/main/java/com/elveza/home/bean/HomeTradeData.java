/*
 * Read-only holder for one trade entry's icon, jump URLs, title, subtitle and label; it has no
 * setters, so its package-private fields are filled from outside the class.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

public class HomeTradeData extends HomeModuleContent.BaseContentData{
    @Nullable String icon;
    @Nullable String jumpweburl;
    @Nullable String jumpappurl;
    @Nullable String title;
    @Nullable String subtitle;
    @Nullable String  label;

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getJumpappurl() {
        return jumpappurl;
    }

    @Nullable
    public String getJumpweburl() {
        return jumpweburl;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

}
