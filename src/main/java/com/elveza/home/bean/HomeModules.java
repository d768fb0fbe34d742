/*
 * Groups home modules into four holders, one per home section, each with nullable HomeModuleData
 * fields and getters: investment, service, market and text modules. Where a field is typed, its
 * items use the matching HomeModuleContent class; hotniucaopan, hotguyou and the market modules
 * are raw HomeModuleData.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

/**
 * 主页模块
 */
public class HomeModules {

    /*热门观点、解盘分析、纽曹盘、股友圈更多、实盘大赛*/
    public static class InvestmentModules {

        @Nullable
        HomeModuleData<HomeModuleContent.HomeOpinionData> hotviews; // 热门观点

        @Nullable
        HomeModuleData<HomeModuleContent.HomeAnalyticData> hotjiepan; // 解盘分析

        @Nullable
        HomeModuleData hotniucaopan; // 纽曹盘
        @Nullable
        HomeModuleData hotguyou; // 股友圈更多

        @Nullable
        HomeModuleData<HomeModuleContent.HomeStockGameData> shipandasai; // 实盘大赛

        /**
         * Returned as a raw HomeModuleData, so callers lose the HomeOpinionData item type and must
         * cast the items themselves.
         */
        @Nullable
        public HomeModuleData getHotviews() { // 热门观点
            return hotviews;
        }

        /**
         * Returned raw as well, dropping the HomeAnalyticData item type that the field declares.
         */
        @Nullable
        public HomeModuleData getHotjiepan() { // 解盘分析
            return hotjiepan;
        }

        @Nullable
        public HomeModuleData getHotniucaopan() { // 纽曹盘
            return hotniucaopan;
        }

        @Nullable
        public HomeModuleData getHotguyou() { // 股友圈
            return hotguyou;
        }

        @Nullable
        public HomeModuleData<HomeModuleContent.HomeStockGameData> getShipandasai() { // 实盘大赛
            return shipandasai;
        }
    }

    /*学堂、帮助中心*/
    public static class ServiceModules {
        @Nullable
        HomeModuleData<HomeModuleContent.HomeSchoolData> school;
        @Nullable
        HomeModuleData<HomeModuleContent.HomeHelpData> help;

        @Nullable
        public HomeModuleData<HomeModuleContent.HomeSchoolData> getSchool() { // 学堂
            return school;
        }

        @Nullable
        public HomeModuleData<HomeModuleContent.HomeHelpData> getHelp() { // 帮助中心
            return help;
        }
    }

    public static class MarketModules {

        @Nullable
        HomeModuleData livewealth;
        @Nullable
        HomeModuleData financialnews;

        @Nullable
        public HomeModuleData getFinancialnews() {
            return financialnews;
        }
    }

    /*首页文字链*/
    public static class TextModules {
        /**
         * Because T must extend BaseContentData, the HomePageData items here are also base content
         * items with a position used for sorting.
         */
        @Nullable
        HomeModuleData<HomePageData> indextextlink;

        /**
         * Exposes indextextlink under the shorter name getTextlink.
         */
        @Nullable
        public HomeModuleData<HomePageData> getTextlink() {
            return indextextlink;
        }
    }

}
