/*
 * Declares the market server list settings: a base URL item, a gray switch, two built-in INI texts
 * and two IniData items parsed from them. The gray switch takes its default from
 * getDefaultConfig4Gray, which checks the running app's package name. serverListIniData reads that
 * switch. When it is true, it takes its default from serverListIniData_gray; otherwise it parses
 * DEFAULT_SERVERLIST_INI_STRING. Each item sets its label and values by overriding define() from
 * ConfigurableItem, and the items depend on one another only through get() calls.
 */
package com.elveza.config;

import com.elveza.android.data.IniData;
import com.elveza.android.util.AppContext;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 服务器配置ini文件实体类
 */
@ConfigDomain("行情服务器地址配置")
public class ServerListConfig {

    /**
     * Package names compared against the running app's package in getDefaultConfig4Gray; a package
     * that matches none of them gets the false default.
     */
    private static final String PACK_CJTT = "com.elveza.android.tokyo";
    private static final String PACK_DFCFT = "com.elveza.android.berlin";
    private static final String PACK_GUBA = "com.elveza.android.gubaproj";

    /**
     * Decides the gray switch default per app: true for the gubaproj and tokyo packages, false for
     * berlin, for any other package, and whenever looking up the package name throws.
     */
    private static boolean getDefaultConfig4Gray() {
        try {
            // Any exception from getting the context or its package name is caught below and turns
            // into false, so this never throws to the item that calls it.
            String pkg = AppContext.getAppContext().getPackageName();
            // A switch on a String throws NullPointerException when pkg is null, so a null package
            // name also ends in the catch branch and returns false.
            switch (pkg) {
                // The berlin package gets false explicitly, which is the same value an unlisted
                // package would reach at the bottom.
                case PACK_DFCFT:
                    return false;
                // Both the gubaproj and tokyo packages return true; each case returns, so no case
                // falls through to the next.
                case PACK_GUBA:
                    return true;
                case PACK_CJTT:
                    return true;
            }
        } catch (Exception e) {
            // Swallows the exception without logging, so a failed lookup looks the same as a
            // package that turns the gray switch off.
            return false;
    	}
        // Reached only when pkg is non-null and equals none of the three constants.
        return false;
    }

