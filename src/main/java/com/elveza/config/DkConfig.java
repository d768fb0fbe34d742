/*
 * Collects permission-related settings: two refresh-delay constants, a default permission address,
 * and ConfigurableItems that expose these values and further endpoints. The Integer items take
 * their defaults from the constants, so the constants are the single place to change those
 * numbers.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 
 * <ol>
 * func:大奎相关配置.
 * </ol>
 */
@ConfigDomain("")
public class DkConfig {

    /** 有权限时刷新服务器信息的时间 */
    public static final int HAS_DK_REFRESH_DELAY    = 3600;
    /** 没权限时刷新服务器信息的时间 */
    public static final int NO_DK_REFRESH_DELAY     = 3 * 60;

    /** 大奎权限接口默认地址 */
    public static final String DK_PERMISSION_URL    = "http://l2qx2.stockportal.example/mobileonline/login/";


    /** 大奎权限接口 */
    public static ConfigurableItem<String> dkPermission = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = DK_PERMISSION_URL;
            // testConfig points at a sibling host with the same path.
            this.testConfig = "http://l2qx.stockportal.example/mobileonline/login/";
        }
    };


    /** 没有权限时的刷新延迟 */
    public static ConfigurableItem<Integer> NoDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "";
            // The int constant is autoboxed into the Integer item.
            this.defaultConfig = NO_DK_REFRESH_DELAY;
        }
    };


    /** 有权限时的刷新延迟 */
    public static ConfigurableItem<Integer> HasDkRefreshDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            this.name = "";
            this.defaultConfig = HAS_DK_REFRESH_DELAY;
        }
    };

    /** 权限密钥 */
    public static ConfigurableItem<String> dkPermissionKey = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name    = "";
            // The default is a literal empty string, and no testConfig is set.
            this.defaultConfig = "";
        }
    };

    public static ConfigurableItem<String> dkYear = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name    = "";
            this.defaultConfig = "http://l2qx.stockportal.example/mobileqx/open20150615/";
        }
    };

    
    /** DK点3个月的接口 */
    public static ConfigurableItem<String> dkMonth = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // dkMonth and dkYear share a host and path prefix and differ only in the final
            // segment.
            this.name    = "DK点3个月的接口";
            this.defaultConfig = "http://l2qx.stockportal.example/mobileqx/open20140318/";
        }
    };
}
