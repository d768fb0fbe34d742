/*
 * Holds string settings for community features: addresses for user info, sharing and avatars, plus
 * a ready-made share message. Only baseUrl and shareUrl set a testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class GubaConfig {

    /**
     * 股吧基地址
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "股吧配置基地址";
            // Both the default and testConfig are literal empty strings.
            this.defaultConfig = "";
            this.testConfig = "";
        }
    };

    /**
     * 修改用户信息地址
     */
    public static ConfigurableItem<String> userInfoUpdateUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "修改用户信息";
            this.defaultConfig = "http://passport.stockportal.example/MobileApp/mobile.aspx";
        }
    };

    /** 股吧分享地址 */
    public static ConfigurableItem<String> shareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            // The path carries a literal @postid@ token in place of an identifier. testConfig
            // keeps the token and changes only the host.
            this.defaultConfig = "http://m.guba.stockportal.example/article/@postid@";
            this.testConfig = "http://mcs.guba.stockportal.example/article/@postid@";
        }
    };

    public static ConfigurableItem<String> headImgUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            // This value is a host only, with no scheme or path, unlike the other addresses here.
            this.defaultConfig = "avator.stockportal.example";
        }
    };

    public static ConfigurableItem<String> gubaInfoShareText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            // The default is a full sentence of user-facing text with an embedded link, rather
            // than an address.
            this.defaultConfig = "我加入了股吧，中国人气最旺的股票主题社区，一起交流炒股技巧，成为投资高手，立即加入我们~请戳 http://acttg.stockportal.example/pub/app_app_wbfxy_gbfx_01_01_01_1";
        }
    };

}
