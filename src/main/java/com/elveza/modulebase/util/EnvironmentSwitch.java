/*
 * Rewrites the app's shared static endpoint settings (account, API, IM, push, payment, log, stock
 * page and avatar URLs) so that every later network call reads the chosen backend.
 * switchEnvironment picks one of three setters. A host:port in the calrarex.server system property
 * wins first, then the stored pref_test choice, then the debug flag. The test and official setters
 * also set testMode and save their choice to pref_test, so the next launch without the property
 * repeats it; the server setter saves nothing. describeEnvironment reads the same fields back as
 * text, so it shows whichever setter ran last.
 */
package com.elveza.modulebase.util;

import com.ZhiboThirdKeyUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.im.ImApiConfig;
import com.elveza.emlive.sdk.im.PlaybackFileLoader;
import com.elveza.emlive.sdk.statistics.StatisticsEndpoints;
import com.elveza.emlive.sdk.stock.StockPageUrls;
import com.elveza.android.tradelite.Constants;
import com.elveza.home.config.ConfigManager;
import com.elveza.home.config.TradeConfig;
import com.elveza.calrarex.push.parse.PushConfig2;
import com.elveza.mars.im.ImConfig;
import com.elveza.modulebase.ConstantsHolder;

public final class EnvironmentSwitch {
    /**
     * True only after useTestEnvironment; the official and server setters both clear it.
     */
    public static boolean testMode = false;

    public static void switchEnvironment(boolean isDebug) {
        // A set property overrides both the saved preference and the build flag, and leaves
        // pref_test untouched.
        String server = System.getProperty("calrarex.server");
        if (server != null) {
            useServerEnvironment(server);
        } else if (PrefUtil.hasKey("pref_test")) {
            if (PrefUtil.getBoolean("pref_test", false)) {
                useTestEnvironment();
            } else {
                useOfficialEnvironment();
            }
        } else {
            if (isDebug) {
                useTestEnvironment();
            } else {
                useOfficialEnvironment();
            }
        }
    }

    /**
     * 使用测试环境
     */
    public static void useTestEnvironment() {
        testMode = true;
        // Saved so that a later switchEnvironment call without the system property picks the test
        // backend again, even in a release build.
        PrefUtil.setBoolean("pref_test", true);

        // account
        AccountUrls.accountUrl = "https://account-qas.live.example";
        AccountUrls.codeUrl = "https://code-qas.live.example";
        AccountUrls.avatarUploadUrl = "https://avatarupload-qas.live.example";

        // sns,list,sostock,comment,album,h5
        ApiHosts.snsHost = "https://sns-qas.live.example";
        ApiHosts.listHost = "https://list-qas.live.example";
        ApiHosts.sostockHost = "https://sostock-qas.live.example";
        ApiHosts.commentHost = "https://commentapi-qas.live.example";
        ApiHosts.albumHost = "https://album-qas.live.example";
        ApiHosts.h5Host = "https://h5-qas.live.example";
        ApiHosts.h5BackupHost = "https://h5-qas.live.example";
        ApiHosts.cfdrHost = "https://cfcdapi-qas.example";
        ApiHosts.paymentHost = "https://lvbmoneyapi-qas.example";
        ApiHosts.hdHost = "https://hd-qas.live.example";
        // The play-URL key differs between test and official, while the second key is fetched the
        // same way in both setters.
        ApiHosts.extraParam1 = ZhiboThirdKeyUtil.getTestPlayUrlKey();
        ApiHosts.extraParam2 = ZhiboThirdKeyUtil.getMillionKey(AppContext.getAppContext());

        // snsImage
        ConstantsHolder.snsImageHost = "https://snsimage-qas.live.example";
        ImApiConfig.baseUrl = "https://imapi-qas.live.example";
        ApiHosts.imSocketHost = "imsocket-qas.live.example";
        // This is 80 here and 20000 in the official setter; useServerEnvironment leaves this field
        // as it was.
        ApiHosts.timeoutMs = 80;
        PlaybackFileLoader.baseUrl = "https://implayback-qas.live.example";

        //cashconfig
        CashConfig.paymentUrl = ApiHosts.paymentHost;

        // log
        StatisticsEndpoints.postLogUrl = "https://apppostlog-qas.live.example";

        // stock page
        StockPageUrls.stockPageUrlFormat = "https://hqapi-qas.live.example/stockhelper?code=%s&channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";

        // push
        PushConfig2.serverHost = "apppush-qas.live.example";
        PushConfig2.serverPort = 8010;

        // image
        ImageUrlUtil.avatarUrlFormat = "http://avatar-qas.live.example/qface/%s/%s?v=%s";

        LevelUtil.sizeUnit = 1;

        ImConfig.IM_HOST = "cfcdimsocket-qas.example";
        ImConfig.IM_PORT = 20000;
    }

