/*
 * Opens live-streaming screens through ARouter paths: the home activity with a page name, the push
 * screen of the live activity, or a live room for a numeric channel id. Each method navigates from
 * the given activity. openHotMoney and openHotLife both land on the same home_live page.
 */
package com.elveza.android.util;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 交易端链接 dfcft://emlive/... 打开直播的页面：首页的各个标签、直播间和开播页
 */
class LiveLinkUtils {

    private static void openHomePage(Activity activity, String page) {
        // Sets isFormH5 to true and passes the page name to the home activity.
        ARouter.getInstance().build("/home/activity").withBoolean("isFormH5", true).withString("page", page)
                .navigation(activity);
    }

    static void openMe(Activity activity) {
        openHomePage(activity, "home_me");
    }

    static void openHotMoney(Activity activity) {
        openHomePage(activity, "home_live");
    }

    static void openHotLife(Activity activity) {
        openHomePage(activity, "home_live");
    }

    static void openConcern(Activity activity) {
        openHomePage(activity, "home_concern");
    }

    static void openNewLive(Activity activity) {
        openHomePage(activity, "home_live_new");
    }

    /** 开播页（推流） */
    static void openLiveLocation(Activity activity) {
        // Opens the live activity with extraLiveType 0 and push type 0; openLive uses type 1
        // together with a channel.
        ARouter.getInstance().build("/live/activity").withInt("extraLiveType", 0).withInt("extra_live_push_type", 0)
                .navigation(activity);
    }

    /** 直播间；频道号不是数字时不打开 */
    static void openLive(Activity activity, String channelId) {
        int id;
        try {
            // A null, empty or non-numeric id, or one beyond the int range, makes parseInt throw,
            // so nothing opens.
            id = Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return;
        }
        ARouter.getInstance().build("/live/activity").withInt("extraLiveType", 1).withInt("channelId", id)
                .navigation(activity);
    }
}
