/*
 * Lists page addresses for per-market information pages as string ConfigurableItems. Every default
 * except guzhuanURL ends in an fc= query parameter with no value, while guzhuanURL ends in a
 * slash. None of the items sets a testConfig.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * f10相关配置
 * 
 */
@ConfigDomain("")
public class F10Config {


    /** 深沪A股F10页面地址 */
    public static ConfigurableItem<String> hushenURL    = new ConfigurableItem<String>() {
                                                            // Each item is an anonymous subclass that overrides
                                                            // define() to assign its fields.
                                                            @Override
                                                            protected void define() {
                                                                this.name = "";
                                                                // This is an HTTPS address, and the fc parameter is
                                                                // left open at the end of the string.
                                                                this.defaultConfig = "https://emh5.stockportal.example/F10/V/indexv1?fc=";

                                                            }
                                                        };

    /** 港股F10页面地址 */
    public static ConfigurableItem<String> gangguURL    = new ConfigurableItem<String>() {
                                                            @Override
                                                            protected void define() {
                                                                this.name = "";
                                                                // This page uses plain HTTP on a different host from
                                                                // the A-share page, and a PHP script rather than a
                                                                // routed path.
                                                                this.defaultConfig = "http://soft-f9.stockportal.example/soft/fund/f10_gg_tog.php?fc=";

                                                            }
                                                        };

    /** 美股F10页面地址 */
    public static ConfigurableItem<String> meiguURL     = new ConfigurableItem<String>() {
                                                            @Override
                                                            protected void define() {
                                                                this.name = "";
                                                                // It shares the HTTPS host of the A-share page but
                                                                // uses a separate path segment for this market.
                                                                this.defaultConfig = "https://emh5.stockportal.example/F10US/V/Index?fc=";

                                                            }
                                                        };

    /** 股转业绩地址 */
    public static ConfigurableItem<String> guzhuanURL   = new ConfigurableItem<String>() {
                                                            @Override
                                                            protected void define() {
                                                                this.name = "";
                                                                // It ends in a trailing slash rather than a query
                                                                // parameter, so its format differs from every other
                                                                // item in this class.
                                                                this.defaultConfig = "http://f10page.stockportal.example/neeq/earning/index/";

                                                            }
                                                        };
    /** 期权地址 */
    public static ConfigurableItem<String> qiquanURL   = new ConfigurableItem<String>() {
                                                            @Override
                                                            protected void define() {
                                                                this.name = "";
                                                                // It uses the same host and script directory as
                                                                // gangguURL and differs only in the PHP file name.
                                                                this.defaultConfig = "http://soft-f9.stockportal.example/soft/fund/f10_qiquan.php?fc=";

                                                            }
                                                        };

    /**
     * 研究报告页面地址
     */
    public static ConfigurableItem<String> newsResearchReportURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // Unlike the items above, this one sets a non-empty display name.
            name = "个股研报-研报统计";
            // It shares its host and path root with hushenURL and has a different final segment.
            defaultConfig = "https://emh5.stockportal.example/F10/V/ResearchReport?fc=";
        }
    };

}
