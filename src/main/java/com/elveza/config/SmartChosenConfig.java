/*
 * Defines one ConfigurableItem per smart stock-picking category. Each defaults to a partner
 * endpoint with no scheme and has no test value. getUrlArray packs their current values into a
 * fixed positional array. Positions in that array, not names, identify each category, so its order
 * matters to any reader that indexes it.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("智能选股")
public class SmartChosenConfig {

    public static final String BASE_URL_TAG = "baseUrl";
    /**
     * Wraps the tag in braces, giving the placeholder "{baseUrl}"; renaming BASE_URL_TAG changes
     * the placeholder with it.
     */
    public static final String REQUEST_PARAM_TAG = "{"+BASE_URL_TAG+"}";

    public static ConfigurableItem<String> K_POINT_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "K点决策";
            // Uses a different path from every other item here, which all share one
            // detailinterface path and differ only in their trailing number.
            defaultConfig = "event.partner.example/maidian/mobxg_get_md_data";
        }
    };

    public static ConfigurableItem<String> EXECUTIVE_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高管增持";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/3";
        }
    };

    public static ConfigurableItem<String> CONSENSUS_EXPECTATION_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一致预期";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/100";
        }
    };

    public static ConfigurableItem<String> UNDERESTIMATED_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "高成长低估值";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/6";
        }
    };

    public static ConfigurableItem<String> INSTITUTION_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "机构增仓";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/5";
        }
    };

    public static ConfigurableItem<String> SHAREHOLDER_INCREASE_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大股东增持";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/1";
        }
    };

    public static ConfigurableItem<String> INSTITUTION_RECOMEND_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "机构推荐";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/4";
        }
    };

    public static ConfigurableItem<String> HOT_STOCKS = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "热点追击";
            defaultConfig = "event.partner.example/detailinterface/mob_xg/8";
        }
    };

    /**
     * Builds a new ten-element array on each call, reading each item's get() at call time. Indexes
     * 0 and 2 hold empty strings and index 1 holds K_POINT_STOCKS. Indexes 3 to 9 hold, in order,
     * the executive, shareholder, institution increase, consensus, underestimated, institution
     * recommend and hot stocks items. Inserting or reordering an entry shifts every index after
     * it.
     */
    public static String[] getUrlArray(){
        return new String[]{"",K_POINT_STOCKS.get(),"",
                EXECUTIVE_INCREASE_STOCKS.get(),SHAREHOLDER_INCREASE_STOCKS.get(),
                INSTITUTION_INCREASE_STOCKS.get(),CONSENSUS_EXPECTATION_STOCKS.get(),UNDERESTIMATED_STOCKS.get(),
                INSTITUTION_RECOMEND_STOCKS.get(),HOT_STOCKS.get()
        };
    }

}
