/*
 * Builds analytics event keys for clicks across the app. Most of the class is fixed tables of key
 * strings grouped by screen area, plus format strings that take an index. logUrlEvent maps a
 * CustomURL type to one key, and for some types it also reads a substring or query parameter of
 * the url. It hands the HomePageHq case to resolveHqEvent, which reads the numeric hqcode
 * parameter. A key is passed to EMLogEvent.w with the application context only when the mapping
 * produced a non-empty string, so unmatched types and codes log nothing.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.logevent.EMLogEvent;

public class ActionEvent {

    /** 对应移动首页的Tab */
    public static final String[] tabNames = { "tab.jgg", "tab.zixun", "tab.zixuan", "tab.hangqing", "tab.jiaoyi",
            "tab.more" };
    /** 对应热点入口 */
    public static final String[] fxBtnNames = { "fx.btn.guba", "fx.btn.zixun", "fx.btn.zijin", "fx.btn.f10",
            "fx.btn.xiangguan", "fx.btn.cfg" };
    /** 对应新股特色的各项功能 */
    public static final String[] xgFeatureNames = { "xg.tese1", "xg.tese2", "xg.tese3", "xg.zhineng1", "xg.zhineng2",
            "xg.zhineng3", "xg.zhineng4", "xg.zhineng5", "xg.zhineng6", "xg.zhineng7", };
    /***
     * 对应涨跌个股:最新,涨幅,涨跌,总手,金额,最高,最低,换手,市盈率,总值,流通 上行以及下行
     */
    public static final String[][] zdGgUpDnNames = {
            { "zd.gg.zuixin.up", "zd.gg.zhangfu.up", "zd.gg.zhangdie.up", "zd.gg.zongshou.up", "zd.gg.jine.up",
                    "zd.gg.zuigao.up", "zd.gg.zuidi.up", "zd.gg.huanshou.up", "zd.gg.shiying.up", "zd.gg.zongzhi.up",
                    "zd.gg.liutong.up" },
            { "zd.gg.zuixin.dn", "zd.gg.zhangfu.dn", "zd.gg.zhangdie.dn", "zd.gg.zongshou.dn", "zd.gg.jine.dn",
                    "zd.gg.zuigao.dn", "zd.gg.zuidi.dn", "zd.gg.huanshou.dn", "zd.gg.shiying.dn", "zd.gg.zongzhi.dn",
                    "zd.gg.liutong.dn" } };
    /**
     * 对应涨跌板块:涨幅,涨幅3,领涨 上行以及下行
     */
    public static final String[][] zdBkUpDnNames = {
            { "zd.bk.zhangfu.up", "zd.bk.zhangfu3.up", "zd.bk.lingzhang.up", "zd.bk.szjs.up", "zd.bk.xdjs.up",
                    "zd.bk.zonge.up", "zd.bk.zongshou.up", "zd.bk.zuixin.up", "zd.bk.huanshou.up",
                    "zd.bk.huanshou3.up", "zd.bk.zongzhi.up", "zd.bk.liuzhi.up" },
            { "zd.bk.zhangfu.dn", "zd.bk.zhangfu3.dn", "zd.bk.lingzhang.dn", "zd.bk.szjs.down", "zd.bk.xdjs.down",
                    "zd.bk.zonge.dn", "zd.bk.zongshou.dn", "zd.bk.zuixin.dn", "zd.bk.huanshou.dn",
                    "zd.bk.huanshou3.dn", "zd.bk.zongzhi.dn", "zd.bk.liuzhi.dn" } };
    /*** 主页特色各项目的名 */
    public static final String[] teseNames = { "tese.zijinliuxiang", "tese.zhinengxuagu", "tese.dde", "tese.cjgpc" };
    /**
     * Nine keys whose suffixes follow the same order as ddeNames below, so the same position picks
     * the same scope in either table.
     */
    public static final String[] zijinNames = { "zijin.zixuan", "zijin.hushenA", "zijin.shangzhengA", "zijin.shenzhengA",
            "zijin.zhongxiao", "zijin.chuangye", "zijin.hangyeban", "zijin.gainianban", "zijin.diquban" };
    public static final String[] ddeNames = { "dde.zixuan", "dde.hushenA", "dde.shangzhengA", "dde.shenzhengA",
            "dde.zhongxiao", "dde.chuangye", "dde.hangyeban", "dde.gainianban", "dde.diquban" };

    public static final String[] gangguMoreNames = { "ganggu.more.ganggutongsh", "ganggu.more.ganggutongsz",
            "ganggu.more.ahgu", "ganggu.more.famous", "ganggu.more.zhuban", "ganggu.more.chuangye" };
    public static final String[] meiguMoreNames = { "meigu.more.zhonggai", "meigu.more.famous", "meigu.more.lingzhang",
            "meigu.more.lingdie" };
    public static final String[] hugangMoreNames = { "hugang.more.hugutong", "hugang.more.ganggutongsh",
            "hugang.more.shengutong", "hugang.more.ganggutongsz", "hugang.more.ahyijia" };

    /** 对应新闻点击数据 */
    public static final String[] addNames = { "add.yaowen", "add.zixuan", "add.zhibo", "add.ggdj", "add.gskp",
            "add.gundong", "add.dpfx", "add.gszb", "add.jyts", "add.cjxw", "add.bktt", "add.ggyw", "add.mgyw",
            "add.gs", "add.fund", "add.worldmarket", "add.goods", "add.exchange", "add.bond", "add.china", "add.usa",
            "add.euro", "add.uk", "add.japan", "add.canada", "add.aus", "add.xxmarket" };
    /** 对应F10数据 */
    public static final String[] f10Names = { "fx.f10.cpbd", "fx.f10.cbzy", "fx.f10.gdqk", "fx.f10.zyyw", "fx.f10.hxtc",
            "fx.f10.jgpj", "fx.f10.gbqk", "fx.f10.cjhb", "fx.f10.dzjy", "fx.f10.rzrq", "fx.f10.glc", "fx.f10.fhrz",
            "fx.f10.gsgk", "fx.f10.hgzw", "fx.f10.zbyz", "fx.f10.bkfx" };

    /** 对应资讯点击数据 */
    public static final String[] zxBtnNames = { "zx.btn", "zxzh.btn", "gy.btn" };

    /** 对应行情点击数据 */
    public static final String[][] hqZsSzNames =
            { { "hq.zs.szzs ", "hq.zs.szcz ", "hq.zs.hszs " }, { "hq.zs.zxbz ", "hq.zs.cybz", "hq.zs.dylx" } };
    public static final String[] hqTabNames = { "hq.tab.hushen", "hq.tab.quanqiu", "hq.tab.ganggu", "hq.tab.meigu" };
    /**
     * Two rows of three keys laid out as a grid; the last cell of the second row is a more entry,
     * as in hqZsWzNames.
     */
    public static final String[][] hqZsNames =
            { { "hq.zs.szzs", "hq.zs.szcz", "hq.zs.hs300" }, { "hq.zs.zxbz", "hq.zs.cybz", "hq.zs.more" } };
    public static final String[] hqPhNames = { "hq.ph.hsgg", "hq.ph.hsbk", "hq.ph.zxb", "hq.ph.cyb" };
    /**
     * Eight sort keys; hqMoreZxNames and hqMoreCyNames repeat the same suffixes in the same order,
     * without zhang5 and die5.
     */
    public static final String[] hqMoreNames = { "hq.more.zhang", "hq.more.die", "hq.more.jiner", "hq.more.huanshou",
            "hq.more.zhang5", "hq.more.die5", "hq.more.zongshizhi", "hq.more.liutongshizhi" };
    public static final String[] hqMoreAllNames = { "hq.more.all", "hq.more.hangye", "hq.more.gainian",
            "hq.more.diqu" };
    public static final String[] hqMoreZxNames = { "hq.more.zx.zhang", "hq.more.zx.die", "hq.more.zx.jiner",
            "hq.more.zx.huanshou", "hq.more.zx.zongshizhi", "hq.more.zx.liutongshizhi" };
    public static final String[] hqMoreCyNames = { "hq.more.cy.zhang", "hq.more.cy.die", "hq.more.cy.jiner",
            "hq.more.cy.huanshou", "hq.more.cy.zongshizhi", "hq.more.cy.liutongshizhi" };
    public static final String[] hqNavNames = { "hq.nav.hangqing", "hq.nav.fenlei", "hq.nav.zijin", "hq.nav.xuangu" };
    /**
     * Same two-by-three layout as hqZsNames, with positional wz keys and a more key in the final
     * cell.
     */
    public static final String[][] hqZsWzNames =
            { { "hq.zs.wz1", "hq.zs.wz2", "hq.zs.wz3" }, { "hq.zs.wz4", "hq.zs.wz5", "hq.zs.more" } };
    /**
     * Six positional keys in the same two-row layout, with no more cell.
     */
    public static final String[][] hqBkWzNames =
            { { "hq.bk.wz1", "hq.bk.wz2", "hq.bk.wz3" }, { "hq.bk.wz4", "hq.bk.wz5", "hq.bk.wz6" } };
    public static final String[] hqPxNames =
            { "hq.px.zuixin", "hq.px.zhangfu", "hq.px.zhangdie", "hq.px.huanshou", "hq.px.zongshou", "hq.px.jine",
                    "hq.px.liangbi", "hq.px.5fz", "hq.px.zuigao", "hq.px.zuidi", "hq.px.shiyin", "hq.px.zshizhi",
                    "hq.px.ltshizhi" };

    public static final String[] hqQqSuoNames = { "hq.qq.shangqisuo", "hq.qq.dashangsuo", "hq.qq.zhenshangsuo" };
    public static final String[] hqQqMarketNames = { "hq.qq.nycomex", "hq.qq.nymex", "hq.qq.cbot", "hq.qq.sgx",
            "hq.qq.nybot", "hq.qq.lme", "hq.qq.bmd", "hq.qq.tocom", "hq.qq.ice" };
    public static final String[] hqQqGoldNames = { "hq.qq.shangjinsuo", "hq.qq.guojixianhuo", "hq.qq.guijinshu" };

    /** 对应模拟炒股点击数据 */
    public static final String[] mnjyNavNames = { "mnjy.nav.buy", "mnjy.nav.sell", "mnjy.nav.chedan",
            "mnjy.nav.weituo", "mnjy.nav.chicang" };

    public static final String[] zbListTabNames = { "zb.list.rm.tab", "zb.list.zx.tab", "zb.list.gz.tab" };

    /**
     * Non-final format strings for String.format with one integer; for example
     * String.format(jggSpjpWzFormat, 3) gives jgg.spjp.wz3. Being non-final, these and the two
     * plain keys below can be reassigned at runtime.
     */
    public static String jggSpjpWzFormat = "jgg.spjp.wz%d";
    public static String jggZbdrWzFormat = "jgg.zbdr.wz%d";
    public static String jggZbdrZhiboKey = "jgg.zbdr.zhibo";
    public static String jggZbdrMoreKey = "jgg.zbdr.more";
    public static String jggZhdrWzFormat = "jgg.zhdr.wz%d";
    /**
     * The index sits before the suffix, so position 2 yields jgg.zhdr.wz2.more.
     */
    public static String jggZhdrWzMoreFormat = "jgg.zhdr.wz%d.more";

    /**
     * Resolves the tag through the switch and then logs it once. The url is only read for
     * HomePageHq, MoneyFlow and SelfStock, so other types never touch it.
     */
    public static void logUrlEvent(CustomURL type, String url) {
        // Starts empty, so any type not matched below, including the default branch, reaches the
        // empty check and logs nothing.
        String tag = "";
        switch (type) {
            case HomePageHq:
                tag = resolveHqEvent(url);
                break;
            case Ttjj:
                tag = "jgg.btn.jijin";
                break;
            case Dfjg:
                tag = "jgg.btn.jingu";
                break;
            case MoneyFlow:
                // Plain substring test: a url holding menu=0 logs jgg.btn.zijinliu, while a null
                // url or one without it logs jgg.btn.dde.
                if (url != null && url.contains("menu=0")) {
                    tag = "jgg.btn.zijinliu";
                } else {
                    tag = "jgg.btn.dde";
                }
                break;
            case XgIPO:
                tag = "jgg.btn.xingu";
                break;
            case GubaHome:
                tag = "jgg.btn.guba";
                break;
            case Trade:
                tag = "jgg.btn.weituo";
                break;
            case News:
                tag = "jgg.btn.caijingzixun";
                break;
            case KaiHu:
                tag = "jgg.btn.kaihu";
                break;
            case SelfStock:
                // A url containing index=1 logs the same key as GubaHome; anything else, null
                // included, logs jgg.btn.zixuangu.
                if (url != null && url.contains("index=1")) {
                    tag = "jgg.btn.guba";
                } else {
                    tag = "jgg.btn.zixuangu";
                }
                break;
            case ZuHeRank:
                tag = "jgg.btn.zuhe";
                break;

            case Discover:
                // Uses a page. key rather than a jgg.btn. key, unlike the other branches.
                tag = "page.faxiangaoshou";
                break;
            case NewsData:
                tag = "jgg.btn.shuju";
                break;
            default:
                break;
        }

        // The guard skips logging for the empty tag left by unmatched types and by hqcode values
        // that resolveHqEvent does not list.
        if (!TextUtils.isEmpty(tag)) {
            EMLogEvent.w(AppContext.getAppContext(), tag);
        }
    }

    /**
     * Maps the hqcode query parameter of the url to a jgg.btn key. For example, a url ending
     * ?hqcode=1400 gives jgg.btn.meigu, and an unlisted number gives an empty string.
     */
    private static String resolveHqEvent(String url) {
        String tag = "";
        Uri mUri = Uri.parse(url);
        String type = mUri.getQueryParameter("hqcode");
        // Fallback used when hqcode is absent or empty, so such urls resolve to jgg.btn.gegu
        // through case 1100.
        int value = 1100;
        if (type != null && !type.equals("")) {
            // A hqcode that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException, which escapes this method and logUrlEvent.
            value = Integer.parseInt(type);
        }
        switch (value) {
            case 2200:
                tag = "jgg.btn.guzhi";
                break;
            case 1500:
                tag = "jgg.btn.quanqiu";
                break;
            case 1200:
                tag = "jgg.btn.bankuai";
                break;
            case 1400:
                tag = "jgg.btn.meigu";
                break;
            case 1300:
                tag = "jgg.btn.ganggu";
                break;
            case 1100:
                tag = "jgg.btn.gegu";
                break;
            case 1101:
                tag = "jgg.btn.dapan";
                break;
            case 2202:
                tag = "jgg.btn.shqiquan";
                break;
            // Unlisted codes return the empty tag, which logUrlEvent treats as nothing to log.
            default:
                break;
        }
        return tag;
    }

}