    public static void useOfficialEnvironment() {
        testMode = false;
        // Saving false keeps later launches without the property on the official backend even in a
        // debug build, because the saved key outranks the debug flag.
        PrefUtil.setBoolean("pref_test", false);

        // account
        AccountUrls.accountUrl = "https://account.live.example";
        AccountUrls.codeUrl = "https://code.live.example";
        AccountUrls.avatarUploadUrl = "https://avatarupload.live.example";

        // sns,list,sostock,comment,album,h5
        ApiHosts.snsHost = "https://sns.live.example";
        ApiHosts.listHost = "https://list.live.example";
        ApiHosts.sostockHost = "https://sostock.live.example";
        ApiHosts.commentHost = "https://commentapi.live.example";
        ApiHosts.albumHost = "https://album.live.example";
        ApiHosts.h5Host = "https://h5.live.example";
        ApiHosts.h5BackupHost = "https://h5.live.example";
        ApiHosts.cfdrHost = "https://cfdrapi.partner.example";
        ApiHosts.paymentHost = "https://lvbpayment.example";
        ApiHosts.hdHost = "https://hd.lvb.example";
        ApiHosts.extraParam1 = ZhiboThirdKeyUtil.getOfficialPlayUrlKey();
        ApiHosts.extraParam2 = ZhiboThirdKeyUtil.getMillionKey(AppContext.getAppContext());

        // snsImage
        ConstantsHolder.snsImageHost = "https://snsimage.live.example";
        ImApiConfig.baseUrl = "https://imapi.live.example";
        ApiHosts.imSocketHost = "imsocket.live.example";
        ApiHosts.timeoutMs = 20000;
        PlaybackFileLoader.baseUrl = "https://implayback.live.example";

        //cashconfig
        CashConfig.paymentUrl = ApiHosts.paymentHost;

        // log
        StatisticsEndpoints.postLogUrl = "https://apppostlog.live.example";

        // stock page
        StockPageUrls.stockPageUrlFormat = "https://m2.quote.example/h5stock/app/%s.html?channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";

        // push
        PushConfig2.serverHost = "apppush.live.example";
        PushConfig2.serverPort = 1862;

        // image
        ImageUrlUtil.avatarUrlFormat = "http://avatar.live.example/qface/%s/%s?v=%s";

        LevelUtil.sizeUnit = 5;

        ImConfig.IM_HOST = "chat.example";
        ImConfig.IM_PORT = 20000;
    }

    /**
     * Points every host at one server, "host:port" (the setting calrarex.server: the stand-in server on this
     * machine); its IM socket listens on the next port, its push socket on the port of the setting calrarex.push.port
     * (else the one after).
     */
    public static void useServerEnvironment(String server) {
        String url = "http://" + server;
        String host = server.substring(0, server.lastIndexOf(':'));
        int imPort = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)) + 1;
        // pref_test is not written here, so the stored test/official choice survives for runs
        // without the property.
        testMode = false;

        AccountUrls.accountUrl = url;
        AccountUrls.codeUrl = url;
        AccountUrls.avatarUploadUrl = url;
        ApiHosts.snsHost = url;
        ApiHosts.listHost = url;
        ApiHosts.sostockHost = url;
        ApiHosts.commentHost = url;
        ApiHosts.albumHost = url;
        ApiHosts.h5Host = url;
        ApiHosts.h5BackupHost = url;
        ApiHosts.cfdrHost = url;
        ApiHosts.paymentHost = url;
        ApiHosts.hdHost = url;
        ConstantsHolder.snsImageHost = url;
        ImApiConfig.baseUrl = url;
        // Socket targets take the bare host with the derived port, while HTTP targets take the
        // full url.
        ApiHosts.imSocketHost = host;
        ApiHosts.imSocketPort = imPort;
        PlaybackFileLoader.baseUrl = url;
        CashConfig.paymentUrl = ApiHosts.paymentHost;
        StatisticsEndpoints.postLogUrl = url;
        StockPageUrls.stockPageUrlFormat = url + "/stockhelper?code=%s&channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";
        PushConfig2.serverHost = host;
        // Integer.getInteger returns imPort + 1 when the property is absent or is not a valid
        // integer.
        PushConfig2.serverPort = Integer.getInteger("calrarex.push.port", imPort + 1);
        ImageUrlUtil.avatarUrlFormat = url + "/qface/%s/%s?v=%s";
        ImConfig.IM_HOST = host;
        ImConfig.IM_PORT = imPort;
        // These four trade and config targets are assigned only by this setter; the test and
        // official setters leave them holding whatever value they already have.
        TradeConfig.getInstance().accountApiUrl = url + "/";
        ConfigManager.globalConfigUrl = url + "/curcfg/android/v6.6/trade_global_config_android.txt";
        ConfigManager.pageConfigUrl = url + "/curcfg/android/v6.6/trade_page_config_android.txt";
        Constants.APP_CONFIG_URL = url + "/android_app_1.0_index.view.txt";
    }

    /**
     * Builds one line per setting from the current static values. The IM line is imSocketHost, a
     * colon and timeoutMs. Not every field the setters write appears here, for example albumHost,
     * cfdrHost and the ImConfig values.
     */
    public static String describeEnvironment() {
        StringBuilder sb = new StringBuilder();

        // account
        sb.append(AccountUrls.accountUrl).append("\n")
                .append(AccountUrls.codeUrl).append("\n")
                .append(AccountUrls.avatarUploadUrl).append("\n");

        // sns,list,snsImage,sostock,comment
        sb
                .append(ApiHosts.snsHost).append("\n")
                .append(ApiHosts.listHost).append("\n")
                .append(ConstantsHolder.snsImageHost).append("\n")
                .append(ApiHosts.sostockHost).append("\n")
                .append(ApiHosts.commentHost).append("\n");

        sb.append(ImApiConfig.baseUrl).append("\n")

                // im
                .append(ApiHosts.imSocketHost).append(":").append(ApiHosts.timeoutMs).append("\n")
                .append(PlaybackFileLoader.baseUrl).append("\n")
                .append(CashConfig.paymentUrl).append("\n")
                // push
                .append(PushConfig2.serverHost).append(":").append(PushConfig2.serverPort).append("\n")

                // log
                .append(StatisticsEndpoints.postLogUrl).append("\n")

                // pic
                .append(ImageUrlUtil.avatarUrlFormat).append("\n")

                .append(ApiHosts.h5Host).append("\n")
                .append(ApiHosts.h5BackupHost).append("\n");

        return sb.toString();
    }
}
