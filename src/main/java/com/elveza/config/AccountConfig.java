/*
 * Groups the account-related string settings, each a ConfigurableItem whose define() override
 * fills in a display name, a default value and, for most items, a second testConfig value. Nothing
 * here reads the items; the class only holds them as public static fields.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class AccountConfig {


    /**
     * The default uses HTTPS, while testConfig switches to plain HTTP on a nonstandard port, so
     * the two values differ in scheme as well as in port.
     */
    public static ConfigurableItem<String> appPassport = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "https://apppassport.stockportal.example";
            testConfig = "http://apppassport.stockportal.example:9877";
        }
    };

    /**
     * Unlike its neighbours, this item holds a short mode word rather than an address, and it has
     * no testConfig.
     */
    public static ConfigurableItem<String> registerType = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "web";
        }
    };

    public static ConfigurableItem<String> register = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "https://account.stockportal.example/mobile/xregister";
            testConfig = "https://account2.stockportal.example/mobile/xregister";
        }
    };

    public static ConfigurableItem<String> retrievePassword = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "https://account.stockportal.example/mobile/xfindpass";
            testConfig = "https://account2.stockportal.example/mobile/xfindpass";
        }
    };

    /**
     * The default and testConfig point at different hosts and different paths, not just at a
     * swapped host name.
     */
    public static ConfigurableItem<String> addV = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "加V URL";
            defaultConfig = "https://v.stockportal.example/h5";
            testConfig = "https://account2.stockportal.example/AddV";
        }
    };

    /**
     * Here testConfig is a literal IP address with a port instead of a host name.
     */
    public static ConfigurableItem<String> bindAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "https://bdym.stockportal.example/External/BindAccount";
            testConfig = "http://203.0.113.10:7162/External/BindAccount";
        }
    };

    /**
     * Only a default is defined; this item has no testConfig.
     */
    public static ConfigurableItem<String> bindOrUnbindTEL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "绑定或解绑手机号URL";
            defaultConfig = "https://account2.stockportal.example/mobile/nbindmobile";
        }
    };

    public static ConfigurableItem<String> verifyCode = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "";
            defaultConfig = "https://ycode.stockportal.example/V2/verifycode2.ashx";
            testConfig = "https://vcodetest.stockportal.example/V2/verifycode2.ashx";
        }
    };


}
