/*
 * Gson-mapped model of the trade account menu JSON: a map of named color sets and a list of menu
 * rows, where each row is a list of items and each item carries a list of styled text fragments.
 * Fields with @SerializedName take the given JSON key, and the rest use the field name. The
 * dumpMsg methods write one nested object's fields to the debug log.
 */
package com.elveza.android.trade.network;

import com.elveza.android.util.log.AppLog;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易账户信息菜单接口json的配置类
 */

public class AccountConfigBean
    {
        /**
         * Log tag shared by the dumpMsg method of every nested class.
         */
        private static final String TAG = AccountConfigBean.class.getSimpleName();

        /**
         * 颜色配置class
         */
        public static class ColorConfig
        {

            /**
             * Color values are kept as strings; nothing here parses them.
             */
            public String color_base;

            public String color_desc;

            public String color_import;

            /**
             * JSON keys that are missing leave their fields null, and these print as "null".
             */
            public void dumpMsg()
            {
                AppLog.debug(TAG, "ColorConfig:" + "color_base=" + color_base + ",color_desc=" + color_desc
                        + ",color_import=" + color_import);
            }

        };

        /**
         * 详细信息内容class
         */
        public static class AccountDetailContent
        {

            /** 对齐方式 */
            @SerializedName("align")
            public String mAlign;

            /** 导入结束内容 */
            @SerializedName("import_end")
            public String mImportEnd;

            /** 导入是否换行 */
            @SerializedName("have_return")
            public String mHaveRtn;

            /** 导入开始内容 */
            @SerializedName("import_start")
            public String mImportStart;

            /** 字体大小 */
            @SerializedName("font_size")
            public String mFontSize;

            /** 显示文本 */
            @SerializedName("text")
            public String mText;

            /**
             * Every value is a string, including the font size and the newline flag.
             */
            public void dumpMsg()
            {
                AppLog.debug(TAG, "AccountDetailContent:" + "mText=" + mText + "," + "mAlign=" + mAlign + ","
                        + "mImportStart=" + mImportStart + ",mImportEnd=" + mImportEnd + ",mHaveRtn=" + mHaveRtn + ","
                        + "mFontSize=" + mFontSize);
            }

        };

        /**
         * 详细信息列表项class
         */
        public static class AccountDetailItem
        {

            /** 菜单文字描述 */
            @SerializedName("menu_name")
            public String mMenuName;

            /** 菜单图标 */
            @SerializedName("icon_url")
            public String mIconUrl;

            /** 链接地址类型 */
            @SerializedName("link_type")
            public String mLinkType;

            /** 链接地址 */
            @SerializedName("link_url")
            public String mLinkUrl;

            /** 是否隐藏 */
            @SerializedName("hide")
            public String mIsHide;

            /** 内容列表 */
            @SerializedName("content")
            public ArrayList<AccountDetailContent> mContent;

            /**
             * Logs only the item's scalar fields; the mContent list is not printed.
             */
            public void dumpMsg()
            {
                AppLog.debug(TAG, "AccountDetailItem:" + "mMenuName=" + mMenuName + "," + "mIconUrl=" + mIconUrl + ","
                        + "mLinkType=" + mLinkType + ",mLinkUrl=" + mLinkUrl + ",mIsHide=" + mIsHide);
            }

        };

        /** 配置颜色 */
        public HashMap<String, ColorConfig> trade_home_listcolor_android;

        /** 详细信息列表 */
        public ArrayList<ArrayList<AccountDetailItem>> trade_home_listmenu = new ArrayList<ArrayList<AccountDetailItem>>();

    }
