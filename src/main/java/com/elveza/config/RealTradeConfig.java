/*
 * Holds two ConfigurableItem addresses for real-trade portfolios: searchURL over http and
 * operateUrl over https, each with its own versioned path and neither with a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("实盘组合")
public class RealTradeConfig {

    public static ConfigurableItem<String> searchURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户查询公开组合";
            defaultConfig = "http://realtrade.app.example/rtV1";
        }
    };

    public static ConfigurableItem<String> operateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "用户创建/删除/关注/修改组合";
            defaultConfig = "https://realtrade.app.example/srtV1";
        }
    };
}