    // -----------------------------行情机不同的web地址配置---------------------------------------------------------
    public static ConfigurableItem<String> urlPrefix = new ConfigurableItem<String>() {

        // Sets only a label plus default and test base URLs; both URLs end with a slash.
        @Override
        protected void define() {
            name = "服务器地址配置URL";
            defaultConfig = "http://swdlcdn.stockapp.example/sj/android/";
            testConfig = "http://mineapihd.stockapp.example/WebFiles/0/mobileserverconfigtest/";
        }
    };
    /**
     * Boolean item that serverListIniData reads to choose between the gray and the regular
     * built-in server list.
     */
    public static ConfigurableItem<Boolean> isGraySwitcher = new ConfigurableItem<Boolean>() {

        @Override
        protected void define() {
            name = "是否使用灰度服务器发布";
            // The default depends on the package, as worked out by getDefaultConfig4Gray.
            defaultConfig = ServerListConfig.getDefaultConfig4Gray();
            // The test value is always the inverse of the default; for example, under the berlin
            // package, default is false and test is true, and under gubaproj it is the reverse.
            testConfig = !ServerListConfig.getDefaultConfig4Gray();
        }
    };
    /**
     * Built-in server list in INI form, parsed by IniData.fromString when the gray switch is off.
     * It has [web_url], [default] and [config] sections, paired server sections with _f and _p
     * suffixes, and a [test] section. Lines in [web_url], [default] and [config] end with \n,
     * while the server sections use \r\n; the text is passed to the parser exactly as written.
     * Some lvs3 values carry a third colon-separated field after host and port. The gray text
     * below shares the [web_url], [default] and [config] sections but adds lvs7 to every _f and _p
     * server section.
     */
    public static final String DEFAULT_SERVERLIST_INI_STRING = "[web_url]\n" +
            "url_newsapi_kuaixun=newsapi.stockapp.example/kuaixun/v2\n" +
            "url_mscstorage_api=mscstorage.stockapp.example/Api\n" +
            "url_cp_gmxx=softgmxx.stockapp.example/GmxxMobileApi/gmxx/\n" +
            "url_newsapi_kuaixun_content=newsapi.stockapp.example/kuaixun/v2/api/content\n" +
            "url_newsapi_backup=newsapi.stockapp.example/kuaixun/v2/api/content\n" +
            "url_mineapi=mineapi.stockapp.example\n" +
            "url_mscstorage=mscstorage.stockapp.example\n" +
            "url_gubaapi_recommendation=newsapi.stockapp.example/app/index_nzh.html\n" +
            "url_moniapi=moniapi.stockapp.example\n" +
            "url_gubaapi_v3=gubaapi.stockapp.example/v3\n" +
            "url_avator=avator.stockapp.example\n" +
            "url_trade_addressing=203.0.113.1\n" +
            "url_trade_addressing_enable=0\n" +
            "url_get_abhmap=data.stockapp.example/webapi/GetABHMap.html\n" +
            "url_get_dk=http://l2qx2.stockapp.example/mobileonline/login/\n" +
            "[default]\n" +
            "lvs6=sso.stockapp.example:80\n" +
            "[wt_f]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.4:1862,203.0.113.5:1862,203.0.113.6:1862,203.0.113.7:1862,203.0.113.8:1862,203.0.113.9:1862,203.0.113.10:1862,203.0.113.11:1862\r\n" +
            "lvs2=203.0.113.12:2860,203.0.113.13:2860,203.0.113.14:2860,203.0.113.15:2860,203.0.113.16:2860,203.0.113.17:2860,203.0.113.18:2860,203.0.113.19:2860,203.0.113.20:2860,203.0.113.21:2860,203.0.113.22:2860,203.0.113.23:2860,203.0.113.24:2860\r\n" +
            "lvs3=203.0.113.25:80:3\r\n" +
            "lvs4=203.0.113.26:1861,203.0.113.27:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.30:80\r\n" +
            "[wt_p]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.4:1862,203.0.113.5:1862,203.0.113.6:1862,203.0.113.7:1862,203.0.113.8:1862,203.0.113.9:1862,203.0.113.10:1862,203.0.113.11:1862\r\n" +
            "lvs2=203.0.113.31:2860,203.0.113.32:2860,203.0.113.33:2860\r\n" +
            "lvs3=203.0.113.25:80:3\r\n" +
            "lvs4=203.0.113.26:1861,203.0.113.27:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.30:80\r\n" +
            "[dx_f]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.4:1862,203.0.113.5:1862,203.0.113.6:1862,203.0.113.7:1862,203.0.113.8:1862,203.0.113.9:1862,203.0.113.10:1862,203.0.113.11:1862\r\n" +
            "lvs2=203.0.113.13:2860,203.0.113.14:2860,203.0.113.15:2860,203.0.113.16:2860,203.0.113.17:2860,203.0.113.18:2860,203.0.113.19:2860,203.0.113.20:2860,203.0.113.21:2860,203.0.113.22:2860,203.0.113.23:2860,203.0.113.24:2860\r\n" +
            "lvs3=203.0.113.34:80:5\r\n" +
            "lvs4=203.0.113.35:1861,203.0.113.36:1861,203.0.113.26:1861,203.0.113.27:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.37:80\r\n" +
            "[dx_p]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.4:1862,203.0.113.5:1862,203.0.113.6:1862,203.0.113.7:1862,203.0.113.8:1862,203.0.113.9:1862,203.0.113.10:1862,203.0.113.11:1862\r\n" +
            "lvs2=203.0.113.31:2860,203.0.113.32:2860,203.0.113.33:2860\r\n" +
            "lvs3=203.0.113.34:80:5\r\n" +
            "lvs4=203.0.113.35:1861,203.0.113.36:1861,203.0.113.26:1861,203.0.113.27:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.37:80\r\n" +
            "[yd_f]\r\n" +
            "lvs1=203.0.113.2:80,203.0.113.3:80,203.0.113.4:80,203.0.113.5:80,203.0.113.6:80,203.0.113.7:80,203.0.113.8:80,203.0.113.9:80,203.0.113.10:80,203.0.113.11:80\r\n" +
            "lvs2=203.0.113.13:80,203.0.113.14:80,203.0.113.15:80,203.0.113.16:80,203.0.113.17:80,203.0.113.18:80,203.0.113.19:80,203.0.113.20:80,203.0.113.21:80,203.0.113.22:80,203.0.113.23:80,203.0.113.24:80\r\n" +
            "lvs3=203.0.113.38:80:2\r\n" +
            "lvs4=203.0.113.26:80,203.0.113.27:80\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "[yd_p]\r\n" +
            "lvs1=203.0.113.2:80,203.0.113.3:80,203.0.113.4:80,203.0.113.5:80,203.0.113.6:80,203.0.113.7:80,203.0.113.8:80,203.0.113.9:80,203.0.113.10:80,203.0.113.11:80\r\n" +
            "lvs2=203.0.113.31:80,203.0.113.32:80,203.0.113.33:80\r\n" +
            "lvs3=203.0.113.38:80:2\r\n" +
            "lvs4=203.0.113.26:80,203.0.113.27:80\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "[tt_f]\r\n" +
            "lvs6=203.0.113.40:80\r\n" +
            "[tt_p]\r\n" +
            "lvs6=203.0.113.40:80\r\n" +
            "[jyw_f]\r\n" +
            "lvs6=203.0.113.41:80\r\n" +
            "[jyw_p]\r\n" +
            "lvs6=203.0.113.41:80\r\n" +
            "[test]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.42:1862,203.0.113.43:1862\r\n" +
            "lvs2=203.0.113.12:2860,203.0.113.13:2860,203.0.113.43:2860,203.0.113.42:2860,203.0.113.44:2860\r\n" +
            "lvs3=203.0.113.45:1862\r\n" +
            "lvs4=203.0.113.43:1861,203.0.113.46:1861,203.0.113.47:1861,203.0.113.48:1861\r\n" +
            "lvs5=\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[config]\n" +
            "blacklist_codetable=\n" +
            "portfolio_push_count=30\n" +
            "get_dk_had_refresh_delay=3600\n" +
            "get_dk_null_refresh_delay=180";


