package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.route.ModuleNames;
import com.elveza.config.FoundTradeConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.PrivilegeConfig;
import com.elveza.config.TTJJConfig;
import com.elveza.config.WebpagePayConfig;
import com.elveza.config.ZhiboConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public enum CustomURL {

    /**
     * Most market-list constants below forward to this pattern with an hqcode query appended; the
     * trailing '?' does not stop a match, because an incoming URL with a query still agrees on
     * authority and path and scores PATH_MATCHED.
     */
    HomePageHq("dfcft://homepage/hq?", new HomeHandler()),
    Ggph(new String[]{"dfcft://ggph", "dfcft://homepage/hq/ggph"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10100")),
    BkRanking("dfcft://homepage/hq/bk/ranking?", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // A null or blank URL routes nothing, yet the handler still returns true through
            // super.
            if (url != null && !url.trim().equals("")) {
                Uri uri = Uri.parse(url);

                // Falls back to index 0 when bktype is missing, non-numeric or outside the byte
                // range -128..127, since parseByte throws NumberFormatException in each case and
                // the catch leaves the default.
                byte index = 0;

                try {
                    index = Byte.parseByte(uri.getQueryParameter("bktype"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putByte("bkIndex", index);
                // Routing happens even when parsing failed, so a bad bktype opens the ranking with
                // index 0 rather than doing nothing.
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.stockTable, "bkRanking", bundle);
            }
            return super.handleUrl(url, params);
        }
    }),
    BkList("dfcft://homepage/hq/bk/list?", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            if (url != null && !url.trim().equals("")) {
                Uri uri = Uri.parse(url);
                String bkCode = uri.getQueryParameter("bkcode");
                String bkName = uri.getQueryParameter("bkname");

                // Both bkcode and bkname must be present and non-blank; if either is missing
                // nothing is opened, though true is still returned.
                if (bkCode != null && !bkCode.trim().equals("") && bkName != null && !bkName.trim().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", bkCode);
                    bundle.putString("name", bkName);
                    ModuleManager.route(AppContext.getAppContext(), ModuleNames.stockTable, "bkList", bundle);
                }
            }
            return super.handleUrl(url, params);
        }
    }),
    Bkph(new String[]{"dfcft://bkph"}, new ForwardHandler(BkRanking.getUrlPattern() + "bktype=0")),

    GlobalIndex(new String[]{"dfcft://globalindex", "dfcft://homepage/hq/quanqiu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10200")),
    HSIndex(new String[]{"dfcft://hsindex", "dfcft://homepage/hq/dapanzhishu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10101")),

    GuZhiQiHuo("dfcft://homepage/hq/guzhiqihuo", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20200")),

    GuoZhaiQiHuo("dfcft://homepage/hq/guozhaiqihuo", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20201")),

    QiQuan("dfcft://homepage/hq/qiquan", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20202")),

    HKList(new String[]{"dfcft://hklist", "dfcft://homepage/hq/ganggu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10300")),

    AHGu(new String[]{"dfcft://homepage/hq/ganggu/AHgu", "dfcft://homepage/hq/AHgu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10301")),

    GangGuZhiMing("dfcft://homepage/hq/ganggu/zhiming", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10302")),

    GangGuZhuBan("dfcft://homepage/hq/ganggu/zhuban", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10303")),

    GangGuChuangYeBan("dfcft://homepage/hq/ganggu/chuangyeban",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10304")),

    /**
     * Reachable through its first pattern; its second pattern loses every tie to AHGu, declared
     * earlier.
     */
    FLAHGu(new String[]{"dfcft://homepage/hq/fl/ganggu/AHgu", "dfcft://homepage/hq/AHgu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20301")),

    FLGangGuZhiMing("dfcft://homepage/hq/fl/ganggu/zhiming",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20302")),

    FLGangGuZhuBan("dfcft://homepage/hq/fl/ganggu/zhuban", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20303")),

    FLGangGuChuangYeBan("dfcft://homepage/hq/fl/ganggu/chuangyeban",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20304")),

    USStockList(new String[]{"dfcft://usstocklist", "dfcft://homepage/hq/meigu"},
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10400")),

    MeiGuZhongGai("dfcft://homepage/hq/meigu/zhonggai", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10401")),

    MeiGuZhiMing("dfcft://homepage/hq/meigu/zhiming", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10402")),

    MeiGuAll("dfcft://homepage/hq/meigu/all", new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=10403")),

    FLMeiGuZhongGai("dfcft://homepage/hq/fl/meigu/zhonggai",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20401")),

    FLMeiGuZhiMing("dfcft://homepage/hq/fl/meigu/zhiming",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20402")),

    FLMeiGuAll("dfcft://homepage/hq/fl/meigu/all",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20403")),




    GuoNeiShangPin_ShangQiSuo("dfcft://homepage/hq/guoneishangpin/shangqisuo",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20800")),
    GuoNeiShangPin_DaShangSuo("dfcft://homepage/hq/guoneishangpin/dashangsuo",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20801")),
    GuoNeiShangPin_ZhenShangSuo("dfcft://homepage/hq/guoneishangpin/zhengshangsuo",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20802")),

    GuoJiShangPin_COMEX("dfcft://homepage/hq/guojishangpin/comex",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20900")),

    GuoJiShangPin_NYMEX("dfcft://homepage/hq/guojishangpin/nymex",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20901")),

    GuoJiShangPin_CBOT("dfcft://homepage/hq/guojishangpin/cbot",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20902")),

    GuoJiShangPin_SGX("dfcft://homepage/hq/guojishangpin/sgx",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20903")),

    GuoJiShangPin_NYBOT("dfcft://homepage/hq/guojishangpin/nybot",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20904")),

    GuoJiShangPin_LME("dfcft://homepage/hq/guojishangpin/lme",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20905")),

    GuoJiShangPin_BMD("dfcft://homepage/hq/guojishangpin/bmd",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20906")),


    GuoJiShangPin_TOCOM("dfcft://homepage/hq/guojishangpin/tocom",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20907")),


    GuoJiShangPin_ICE("dfcft://homepage/hq/guojishangpin/ice",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20908")),


    XianHuo_ShangJinSuo("dfcft://homepage/hq/xianhuo/shangjinsuo",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=21000")),

    XianHuo_GuoJiXianHuo("dfcft://homepage/hq/xianhuo/guojixianhuo",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=21001")),

    XianHuo_XiangGangGuiJinShu("dfcft://homepage/hq/xianhuo/xianggangguijinshu",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=21002")),

    WaiHui_GuoJiHuiLv("dfcft://homepage/hq/waihui/guojihuilv",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20600")),

    WaiHui_RMBZhongJianJia("dfcft://homepage/hq/waihui/rmbzhongjianjia",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20601")),

    WaiHui_RMBXunJia("dfcft://homepage/hq/waihui/rmbxunjia",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20602")),


    WaiHui_LiAnRMB("dfcft://homepage/hq/waihui/lianrmb",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20603")),



    HGT_ZhuanTi("dfcft://homepage/hq/hgt",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20500")),

    HGT_AHYiJia("dfcft://homepage/hq/hgt/ahyijia",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20501")),

    HGT_ShouYiA("dfcft://homepage/hq/hgt/shouyia",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20502")),

    HGT_ShouYiH("dfcft://homepage/hq/hgt/shouyih",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20503")),

    HGT_HuGuTong("dfcft://homepage/hq/hgt/hugutong",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20504")),

    HGT_GangGuTong("dfcft://homepage/hq/hgt/ganggutong",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20505")),


    FenLei("dfcft://homepage/hq/fl",
            new ForwardHandler(HomePageHq.getUrlPattern() + "hqcode=20000")),


    Stock("dfcft://stock?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("fromGuba", true);
            // Restricting the intent to the app's own package keeps other installed apps from
            // resolving the link.
            intent.setPackage(AppContext.getAppContext().getPackageName());
            launchIntent(intent);
            return super.handleUrl(url, params);
        }
    }),
    MoneyFlow("dfcft://moneyflow?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Only the exact value "0" selects menu 0; any other value, including a missing menu
            // parameter, selects menu 1 with the other title.
            if ("0".equals(uri.getQueryParameter("menu"))) {
                intent.putExtra("titleName", "资金流向");
                intent.putExtra("menuChoice", 0);
            } else {
                intent.putExtra("titleName", "DDE决策");
                intent.putExtra("menuChoice", 1);
            }
            intent.setPackage(AppContext.getAppContext().getPackageName());
            launchIntent(intent);
            return super.handleUrl(url, params);
        }
    }),
    Znxg("dfcft://znsg", new ViewIntentHandler()),
    Jcxg("dfcft://jcxg", new ModuleHandler(ModuleNames.stockTable, "decisionMaking")),
    Dfjg("dfcft://dfjg", new ViewIntentHandler()),

    ZuHeHome("dfcft://zuhehome", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.portfolio);
            return super.handleUrl(url, params);
        }
    }),

    ZuHeRank("dfcft://zuherank", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            // A missing rank parameter is stored as null in the bundle; no default is applied
            // here.
            String rank = uri.getQueryParameter("rank");
            Bundle bundle = new Bundle();
            bundle.putString("pf_rank_code", rank);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.portfolio, "rank", bundle);
            return super.handleUrl(url, params);
        }
    }),

    ZuHeDetail("dfcft://zuhedetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String account = uri.getQueryParameter("account");
            Bundle bundle = new Bundle();
            bundle.putString("fund_acc", account);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.portfolio, "vpfDetail", bundle);
            return super.handleUrl(url, params);
        }
    }),


    ZuHeDetailNew("dfcft://zuhedetailnew?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            // Stays -1 when type is absent or not an integer, because Integer.parseInt throws and
            // the empty catch keeps the default.
            int type = -1;
            try {
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Exception e) {
            }
            String account = uri.getQueryParameter("account");
            Bundle bundle = new Bundle();
            bundle.putInt("pf_type", type);
            bundle.putString("fund_acc", account);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.portfolio, "detail", bundle);
            return super.handleUrl(url, params);
        }
    }),

    GubaHome("dfcft://gubahome", new ModuleHandler(ModuleNames.guba)),

    GubaThemeBar("dfcft://gubathemebar?", new RedirectHandler("dfcft://stock?")),

    GubaContent("dfcft://gubacontent?", new ViewIntentHandler()),

    /**
     * The target carries a fixed selfcode, so it is matched by SelfStock at path level and handled
     * by HomeHandler with that full URL.
     */
    MyGuba("dfcft://myguba", new ForwardHandler("dfcft://selfstock?selfcode=10200")),

    RecentlyViewed("dfcft://selfstock/recently", new ForwardHandler("dfcft://selfstock?selfcode=101")),

    NewsData("dfcft://newsdata", new ModuleHandler(ModuleNames.news, "data")),

    KaiHu("dfcft://kaihu?", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            try {
                Uri uri = Uri.parse(url);

                // charsetName lets the link declare how the nested url parameter was encoded;
                // UTF-8 is used when it is absent or empty.
                String charsetName = uri.getQueryParameter("charsetName");
                if (TextUtils.isEmpty(charsetName)) {
                    charsetName = "UTF-8";
                }

                String openUrl = uri.getQueryParameter("url");
                // getQueryParameter already decodes once, so this second decode means a literal
                // '%' or '+' in the nested URL must arrive encoded twice to survive.
                if (!TextUtils.isEmpty(openUrl))
                    openUrl = URLDecoder.decode(openUrl, charsetName);
                String openType = uri.getQueryParameter("type");

                Bundle bundle = new Bundle();
                bundle.putString("uri", url);
                bundle.putString("kaihuUrl", openUrl);
                bundle.putString("kaihuType", openType);
                // The original link, the decoded nested URL and the raw type are all passed, so
                // the target module can read any other parameter from "uri".
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.kaihu, bundle);
            } catch (Exception e) {
                // Reached when the charset name is unsupported or routing throws; the exception
                // message is shown to the user and the handler still returns true.
                DialogUtils.showToast("暂时无法开户! " + e.getMessage());
                e.printStackTrace();
            }
            return super.handleUrl(url, params);
        }
    }),


    XgIPO("dfcft://xgipo", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();

            // The page address comes only from IpoConfig; any query on the incoming link is
            // ignored.
            bundle.putString("url", IpoConfig.ipoUrl.get());
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, bundle);

            return super.handleUrl(url, params);
        }
    }),


    QuickTrade("dfcft://quicktrade", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            // This and the following trade constants pass the whole incoming link as "uri" and
            // differ only in the trade module action chosen.
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, bundle);
            return super.handleUrl(url, params);
        }
    }),

    QuickTradeLogin("dfcft://tradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, "login", bundle);
            return super.handleUrl(url, params);
        }
    }),


    QuickHkTrade("dfcft://hktrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, "hk", bundle);
            return super.handleUrl(url, params);
        }
    }),

    QuickHkTradeLogin("dfcft://hktradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, "hkLogin", bundle);
            return super.handleUrl(url, params);
        }
    }),

    QuickUSATrade("dfcft://usatrade?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, "usa", bundle);
            return super.handleUrl(url, params);
        }
    }),

    QuickUSATradeLogin("dfcft://usatradelogin?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.trade, "usaLogin", bundle);
            return super.handleUrl(url, params);
        }
    }),

    Trade("dfcft://trade", new HomeHandler()),

    TradeHome("dfcft://tradehome", new HomeHandler()),


    TradeTabOpenOutSide("dfcft://homepage/tab/trade",
            new ForwardHandler(Trade.getUrlPattern())),
    VirtualTrade("dfcft://virtualtrade", new HomeHandler()),

    SelfPortfolio("dfcft://selfportfolio?", new HomeHandler()),
    Ttjj("dfcft://ttjj", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Context context = AppContext.getAppContext();
            // When AppLauncher.isLauncherPackage reports false the configured web page opens in
            // the h5 module; otherwise the package's own launch intent is started with
            // FLAG_ACTIVITY_NEW_TASK.
            String packageName = "com.elveza.android.fund";
            boolean isFundInstalled = AppLauncher.isLauncherPackage(context, packageName);
            if (!isFundInstalled) {

                Bundle bundle = new Bundle();
                bundle.putString("url", TTJJConfig.webURL.get());
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, bundle);

            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntent(intent);
            }

            return super.handleUrl(url, params);
        }
    }),

    FundTrade("dfcft://fundtrade?", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            String tradeUrl = FoundTradeConfig.tradeURL.get();
            if (url.startsWith("dfcft://fundtrade?")) {
                tradeUrl = url.substring(url.indexOf("?") + 1);
                try {
                    tradeUrl = URLDecoder.decode(tradeUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(tradeUrl)) {
                    tradeUrl = FoundTradeConfig.tradeURL.get();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", tradeUrl);
            bundle.putBoolean("isfund", true);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, bundle);
            return super.handleUrl(url, params);
        }
    }),
    News("dfcft://news", new HomeHandler()),
    NewsTopic("dfcft://newstopic?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);

            // A missing topicname is normalised to "", so the empty test below covers both absent
            // and empty values.
            String topicName = uri.getQueryParameter("topicname") == null ? "" : uri.getQueryParameter("topicname");
            if (TextUtils.isEmpty(topicName)) {
                HomeHandler.openHome(News.getUrlPattern());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("topicName", topicName);
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.news, "topic", bundle);
            }
            return super.handleUrl(url, params);
        }
    }),

    OldNewsDetail("dfcft://oldnewsdetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Uri uri = Uri.parse(url);
            String newsId = uri.getQueryParameter("code");
            String newsType = uri.getQueryParameter("type");

            // Both code and type must be non-blank; otherwise nothing is opened and true is still
            // returned.
            if (PhoneNumberUtil.isNotBlank(newsId) && PhoneNumberUtil.isNotBlank(newsType)) {
                try {
                    Bundle bundle = new Bundle();

                    LandMineInfo mInfo = new LandMineInfo();
                    mInfo.setRecordId(newsId);
                    // A non-numeric type, or a non-numeric attType below, throws
                    // NumberFormatException; the catch swallows it and no screen is opened.
                    mInfo.setInfoType(Integer.valueOf(newsType));

                    String title = uri.getQueryParameter("title");
                    // Optional text fields default to "" when absent or blank, so the detail
                    // screen never receives null for them.
                    mInfo.setTitle(PhoneNumberUtil.isBlankTrimmed(title) ? "" : title);

                    String source = uri.getQueryParameter("source");
                    mInfo.setSource(PhoneNumberUtil.isBlankTrimmed(source) ? "" : source);

                    String time = uri.getQueryParameter("time");
                    mInfo.setPubTime(PhoneNumberUtil.isBlankTrimmed(time) ? "" : time);

                    String attID = uri.getQueryParameter("attId");
                    mInfo.setAttachment(PhoneNumberUtil.isBlankTrimmed(attID) ? "" : attID);

                    String attType = uri.getQueryParameter("attType");
                    // The attachment type is set only when supplied, leaving LandMineInfo's own
                    // default otherwise.
                    if (PhoneNumberUtil.isNotBlank(attType)) {
                        mInfo.setAttachType(Integer.valueOf(attType));
                    }

                    bundle.putSerializable("landMineInfo", mInfo);

                    // isWhite is true for every theme except BLACK.
                    bundle.putBoolean("isWhite", SkinManager.getCurrentTheme().equals(SkinTheme.BLACK) == false);
                    ModuleManager.route(AppContext.getAppContext(), ModuleNames.news, "selfDetail", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return super.handleUrl(url, params);
        }
    }),


    NewsDetail("dfcft://newsdetail?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Uri uri = Uri.parse(url);
            String newsId = uri.getQueryParameter("newsid") == null ? "" : uri.getQueryParameter("newsid");
            String newsType = uri.getQueryParameter("newstype") == null ? "" : uri.getQueryParameter("newstype");

            // Needs both newsid and newstype; if either is missing the news home opens instead of
            // a detail page.
            if (TextUtils.isEmpty(newsId) || TextUtils.isEmpty(newsType)) {
                HomeHandler.openHome(News.getUrlPattern());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("news_id", newsId);
                bundle.putString("news_type", newsType);
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.news, "detail", bundle);
            }

            return super.handleUrl(url, params);
        }
    }),

    NewsLiveTopic("dfcft://newslivetopic?", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Uri uri = Uri.parse(url);

            String topicName = uri.getQueryParameter("topicname") == null ? "" : uri.getQueryParameter("topicname");
            String title = uri.getQueryParameter("title") == null ? "" : uri.getQueryParameter("title");
            String share_url = uri.getQueryParameter("url") == null ? "" : uri.getQueryParameter("url");
            // Only topicname is required; a missing title or url is passed on as "".
            if (TextUtils.isEmpty(topicName)) {
                HomeHandler.openHome(News.getUrlPattern());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("topic_name", topicName);
                bundle.putString("share_url", share_url);
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.news, "liveTopic", bundle);
            }
            return super.handleUrl(url, params);
        }
    }),


    NewsCollect("dfcft://newscollect", new ModuleHandler(ModuleNames.guba, "myCollect")),
    NewsInfoMajor("dfcft://newsinfomajor", new HomeHandler()),
    NewsVideoLive("dfcft://newsvideolive", new HomeHandler()),
    NewsInfoLive("dfcft://newsinfolive", new HomeHandler()),
    NewsInfoGgdj("dfcft://newsinfoggdj", new HomeHandler()),
    NewsInfoDpfx("dfcft://newsinfodpfx", new HomeHandler()),
    XueXiao("dfcft://xuexiao", new ViewIntentHandler()),
    MyMessage("dfcft://mymessage", new ViewIntentHandler()),
    EMCoin("dfcft://emcoin", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            // params is filled only by a MatchListener; when handle() is called without one, or
            // this runs through a ForwardHandler, no activity is present and the link is consumed
            // with no effect.
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            // If a login screen was needed, the link stops here and returns true; it does not
            // resume after login.
            if (BaseActivity.showLoginIfNeeded(activity, 0)) {
                return true;
            }

            // The configured trade URL is the default and the fallback whenever the url parameter
            // is absent, undecodable or points to another host.
            String tradeUrl = PrivilegeConfig.tradeURL.get();
            Uri uri = Uri.parse(url);

            if (uri != null) {
                String uriStr = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriStr)) {
                    try {
                        tradeUrl = java.net.URLDecoder.decode(uriStr);
                        // A supplied URL is kept only when its host equals the configured trade
                        // URL's host, compared without regard to case.
                        if (!hasSameHost(tradeUrl, PrivilegeConfig.tradeURL.get())) {
                            tradeUrl = PrivilegeConfig.tradeURL.get();
                        }
                    } catch (Exception ex) {
                        tradeUrl = PrivilegeConfig.tradeURL.get();
                    }
                }
            }

            // The user's PI value is appended directly to the chosen URL with no separator added
            // here, and the current time in milliseconds makes each generated address differ.
            String httpUrl = tradeUrl + AccountManager.currentUser.getPI() + "&random=" + System.currentTimeMillis();

            Bundle bundle = new Bundle();
            bundle.putString("url", httpUrl);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, bundle);
            return super.handleUrl(url, params);
        }
    }),
    WebH5("dfcft://webh5", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // No host check applies here: any non-empty url parameter is decoded with the platform
            // default charset and opened; a missing or empty one opens nothing.
            String httpUrl = null;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String uriStr = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriStr)) {
                    try {
                        httpUrl = java.net.URLDecoder.decode(uriStr);
                    } catch (Exception ex) {
                        httpUrl = null;
                    }
                }
            }
            if (!TextUtils.isEmpty(httpUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", httpUrl);
                ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, bundle);
            }
            return super.handleUrl(url, params);
        }

    }),
    Discover("dfcft://discover", new ModuleHandler(ModuleNames.guba, "explore")),

    SystemSetting("dfcft://systemsetting", new ModuleHandler(ModuleNames.launcher, "systemSettings")),

    Feedback("dfcft://feedback", new ViewIntentHandler()),

    Home("dfcft://home", new HomeHandler()),

    SelfStock("dfcft://selfstock?", new HomeHandler()),

    ZuHe("dfcft://selfstock/zuhe", new ForwardHandler("dfcft://selfstock?selfcode=20000")),


    Friends("dfcft://selfstock/guyou", new ForwardHandler("dfcft://selfstock?selfcode=30000")),

    ExchangeList("dfcft://exchangelist", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            // The online pay URL is the default when no url parameter is given.
            String urlStr = WebpagePayConfig.onlineUrl.get();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String uriStr = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriStr)) {
                    try {
                        urlStr = java.net.URLDecoder.decode(uriStr);
                        // A supplied URL is accepted when its host matches either the online or
                        // the default pay URL; any other host reverts to the online URL.
                        if (!hasSameHost(urlStr, WebpagePayConfig.onlineUrl.get())
                                && !hasSameHost(urlStr, WebpagePayConfig.defaultUrl.get())) {
                            urlStr = WebpagePayConfig.onlineUrl.get();
                        }
                    } catch (Exception ex) {
                        // A decoding failure falls back to the default URL, not the online one
                        // used for a host mismatch.
                        urlStr = WebpagePayConfig.defaultUrl.get();
                    }
                }
            }


            // Builds "<base>android/<OS release>/<English app name>/<app version>/?pi=<PI>"; with
            // OS release 10, name X and version 1.2 this gives "<base>android/10/X/1.2/?pi=..."
            // and needs the base to end with '/'.
            String useUrl = urlStr+"android/"+Build.VERSION.RELEASE + "/"+VersionUtil.getAppNameEN()+"/"+VersionUtil.getAppVersion()+"/?pi=" + AccountManager.currentUser.getPI();
            Bundle bundle = new Bundle();
            bundle.putString("url", useUrl);

            ModuleManager.route(AppContext.getAppContext(), ModuleNames.h5, "pay", bundle);
            return super.handleUrl(url,params);
        }
    }),

    MyDiscuss("dfcft://mydiscuss", new ModuleHandler(ModuleNames.guba, "myDiscuss")),
    MyCollect("dfcft://mycollect", new ModuleHandler(ModuleNames.guba, "myCollect")),
    MyOwnProfilio("dfcft://myownprofilio", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            // Like EMCoin, this needs a MatchListener to supply the activity and silently consumes
            // the link otherwise.
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (activity == null) {
                return true;
            }
            if (BaseActivity.showLoginIfNeeded(activity, 0)) {
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("user", AccountManager.currentUser.getUID());
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.portfolio, "userCreatePFList", bundle);
            return super.handleUrl(url, params);
        }
    }),

    /**
     * "tel:" parses as an opaque URI with an empty scheme-specific part, which getMatchedLevel
     * treats as matching every tel: URL at FULL level.
     */
    Tel("tel:", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Uri uri = Uri.parse(url);
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            launchIntent(intent);
            return super.handleUrl(url, params);
        }
    }),

    KanPan("dfcft://kanpan", new UrlHandler() {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Uri uri = Uri.parse(url);
            int index = 0;
            try {
                // A missing index also lands in this catch, because Integer.parseInt(null) throws
                // NumberFormatException, so the screen opens at index 0.
                index = Integer.parseInt(uri.getQueryParameter("index"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.guba, "masterOpinion", bundle);
            return super.handleUrl(url, params);
        }
    }),

    MyGuFriend("dfcft://mystockfriend", new HomeHandler()),

    RecommendFriend("dfcft://recommendfriend", new ModuleHandler(ModuleNames.guba, "recommendFriends")),

    EmLiveMe("dfcft://emlive/me", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (activity == null) {
                return true;
            }

            // When the live feature is switched off a notice dialog is shown and the link ends
            // here.
            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openMe(activity);
            return super.handleUrl(url, params);
        }
    }),

    EmLivePost("dfcft://emlive/post", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (activity == null) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openLiveLocation(activity);
            return super.handleUrl(url, params);
        }
    }),

    EmLiveChannel("dfcft://emlive/channel", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            Uri uri = Uri.parse(url);
            String channelId = "";
            if (uri != null) {
                channelId = uri.getQueryParameter("channel_id");
            }

            // A missing or empty channel_id ends the link before the live-switch check, so no
            // dialog appears in that case.
            if (TextUtils.isEmpty(channelId)) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openLive(activity, channelId);
            return super.handleUrl(url, params);
        }
    }),

    EmLiveHotMoney("dfcft://emlive/hot", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openHotMoney(activity);
            return super.handleUrl(url, params);
        }
    }),

    EmLiveHotLife("dfcft://emlive/hotlife", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openHotLife(activity);
            return super.handleUrl(url, params);
        }
    }),

    EmLiveConcern("dfcft://emlive/concern", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openConcern(activity);
            return super.handleUrl(url, params);
        }
    }),

    EmLiveNew("dfcft://emlive/new", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            if (isShowZhiBoCloseDialog(activity)) {
                return true;
            }

            LiveLinkUtils.openNewLive(activity);
            return super.handleUrl(url, params);
        }
    }),

    MyGuFriendPage("dfcft://mystockfriendpage", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {

            Activity activity = (Activity) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (activity == null) {
                return true;
            }
            if (BaseActivity.showLoginIfNeeded(activity, 0)) {
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("uid", AccountManager.currentUser.getUID());
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.guba, "following", bundle);
            return super.handleUrl(url, params);
        }
    }),

    JinRiBiKan("dfcft://todaybignews", new ModuleHandler(ModuleNames.launcher, "todayBigNews")),
    SCAN("dfcft://scan", new ModuleHandler(ModuleNames.launcher, "scanQRCode")),

    CREATEZUHE("dfcft://createzuhe", new ModuleHandler(ModuleNames.portfolio, "createPF")),

    GUBAPOST("dfcft://gubapost", new ModuleHandler(ModuleNames.guba, "post")),

    EmLogin("dfcft://login", new UrlHandler() {
        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // Falls back to the application context when no activity was supplied, which is enough
            // for a plain route but not for a result request.
            Context context = (Context) params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContext.getAppContext();
            }
            // An already valid account makes the link a no-op that still reports handled.
            if (BaseActivity.isAccountValid()) {
                return true;
            }

            int backFlag = 0;

            String redirecturl = null;
            int requestCode = 0;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // All three values are parsed in one try: if back_flag is missing or non-numeric,
                // the exception skips reading extra_scheme and request_code, leaving a plain login
                // route; if only request_code fails, the parsed back_flag and extra_scheme are
                // kept but requestCode is reset to 0.
                try {
                    backFlag = Integer.valueOf(uri.getQueryParameter("back_flag"));
                    redirecturl = uri.getQueryParameter("extra_scheme");
                    requestCode = Integer.valueOf(uri.getQueryParameter("request_code"));
                } catch (Exception ex) {
                    requestCode = 0;
                }
            }

            // A result request needs an Activity for the cast below, so without one the link is
            // dropped rather than routed.
            if (!TextUtils.isEmpty(redirecturl) && (requestCode != 0) && !(context instanceof Activity)) {
                return true;

            }
            Bundle bundle = new Bundle();

            bundle.putInt("BACK_TO_FLAG", backFlag);

            if (!TextUtils.isEmpty(redirecturl) && (requestCode != 0)) {
                bundle.putString("EXTRA_URI", redirecturl);
                ModuleManager.routeForResult(((Activity) context), ModuleNames.account, "login", bundle, requestCode);
            } else {
                ModuleManager.route(context, ModuleNames.account, "login", bundle);
            }

            return super.handleUrl(url, params);
        }
    }),
    Level2PermissionFailed("dfcft://level2/permission_failed?", new HomeHandler()),
    ;

    /**
     * Scores compared in getMatchedCustomURL; a higher number means a closer match, and -1 means
     * the constant is not a candidate.
     */
    public static int URL_MATCH_LEVEL_NOT_MATCHED = -1;
    public static int URL_MATCH_LEVEL_SCHEME_MATCHED = 0;
    public static int URL_MATCH_LEVEL_AUTHORITY_MATCHED = 2;
    public static int URL_MATCH_LEVEL_PATH_MATCHED = 4;
    public static int URL_MATCH_LEVEL_FULL_MATCHED = 10;

    /**
     * The first pattern is the constant's canonical URL, the one getUrlPattern() returns and
     * forwarders target; later entries are aliases that only widen matching.
     */
    private final String[] urlPatterns;
    private final UrlHandler handler;

    /**
     * Returns false when either URL is null or the first has no host; hosts differing only in
     * letter case count as the same.
     */
    private static boolean hasSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Returns true after showing the dialog when ZhiboConfig reports the feature off, so callers
     * return early; the dialog button does nothing beyond dismissing it.
     */
    private static boolean isShowZhiBoCloseDialog(final Activity activity) {
        if (!ZhiboConfig.isZhiboOn.get()) {
            DialogUtils.showDialog(activity, "温馨提示", "直播功能正在努力修复中，请稍后再来", null, "知道了", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return true;
        }

        return false;
    }

    CustomURL(String urlPattern, UrlHandler urlHandler) {
        this.urlPatterns = new String[]{urlPattern};
        // A null handler is replaced by a bare UrlHandler, which does nothing and returns true, so
        // matching a constant always yields a callable handler.
        this.handler = urlHandler == null ? new UrlHandler() {
        } : urlHandler;
    }

    CustomURL(String[] urlPatterns, UrlHandler urlHandler) {
        this.urlPatterns = urlPatterns;
        this.handler = urlHandler == null ? new UrlHandler() {
        } : urlHandler;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if a constant is ever built with an empty pattern
     * array.
     */
    public String getUrlPattern() {
        return urlPatterns[0];
    }

    public String getUrlPattern(int index) {
        return urlPatterns[index];
    }

    /**
     * Returns the internal array itself, so changing its elements changes how this constant
     * matches.
     */
    public String[] getUrlPatterns() {
        return urlPatterns;
    }

    public UrlHandler getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (String patten : urlPatterns) {
            builder.append(patten).append(",");
        }

        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    /**
     * True whenever some constant scores above NOT_MATCHED, which includes matches on authority
     * alone.
     */
    public static boolean canHandle(String url) {
        return getMatchedCustomURL(url) != null;
    }

    public static boolean handle(String url) {
        return handle(url, null);
    }

    /**
     * Returns false for a null URL or when no constant matches; otherwise returns the listener's
     * true or the handler's result.
     */
    public static boolean handle(String url, MatchListener listener) {
        Log.e("CustomURL", "handle url=" + url);
        boolean retValue = false;
        if (url == null) {
            return retValue;
        }
        // Surrounding whitespace is removed before matching and is never passed on to handlers.
        url = url.trim();
        CustomURL customURL = getMatchedCustomURL(url);
        if (customURL != null) {
            // A fresh UrlParams is made per call and shared only between the listener and the
            // handler, so values the listener puts there reach the handler.
            UrlParams params = new UrlParams();
            if (listener != null) {
                retValue = listener.intercept(customURL, url, params);
            }
            // A listener returning true consumes the URL and the constant's handler is skipped.
            if (!retValue) {
                retValue = customURL.handler.handleUrl(url, params);
            }
        }
        return retValue;
    }

    public static CustomURL getMatchedCustomURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        CustomURL matched = null;

        CustomURL[] customURLs = values();
        int maxMatchedLevel = URL_MATCH_LEVEL_NOT_MATCHED;

        url = url.trim();
        for (CustomURL customURL : customURLs) {
            int currentLevel = getMatchedLevel(customURL.getUrlPatterns(), url);

            // Starting from NOT_MATCHED means a URL no pattern scores above -1 returns null.
            if (currentLevel > maxMatchedLevel) {
                maxMatchedLevel = currentLevel;
                matched = customURL;
            }

        }

        return matched;
    }

    /**
     * A constant scores as its best-matching pattern, so an alias can lift it above constants with
     * a single weaker pattern.
     */
    private static int getMatchedLevel(String[] patterns, String url) {
        if (patterns == null || patterns.length == 0 || TextUtils.isEmpty(url)) {
            return URL_MATCH_LEVEL_NOT_MATCHED;
        }

        int maxLevel = URL_MATCH_LEVEL_NOT_MATCHED;
        for (String pattern : patterns) {
            int currentLevel = getMatchedLevel(pattern, url);
            if (currentLevel > maxLevel) {
                maxLevel = currentLevel;
            }
        }
        return maxLevel;
    }

    private static int getMatchedLevel(String pattern, String url) {
        try {
            Uri patternUri = Uri.parse(pattern);
            Uri urlUri = Uri.parse(url);

            // A URL with no scheme has a null scheme, which never equals the pattern's, so it
            // always scores -1.
            if (!patternUri.getScheme().equals(urlUri.getScheme()))
                return URL_MATCH_LEVEL_NOT_MATCHED;

            // Opaque patterns such as "tel:" are checked before any authority access, since opaque
            // URIs have no authority or path.
            if (patternUri.isOpaque()) {
                if (patternUri.getSchemeSpecificPart().equals("") || patternUri.getSchemeSpecificPart().equals(urlUri.getSchemeSpecificPart()))
                    return URL_MATCH_LEVEL_FULL_MATCHED;
                else
                    return URL_MATCH_LEVEL_NOT_MATCHED;
            }

            if (patternUri.equals(urlUri))
                return URL_MATCH_LEVEL_FULL_MATCHED;

            // Query strings are ignored here, which is how links carrying parameters still reach
            // their constant at level 4.
            if (patternUri.getAuthority().equalsIgnoreCase(urlUri.getAuthority())
                    && patternUri.getPath().equalsIgnoreCase(urlUri.getPath()))
                return URL_MATCH_LEVEL_PATH_MATCHED;

            if (patternUri.getAuthority().equalsIgnoreCase(urlUri.getAuthority()))
                return URL_MATCH_LEVEL_AUTHORITY_MATCHED;
        } catch (Exception e) {
            // Any parse or null-access failure is logged and treated as no match rather than
            // breaking the whole scan.
            e.printStackTrace();
        }

        return URL_MATCH_LEVEL_NOT_MATCHED;
    }

    /**
     * Untyped bag passed from a MatchListener to a handler; handlers read the activity under the
     * key CONTEXT_KEY_ACTIVITY_INSTANCE.
     */
    static public class UrlParams {
        private HashMap<String, Object> values = new HashMap<String, Object>();

        /**
         * The cast is unchecked, so a value of the wrong type fails with ClassCastException at the
         * caller's assignment, not here; a missing key returns null.
         */
        public <T> T get(String key) {
            return (T) values.get(key);
        }

        /**
         * Returns this so several put calls can be chained in a listener.
         */
        public UrlParams put(String key, Object value) {
            values.put(key, value);
            return this;
        }
    }

    /**
     * Base for every handler: the default handleUrl consumes the URL and returns true, and
     * overrides call super to return the same value after their own work.
     */
    private static abstract class UrlHandler {

        protected boolean handleUrl(String url, UrlParams params) {
            return true;
        }

        /**
         * Starts from the application context, which has no task of its own, so
         * FLAG_ACTIVITY_NEW_TASK is required; the flag is added to the caller's intent object.
         */
        static final void launchIntent(Intent intent) {
            Context context = AppContext.getAppContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Sends the full matched URL to the launcher's home route, leaving the launcher to act on the
     * URL it receives.
     */
    public static class HomeHandler extends UrlHandler {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            return openHome(url);
        }

        /**
         * Static so other handlers, such as the news fallbacks, can open home with a URL of their
         * choosing.
         */
        static boolean openHome(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("CONTEXT_KEY_INVOKE_URL", url);
            ModuleManager.route(AppContext.getAppContext(), ModuleNames.launcher, "home", bundle);
            return true;
        }
    }

    /**
     * Runs the handler of whatever constant targetUrl matches, but with the original url and
     * params, unlike ForwardHandler which dispatches targetUrl itself.
     */
    public static class RedirectHandler extends UrlHandler {

        private final String targetUrl;

        public RedirectHandler(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // If targetUrl matches nothing the URL is still reported as handled.
            CustomURL customURL = getMatchedCustomURL(targetUrl);
            return customURL != null ? customURL.handler.handleUrl(url, params) : true;
        }
    }

    /**
     * Re-enters handle() with the fixed target, so the incoming URL's query and the caller's
     * params and listener are all dropped.
     */
    public static class ForwardHandler extends UrlHandler {

        private final String targetUrl;

        public ForwardHandler(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // Returns false if the target matches no constant, making the forwarded link count as
            // unhandled.
            return handle(targetUrl);
        }
    }

    /**
     * Like the Stock handler but without extras: the unchanged URL is sent as a VIEW intent
     * limited to this app's package.
     */
    public static class ViewIntentHandler extends UrlHandler {

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContext.getAppContext().getPackageName());
            launchIntent(intent);
            return true;
        }
    }

    /**
     * Routes to a fixed module and action, ignoring the URL, so any query parameters on the link
     * are lost.
     */
    public static class ModuleHandler extends UrlHandler {

        private final String moduleId;
        private final String action;

        /**
         * An empty action string is passed when only the module is given.
         */
        public ModuleHandler(String moduleId) {
            this(moduleId, "");
        }

        public ModuleHandler(String moduleId, String action) {
            this.moduleId = moduleId;
            this.action = action;
        }

        @Override
        protected boolean handleUrl(String url, UrlParams params) {
            // Uses the application context, so this routing does not depend on an activity being
            // supplied in params.
            ModuleManager.route(AppContext.getAppContext(), moduleId, action);
            return true;
        }
    }

    /**
     * Called before the handler with the matched constant, the trimmed URL and the fresh params;
     * returning true claims the URL and skips the handler.
     */
    public interface MatchListener {
        boolean intercept(CustomURL customURL, String url, UrlParams params);
    }
}
