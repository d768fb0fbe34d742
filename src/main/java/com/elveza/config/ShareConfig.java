/*
 * Gathers share-link prefixes as ConfigurableItem strings, none of which has a test value. Five of
 * the six defaults end in a query key with '=' or in '/', so each is shaped as a prefix ready for
 * an id or URL to follow.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("分享链接")
public class ShareConfig {

    public static ConfigurableItem<String> news2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "新闻分享到微信";
            defaultConfig = "http://share.app.example/sharetoweixin/cut?url=";
        }
    };

    public static ConfigurableItem<String> digestShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "摘要正文分享";
            defaultConfig = "http://wap.app.example/3g/24hours/article.shtml?newsid=";
        }
    };

    public static ConfigurableItem<String> gmxxShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股民学校正文分享链接";
            defaultConfig = "http://cp.app.example/Monitor/MobileGmxx/";
        }
    };

    public static ConfigurableItem<String> stock2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股票分享到微信";
            // Unlike the other share entries, this one ends at a page with no open parameter, so
            // any parameters need their own '?'.
            defaultConfig = "http://wap.app.example/app/getwapurl.aspx";
        }
    };

    public static ConfigurableItem<String> zhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合分享的链接";
            defaultConfig = "http://group.app.example/groupList.html?zjzh=";
        }
    };

    public static ConfigurableItem<String> shiPanZhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合分享";
            // Uses the same query key as zhuHeShareUrl under an extra path segment, so the two
            // defaults differ only by that segment.
            defaultConfig = "http://group.app.example/real/groupList.html?zjzh=";
        }
    };
}