    /**
     * 仅用于灰度的配置
     */
    public static final String GRAY_SERVERLIST_INI_STRING = "[web_url]\n" +
            "url_newsapi_kuaixun=newsapi.stockapp.example/kuaixun/v2\n" +
            "url_mscstorage_api=mscstorage.stockapp.example/Api\n" +
            "url_cp_gmxx=softgmxx.stockapp.example/GmxxMobileApi/gmxx/\n" +
            "url_newsapi_kuaixun_content=newsapi.stockapp.example/kuaixun/v2/api/content\n" +
            "url_newsapi_backup=newsapi.stockapp.example/kuaixun/v2/api/content\n" +
            "url_mineapi=mineapi.stockapp.example\n" +
            "url_mscstorage=mscstorage.stockapp.example\n" +
            "url_gubaapi_recommendation=newsapi.stockapp.example/app/index_nzh.html\n" +
            "url_moniapi=moniapi.stockapp.example\n" +
            "url_gubaapi_v3=gubaapi.stockapp.example/v3\n" +
            "url_avator=avator.stockapp.example\n" +
            "url_trade_addressing=203.0.113.1\n" +
            "url_trade_addressing_enable=0\n" +
            "url_get_abhmap=data.stockapp.example/webapi/GetABHMap.html\n" +
            "url_get_dk=http://l2qx2.stockapp.example/mobileonline/login/\n" +
            "[default]\n" +
            "lvs6=sso.stockapp.example:80\n" +
            "[wt_f]\r\n" +
            "lvs1=203.0.113.50:1862\r\n" +
            "lvs2=203.0.113.51:2860\r\n" +
            "lvs3=203.0.113.25:80:3\r\n" +
            "lvs4=203.0.113.52:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.30:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[wt_p]\r\n" +
            "lvs1=203.0.113.50:1862\r\n" +
            "lvs2=203.0.113.53:2860\r\n" +
            "lvs3=203.0.113.25:80:3\r\n" +
            "lvs4=203.0.113.52:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.30:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[dx_f]\r\n" +
            "lvs1=203.0.113.50:1862\r\n" +
            "lvs2=203.0.113.51:2860\r\n" +
            "lvs3=203.0.113.34:80:5\r\n" +
            "lvs4=203.0.113.52:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.37:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[dx_p]\r\n" +
            "lvs1=203.0.113.50:1862\r\n" +
            "lvs2=203.0.113.53:2860\r\n" +
            "lvs3=203.0.113.34:80:5\r\n" +
            "lvs4=203.0.113.52:1861\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.37:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[yd_f]\r\n" +
            "lvs1=203.0.113.50:80\r\n" +
            "lvs2=203.0.113.51:80\r\n" +
            "lvs3=203.0.113.54:80:2\r\n" +
            "lvs4=203.0.113.52:80\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[yd_p]\r\n" +
            "lvs1=203.0.113.50:80\r\n" +
            "lvs2=203.0.113.53:80\r\n" +
            "lvs3=203.0.113.54:80:2\r\n" +
            "lvs4=203.0.113.52:80\r\n" +
            "lvs5=203.0.113.28:1862,203.0.113.29:1862\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[tt_f]\r\n" +
            "lvs6=203.0.113.40:80\r\n" +
            "[tt_p]\r\n" +
            "lvs6=203.0.113.40:80\r\n" +
            "[jyw_f]\r\n" +
            "lvs6=203.0.113.41:80\r\n" +
            "[jyw_p]\r\n" +
            "lvs6=203.0.113.41:80\r\n" +
            "[test]\r\n" +
            "lvs1=203.0.113.2:1862,203.0.113.3:1862,203.0.113.42:1862,203.0.113.43:1862,203.0.113.50:1862\r\n" +
            "lvs2=203.0.113.12:2860,203.0.113.13:2860,203.0.113.43:2860,203.0.113.42:2860,203.0.113.44:2860\r\n" +
            "lvs3=203.0.113.45:1862\r\n" +
            "lvs4=203.0.113.43:1861,203.0.113.46:1861,203.0.113.47:1861,203.0.113.48:1861\r\n" +
            "lvs5=\r\n" +
            "lvs6=203.0.113.39:80\r\n" +
            "lvs7=203.0.113.49:1860\r\n" +
            "[config]\n" +
            "blacklist_codetable=\n" +
            "portfolio_push_count=30\n" +
            "get_dk_had_refresh_delay=3600\n" +
            "get_dk_null_refresh_delay=180";


