/*
 * Groups the item types of the home-page modules as static nested classes that all extend
 * BaseContentData: help entries, hot opinions, analysis posts, stock game entries and school
 * lessons. BaseContentData supplies the position that HomeModuleData sorts items by, and the
 * permission map. The subclasses add nullable strings with plain getters and only a few setters:
 * the opinion view count, the analysis follow state and the stock game's parent module. School
 * level ids are stored as strings and parsed to int on every read.
 */
package com.elveza.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.permission.PermissionConfig;

import java.util.Map;

/**
 *  首页模块内容
 */
public class HomeModuleContent {

    /**
     * Base type for items held in a HomeModuleData; its position orders the items within a module.
     */
    public static class BaseContentData extends PermissionConfig {
        @Nullable
        protected Map<String, String> permission;
        /**
         * Sort key read by HomeModuleData.getContent; ascending order puts lower values first.
         */
        protected int position;

        public int getPosition() {
            return position;
        }

        @Nullable
        @Override
        public Map<String, String> getPermission() {
            // permissionDic inherited from PermissionConfig takes precedence; this class's own
            // permission map is returned only when permissionDic is null.
            return permissionDic != null ? permissionDic : permission;
        }
    }

    /**
     * Help item holding icon, jumpappurl, jumpweburl, title and label exactly as given, with no
     * fallback values.
     */
    public static class HomeHelpData extends BaseContentData {
        @Nullable
        String icon;
        @Nullable
        String jumpappurl;
        @Nullable
        String jumpweburl;
        @Nullable
        String title;
        @Nullable
        String label;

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
        public String getLabel() {
            return label;
        }
    }

    /*热门观点*/
    public static class HomeOpinionData extends BaseContentData {

        @Nullable
        String user_id; // 用户id
        @Nullable
        String user_v; // 用户认证
        @Nullable
        String title;
        @Nullable
        String content;//文章内容
        @Nullable
        String label;
        @Nullable
        String post_click_count; // 帖子浏览
        @Nullable
        String post_id; // 帖子id

        @Nullable
        public String getUser_id() {
            return user_id;
        }

        @Nullable
        public String getUser_v() {
            return user_v;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getContent() {
            return content;
        }

        @Nullable
        public String getPost_click_count() {
            return post_click_count;
        }

        @Nullable
        public String getPost_id() {
            return post_id;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        /**
         * The only setter in this class; it replaces the view count, and the other fields keep
         * their loaded values.
         */
        public void setClickCount(String post_click_count) {
            this.post_click_count = post_click_count;
        }
    }

    /*解盘分析*/
    public static class HomeAnalyticData extends BaseContentData {

        @Nullable
        String name; //用户名
        @Nullable
        String user_id; // 用户id
        @Nullable
        String user_v; // 用户认证
        @Nullable
        String title;
        @Nullable
        String content;//文章内容
        @Nullable
        String label_wz;
        @Nullable
        String label_gz;
        @Nullable
        String label_more;

        /**
         * A plain boolean that defaults to false and changes only through setFollowing.
         */
        boolean isFollowing;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getContent() {
            return content;
        }

        @Nullable
        public String getUser_id() {
            return user_id;
        }

        @Nullable
        public String getUser_v() {
            return user_v;
        }

        @Nullable
        public String getLabel_wz() {
            return label_wz;
        }

        @Nullable
        public String getLabel_gz() {
            return label_gz;
        }

        @Nullable
        public String getLabel_more() {
            return label_more;
        }


        public boolean isFollowing() {
            return isFollowing;
        }

        public void setFollowing(boolean following) {
            isFollowing = following;
        }
    }

    /*实盘大赛*/
    public static class HomeStockGameData extends BaseContentData {

        @Nullable
        String title;
        @Nullable
        String getdataurl;
        @Nullable
        String moreurl;
        @Nullable
        String label;
        @Nullable
        String remind; // 提示内容

        //父模块数据
        @Nullable
        HomeModuleData parentData;

        @NonNull
        public String getTitle() {
            // Returns the literal text "null" when no title is set, so callers always get a
            // non-null string.
            return title == null ? "null" : title;
        }

        @Nullable
        public String getGetdataurl() {
            return getdataurl;
        }

        @Nullable
        public String getMoreurl() {
            return moreurl;
        }

        @Nullable
        public HomeModuleData getParentData() {
            return parentData;
        }

        /**
         * Links the item back to its containing module; parentData stays null until this is
         * called.
         */
        @Nullable
        public void setParentData(HomeModuleData data) {
            parentData = data;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        @Nullable
        public String getRemind() {
            return remind;
        }

    }

    /*学堂*/
    public static class HomeSchoolData extends BaseContentData {

        @Nullable
        String title; // 标题
        @Nullable
        String label;
        @Nullable
        String lv1id; // 一级id
        @Nullable
        String lv2id; // 二级id
        @Nullable
        String lv3id; // 三级id

        @Nullable
        public String getTitle() {
            return title;
        }

        /**
         * Parses the stored string on each call; a value that is not an int, including null, is
         * logged and gives -1. Example: "12" gives 12, while "a" or null gives -1, and so does a
         * stored "-1".
         */
        public int getLv1id() {
            int id = -1;
            try {
                id = Integer.parseInt(lv1id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Same parsing and -1 fallback as getLv1id, applied to lv2id.
         */
        public int getLv2id() {
            int id = -1;
            try {
                id = Integer.parseInt(lv2id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Same parsing and -1 fallback as getLv1id, applied to lv3id.
         */
        public int getLv3id() {
            int id = -1;
            try {
                id = Integer.parseInt(lv3id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Nullable
        public String getLabel() {
            return label;
        }
    }

}