    /**
     * Holds the parsed gray server list. serverListIniData uses its get() result when the gray
     * switch is on, so it must be declared above that item.
     */
    public static ConfigurableItem<IniData> serverListIniData_gray = new ConfigurableItem<IniData>() {

        @Override
        protected void define() {
            // Unlike urlPrefix and isGraySwitcher, this define() sets no testConfig, only a label
            // and a default.
            name = "灰度服务器配置内容";
            // Parses the whole gray INI text each time define() runs; the resulting IniData
            // becomes this item's default.
            defaultConfig = IniData.fromString(GRAY_SERVERLIST_INI_STRING);
        }
    };
    /**
     * Static fields are assigned in textual order, so isGraySwitcher and serverListIniData_gray
     * are already non-null when this item is constructed. Moving this declaration above them would
     * leave them null at that point.
     */
    public static ConfigurableItem<IniData> serverListIniData = new ConfigurableItem<IniData>() {

        @Override
        protected void define() {
            name = "服务器配置内容";
            // When the switch reads true, the default is whatever serverListIniData_gray.get()
            // returns rather than a fresh parse of GRAY_SERVERLIST_INI_STRING. Otherwise the
            // regular text is parsed here. The choice is made when define() runs and is then
            // stored as a fixed value; for example, under the gubaproj package the switch default
            // is true, so the gray list is taken.
            defaultConfig = isGraySwitcher.get() ? serverListIniData_gray.get() : IniData.fromString(DEFAULT_SERVERLIST_INI_STRING);
        }
    };
}
