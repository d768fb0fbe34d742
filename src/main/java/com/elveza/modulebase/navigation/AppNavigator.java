/*
 * Static helpers that open app pages: most build an ARouter Postcard for a route path, attach
 * extras, and navigate, and most do nothing when given a null context. The recording and live
 * methods first ask PermissionRequester for permissions and only navigate inside onGranted; on
 * denial they show a toast. Several methods store an object in shared state (ModuleSwitch,
 * LoggerFactory) before navigating and pass only ids or flags as extras. The login flow runs
 * openLoginOrHome or openAfterLogin, which check AccountManager.isLogin and then call
 * routeAfterLogin, where PrefUtil flags keyed by app version choose the next page. The methods
 * that take a request code start the page for a result, so the caller's onActivityResult must
 * match these codes.
 */
package com.elveza.modulebase.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.gift.GiftDownloadManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;
import com.elveza.emlive.sdk.social.model.SocialPubPosItem;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.PhotoBrowseInfo;
import com.elveza.live.ui.transitionAnim.PhotoSizeInfo;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulebase.R;
import com.elveza.modulebase.common.manager.AppLauncher;
import com.elveza.modulebase.common.manager.LoggerFactory;
import com.elveza.modulebase.common.manager.ModuleSwitch;
import com.elveza.modulebase.logic.manager.SessionStateManager;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.LinkMicUtil;
import com.elveza.modulebase.util.permission.PermissionListener;
import com.elveza.modulebase.util.permission.PermissionRequester;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * App页面导航集合
 */
public final class AppNavigator {

    /**
     * [打开第一个Activity]
     */
    public static void openFirstActivity(Activity context) {
        // A null activity makes this a no-op, so nothing is started and no error is raised.
        if (context != null) {
            ARouter.getInstance().build("/first/activity").navigation(context);
        }
    }

    /**
     * [清除数据并结束进程]
     */
    public static void logoutAndExit(Context context) {
        // Data is cleared at level 0 before the kill because killProcess ends this process and no
        // code placed after it runs.
        AppLauncher.clearData(context, 0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * [清除数据(指定清除数据版本)并结束进程]
     */
    public static void logoutAndExitWithLevel(Context context, int level) {
        // Clearing runs only when the level is at most CrashCountManager.version. With version 3,
        // level 2 clears and level 4 does not, and the process is killed in both cases.
        if (level <= CrashCountManager.version) {
            AppLauncher.clearData(context, level);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * [打开直播页面]
     *
     * @param context   上下文对象
     * @param isPush    是否推流, 为false时需要设备支持
     * @param location  位置
     * @param topicName 话题名称
     */
    public static void openLiveActivity(FragmentActivity context, final boolean isPush, final String location, final String topicName) {
        // Pushing skips the LinkMicUtil support check, while any other mode needs it, else only a
        // toast is shown. A null context shows nothing at all, neither page nor toast.
        if (isPush || LinkMicUtil.isSupported()) {
            if (context != null) {
                // The page opens only after the live permissions are granted. onGranted runs
                // later, so isPush, location and topicName are captured as final values by the
                // anonymous listener.
                PermissionRequester.requestLivePermissions(context, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // extra_live_push_type is 0 when pushing and 1 otherwise. extraLiveType 0
                        // is the value for this method; continueLiveInPublish sends 2 and the
                        // live-room methods send 1 to the same "/live/activity" route.
                        Postcard postcard = ARouter.getInstance().build("/live/activity").withInt("extraLiveType", 0).withInt("extra_live_push_type",
                                isPush ? 0 : 1).withString("channelLocation", location);
                        // A null or empty topic name leaves type_topic_name out of the extras
                        // entirely, rather than sending an empty string.
                        if (!TextUtils.isEmpty(topicName)) {
                            postcard.withString("type_topic_name", topicName);
                        }

                        if (!TextUtils.isEmpty(topicName)) {
                            postcard.withTransition(R.anim.es_snack_in, 0);
                        } else {
                            postcard.withTransition(R.anim.es_snack_in, 0);
                        }
                        // The FragmentActivity is passed so that ARouter can apply the es_snack_in
                        // enter transition, which it applies only when navigating from an
                        // Activity.
                        postcard.navigation(context);
                    }

                    @Override
                    public void onDenied() {
                        // On denial the only feedback is a toast, and the live page is not opened.
                        ToastUtil.show(R.string.permission_fail);
                    }
                });
            }
        } else {
            ToastUtil.show(R.string.sdk_not_support);
        }
    }

    /**
     * 发布完成后继续直播页面
     */
    public static void continueLiveInPublish(FragmentActivity context, final RecordEntity channel, final int pushType) {
        // A null context skips everything, including the null-channel log below.
        if (context != null) {
            // A null channel is logged and returns before any permission prompt, so the user sees
            // nothing.
            if (channel == null) {
                LogUtil.e("Navigator continueLiveActivityInPublish(): channel is null!");
                return;
            }
            PermissionRequester.requestLivePermissions(context, new PermissionListener() {
                @Override
                public void onGranted() {
                    // The caller's pushType is passed through unchanged, together with type 2 and
                    // the whole RecordEntity as a Serializable extra.
                    Bundle bundle = new Bundle();
                    bundle.putInt("extraLiveType", 2);
                    bundle.putInt("extra_live_push_type", pushType);
                    bundle.putSerializable("channel", channel);
                    // ARouter copies the whole bundle into the intent extras, so the three keys
                    // above arrive exactly as put.
                    ARouter.getInstance().build("/live/activity").with(bundle).navigation(context);
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(R.string.permission_fail);
                }
            });
        }
    }

    /**
     * [打开录制短视频页面]
     *
     * @param context   页面上下文
     * @param labelName 标签名
     */
    public static void openSmallVideoRecordByLabel(final FragmentActivity context, String labelName) {
        // Delegates with a null photo path, so extra_phote_path is still written, holding null.
        openSmallVideoRecordWithPhoto(context, labelName, null);
    }

    /**
     * [打开录制短视频页面]
     *
     * @param context        页面上下文
     * @param labelName      标签名字
     * @param defaultPhotoUrl 默认图片路径
     */
    public static void openSmallVideoRecordWithPhoto(final FragmentActivity context, final String labelName, final String defaultPhotoUrl) {

        // The context is handed to PermissionRequester as given, so callers must pass a live
        // FragmentActivity.
        PermissionRequester.requestRecordPermissions(context, new PermissionListener() {
            @Override
            public void onGranted() {
                // Type 0 with the label and optional photo path, started for a result with request
                // code 5001. openSmallVideoRecordWithPath uses the same code with type 3, so the
                // caller must tell them apart by other data.
                ARouter.getInstance().build("/smallvideorecord/activity").withString("label_name", labelName).withInt("type", 0)
                        .withString("extra_phote_path", defaultPhotoUrl).navigation(context, 5001);
            }

            @Override
            public void onDenied() {
                ToastUtil.show(R.string.permission_fail);
            }
        });
    }

    /**
     * [打开录制短视频页面]
     *
     * @param context   页面上下文
     * @param labelName 标签名字
     */
    public static void openSmallVideoRecordWithLabel(final FragmentActivity context, final String labelName) {
        PermissionRequester.requestRecordPermissions(context, new PermissionListener() {
            @Override
            public void onGranted() {
                // Type 1 is sent with the label only, and no request code is given, so no result
                // comes back to the caller.
                ARouter.getInstance().build("/smallvideorecord/activity").withString("label_name", labelName).withInt("type", 1)
                        .navigation(context);
            }

            @Override
            public void onDenied() {
                ToastUtil.show(R.string.permission_fail);
            }
        });
    }

    /**
     * [打开录制短视频页面-需要返回结果]
     *
     * @param context 页面上下文
     */
    public static void openSmallVideoRecordForResult(final FragmentActivity context) {
        PermissionRequester.requestRecordPermissions(context, new PermissionListener() {
            @Override
            public void onGranted() {
                // Type 0 with extra_need_result true, started with request code 43 so the caller's
                // onActivityResult receives the recorded result under 43.
                ARouter.getInstance().build("/smallvideorecord/activity").withInt("type", 0)
                        .withBoolean("extra_need_result", true).navigation(context, 43);
            }

            @Override
            public void onDenied() {
                ToastUtil.show(R.string.permission_fail);
            }
        });
    }

    /**
     * [打开录制短视频页面-带图片路径]
     *
     * @param context 页面上下文
     * @param path    图片路径
     */
    public static void openSmallVideoRecordWithPath(final Activity context, final String path) {
        // A null or empty path does nothing at all, not even a permission prompt.
        if (!TextUtils.isEmpty(path)) {
            PermissionRequester.requestRecordPermissions(context, new PermissionListener() {
                @Override
                public void onGranted() {
                    Postcard postcard = ARouter.getInstance().build("/smallvideorecord/activity");
                    // Type 3 is paired with the image path. The request code 5001 below is the
                    // same one openSmallVideoRecordWithPhoto uses.
                    postcard.withInt("type", 3);
                    postcard.withString("extra_phote_path", path);
                    postcard.navigation(context, 5001);
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(R.string.permission_fail);
                }
            });
        }
    }

    /**
     * [打开直播间页面]
     *
     * @param context   上下文对象
     * @param channelId 频道编号: 不能为小于1
     * @param channel   频道对象
     * @param refReport 关注类型上报
     */
    public static void openLiveRoom(Context context, int channelId, Channel channel, String refReport) {
        // The defaults are isNotScroll true, from 0 and dataType -1.
        openLiveRoomWithOptions(context, channelId, channel, refReport, true, 0, -1);
    }

    /**
     * [打开直播间页面]
     *
     * @param context     上下文对象
     * @param channelId   频道编号: 不能为小于1
     * @param channel     频道对象
     * @param refReport   关注类型上报
     * @param isNotScroll 是否禁止滑动
     * @param from        来源
     * @param dataType    数据类型
     */
    public static void openLiveRoomWithOptions(Context context, int channelId, Channel channel, String refReport, boolean isNotScroll, int from, int dataType) {
        // channelId must be positive; 0 or a negative id is ignored silently, with no log or
        // toast.
        if (context != null && channelId > 0) {
            // The channel object is kept in ModuleSwitch, not in the extras, and a null channel is
            // stored as well. Only primitive values and refReport travel in the intent.
            ModuleSwitch.setCurrentChannel(channel);
            // force_landscape is false for a null channel, otherwise it is the channel's
            // isVideoForceLandscape(). refReport is sent under the key avator_size.
            ARouter.getInstance().build("/live/activity").withInt("extraLiveType", 1)
                    .withInt("channelId", channelId).withString("avator_size", refReport).withInt("from", from)
                    .withBoolean("is_not_scroll", isNotScroll).withInt("extra_data_type", dataType).withBoolean("force_landscape", (channel == null ? false : channel.isVideoForceLandscape())).navigation(context);
        }
    }

    /**
     * [直接打开直播间页面]
     *
     * @param context   上下文对象
     * @param channelId 频道编号: 不能为小于1
     * @param channel   频道对象
     * @param refReport 关注类型上报
     */
    public static void openLiveRoomDirect(Context context, int channelId, Channel channel, String refReport, boolean isNotScroll, int from, int dataType) {
        // The extras are the same as in openLiveRoomWithOptions, but
        // ModuleSwitch.setCurrentChannel is not called, so the shared current channel keeps
        // whatever value it held before.
        if (context != null && channelId > 0) {
            ARouter.getInstance().build("/live/activity").withInt("extraLiveType", 1)
                    .withInt("channelId", channelId).withString("avator_size", refReport).withInt("from", from)
                    .withBoolean("is_not_scroll", isNotScroll).withInt("extra_data_type", dataType).withBoolean("force_landscape", (channel == null ? false : channel.isVideoForceLandscape())).navigation(context);
        }
    }

    /**
     * [打开直播间结束页]
     *
     * @param context 上下文对象
     * @param channel 被关闭的频道对象
     */
    public static void openLiveFinish(Context context, Channel channel) {
        // Nothing starts when ModuleSwitch.isLiveFinishOpened() returns true, so repeated calls
        // while that holds open no second finish page.
        if (context != null && !ModuleSwitch.isLiveFinishOpened()) {
            Bundle bundle = new Bundle();
            // The channel may be null; it is still put into the bundle under "channel".
            bundle.putSerializable("channel", channel);
            ARouter.getInstance().build("/livefinish/activity").with(bundle).navigation(context);
        }
    }

    /**
     * [打开直播间结束页]
     *
     * @param context       上下文对象
     * @param channel       被关闭的频道对象
     * @param closeLiveMsg 关播提示
     */
    public static void openLiveFinishWithMsg(Context context, Channel channel, String closeLiveMsg) {
        // Same guard as openLiveFinish; the only addition is close_live_msg, which may be null.
        if (context != null && !ModuleSwitch.isLiveFinishOpened()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", channel);
            bundle.putString("close_live_msg", closeLiveMsg);
            ARouter.getInstance().build("/livefinish/activity").with(bundle).navigation(context);
        }
    }

    /**
     * 上一场直播结束页面（主播端）
     *
     * @param context 上下文对象
     * @param channel 用户对象
     */
    public static void openLiveEndForHost(Context context, User channel) {
        if (context != null) {
            // The whole User object is put as a Serializable under the key "userId", not a string
            // id.
            ARouter.getInstance().build("/liveendforhost/activity").withSerializable("userId", channel).navigation(context);
        }
    }

    /**
     * [打开直播间结束页(有返回值)]
     *
     * @param context 上下文对象
     * @param channel 被关闭的频道对象
     */
    public static void openLiveFinishForResult(Context context, Channel channel) {
        // This variant skips the ModuleSwitch.isLiveFinishOpened() guard that the other
        // finish-page methods use.
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", channel);
            // The context is cast to Activity, so a non-Activity Context throws ClassCastException
            // here. The result comes back under request code 1.
            ARouter.getInstance().build("/livefinish/activity").with(bundle).navigation((Activity) context, 1);
        }
    }

    /**
     * Delegates with isLoadAnim false.
     */
    public static void openVodPlayer(Context context, RecordEntity channel, String refReport) {
        openVodPlayerWithOptions(context, channel, refReport, false);
    }

    /**
     * [打开录播间页面]
     *
     * @param context   上下文对象
     * @param channel   频道对象
     * @param refReport 关注类型上报
     */
    public static void openVodPlayerWithOptions(Context context, RecordEntity channel, String refReport, boolean isLoadAnim) {
        // A null channel is ignored because its id is read for the extras.
        if (context != null && channel != null) {
            // The full record goes into ModuleSwitch shared state, and only its id and refReport
            // (under avator_size) go into the intent.
            ModuleSwitch.setCurrentRecord(channel);
            ARouter.getInstance().build("/vodplayer/activity").withInt("channelId", channel.getId()).withString("avator_size", refReport).navigation(context);
        }
    }

    /**
     * [打开登录选择页面]
     *
     * @param context 上下文对象
     */
    public static void openLoginChoose(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/loginchoose/activity").navigation(context);
        }
    }

    /**
     * [打开登录页面]
     */
    public static void openLogin(Activity context) {
        if (context != null) {
            // Started for a result with request code 8.
            ARouter.getInstance().build("/login/activity").navigation(context, 8);
        }
    }

    /**
     * [打开手机登录页面]
     *
     * @param context 上下文对象
     */
    public static void openLoginPhone(Activity context) {
        if (context != null) {
            // Request code 10 is also used by openBindPhone, openRegister and openSettings, so a
            // shared caller must tell the results apart by other data.
            ARouter.getInstance().build("/loginphone/activity").navigation(context, 10);
        }
    }

    /**
     * [打开绑定手机页面]
     */
    public static void openBindPhone(Activity context) {
        if (context != null) {
            ARouter.getInstance().build("/bindphone/activity").navigation(context, 10);
        }
    }

    /**
     * [打开绑定手机页面]
     */
    public static void openBindPhoneFromLogin(Activity context, boolean isDongcaiAccount) {
        if (context != null) {
            // Unlike openBindPhone, no request code is passed here, so the bind page returns no
            // result to this activity.
            ARouter.getInstance().build("/bindphone/activity").withString("flag_from_login", "flag_from_login").withBoolean("flag_account_dongcai", isDongcaiAccount).navigation(context);
        }
    }

    /**
     * context.finish() is called directly, so context must be non-null. The activity is finished
     * even when openAuthPage opens nothing because nickName is empty. appUserId is sent as
     * apiContext and mobPhone as registerTime.
     */
    public static void openAuthAndFinish(Activity context, String nickName, int gender, String appUserId, String mobPhone) {
        openAuthPage(context, nickName, gender, appUserId, mobPhone, null);
        context.finish();
    }

    /**
     * [打开认证页面]
     *
     * @param context    上下文对象
     * @param nickName   认证帐号昵称
     * @param gender     认证帐号性别
     * @param apiContext 校验唯一码
     * @param mobPhone   注册时间
     * @param segue      认证后跳路由
     */
    public static void openAuthPage(Activity context, String nickName, int gender, String apiContext, String mobPhone, PageSegue segue) {
        // An empty or null nickname opens nothing; the other values are not checked.
        if (context != null && !TextUtils.isEmpty(nickName)) {
            Bundle bundle = new Bundle();
            bundle.putString("displayName", nickName);
            bundle.putInt("gender", gender);
            bundle.putString("apiContext", apiContext);
            // The mobPhone argument is stored under the registerTime key.
            bundle.putString("registerTime", mobPhone);
            // The segue is added only when present, so the auth page sees no segue key at all
            // rather than a null one.
            if (segue != null) {
                bundle.putSerializable("segue", segue);
            }
            ARouter.getInstance().build("/auth/activity").with(bundle).navigation(context);
        }
    }

    /**
     * 注册界面
     */
    public static void openRegister(Activity context, String phoneNum, String apiContext, String ctoken, String utoken) {
        if (context != null) {
            // Started with request code 10, the same code used by the phone-login and bind-phone
            // pages.
            ARouter.getInstance().build("/register/activity").withString("phoneNum", phoneNum).withString("apiContext", apiContext).withString("ctoken", ctoken).withString("utoken", utoken).navigation(context, 10);
        }
    }

    /**
     * [打开登录页面或主页，取决于用户是否已登录]
     *
     * @param context 上下文对象
     */
    public static void openLoginOrHome(Activity context) {
        if (context != null) {
            // When not logged in, the login choose page opens with isKickLogout false and the
            // method returns before routeAfterLogin. Otherwise routeAfterLogin runs with both
            // flags false.
            if (!AccountManager.isLogin()) {
                openLoginChooseWithKick(context, false);
                return;
            }
            routeAfterLogin(context, false, false);
        }
    }

    /**
     * [按路由打开主页(需已登录)]
     *
     * @param context 上下文对象
     * @param page    路由
     * @param type    路由动作
     */
    public static void openHomeWithSegue(Context context, String page, String type) {
        // All four conditions must hold: a context, a non-empty page, a non-empty type, and a
        // logged-in account. PageNavigator then handles the segue aimed at "home".
        if (context != null && !TextUtils.isEmpty(page) && !TextUtils.isEmpty(type) && AccountManager.isLogin()) {
            PageSegue segue = new PageSegue();
            segue.setDestClass("home");
            segue.setPage(page);
            segue.setType(type);
            PageNavigator.open(context, segue);
        }
    }

    /**
     * [打开推荐关注页面]
     *
     * @param context 上下文对象
     */
    public static void openRecommendAttention(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/recommendattention/activity").navigation(context);
        }
    }

    /**
     * [登录后跳转]
     *
     * @param context 上下文对象
     */
    public static void openAfterLogin(Context context, boolean isDongcaiAccount) {
        if (context != null) {
            // Gift downloads resume before the login check, so they resume even when the user is
            // sent back to login choose.
            GiftDownloadManager.getInstance().resumeAll();
            if (!AccountManager.isLogin()) {
                // 未登录时打开登录选择页
                openLoginChooseWithKick(context, false);
                return;
            }
            routeAfterLogin(context, isDongcaiAccount, false);
        }
    }

    /**
     * 跳转完善信息
     */
    public static void routeAfterLogin(Context context, boolean isDongcaiAccount, boolean isReplaceAvatar) {
        PrefUtil.getBoolean("complete_version_" + VersionUtil.getVersion() + AccountManager.getAccount2().getUid(),
                false);

        // Both flags are keyed by the app version, so after a version change they start as false.
        // For example, version "5.1" gives the key "flag_em_bind_phone_5.1".
        boolean needBindPhone = PrefUtil.getBoolean("flag_em_bind_phone_" + VersionUtil.getVersion()
                , false);
        boolean needSetGender = PrefUtil.getBoolean("flag_complete_gender" + VersionUtil.getVersion()
                , false);
        // The branches are checked in order and the first match wins. If an earlier pass set the
        // bind-phone flag and the flow arrives here again, the session is cleared, the account is
        // logged out, login choose opens and the flag is reset to false.
        if (needBindPhone) {
            SessionStateManager.clear();
            AccountManager.logout2();
            openLoginChoose(context);
            PrefUtil.putBoolean("flag_em_bind_phone_" + VersionUtil.getVersion(), false);
        } else if (needSetGender) {
            SessionStateManager.clear();
            AccountManager.logout2();
            openLoginChoose(context);
            PrefUtil.putBoolean("flag_complete_gender" + VersionUtil.getVersion(), false);
        } else if (AccountManager.getAccount2().getGender() <= 0) {
            openCompleteBasicInfo(context);
            PrefUtil.putBoolean("flag_complete_gender" + VersionUtil.getVersion(), true);
        } else if ((UserManager.getUser2() != null && !UserManager.getUser2().getId().equals(AccountManager.getAccount2().getUid())) ||
                (UserManager.getUser2() != null && UserManager.getUser2().getMobPhoneActed() != 1)) {
            // This opens bind phone when the user id differs from the account uid or mobPhoneActed
            // is not 1; for example, mobPhoneActed 0 leads here. The context is cast to Activity,
            // and the bind-phone flag is armed.
            openBindPhoneFromLogin((Activity) context, isDongcaiAccount);
            PrefUtil.putBoolean("flag_em_bind_phone_" + VersionUtil.getVersion(), true);
        } else if (UserManager.getUser2() == null) {
            // Reached only when no user is loaded, because the previous branch needs getUser2() to
            // be non-null.
            ARouter.getInstance().build("/completeuserinfo/activity").navigation(context);
        } else if ("True".equals(AccountManager.getAccount2().getIsNewUser())) {
            // 新用户显示推荐关注页面
            openRecommendAttention(context);
        } else {
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the home page is the
            // only activity left and Back leaves the app.
            ARouter.getInstance().build("/home/activity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
        }
    }

    /**
     * [打开主页(H5调用)]
     *
     * @param context 上下文对象
     */
    public static void openHomeFromH5(Context context) {
        // The context is passed as given, and the home page receives isFormH5 true and page
        // "home_live".
        ARouter.getInstance().build("/home/activity").withBoolean("isFormH5", true).withString("page", "home_live").navigation(context);
    }

    /**
     * [打开更新用户资料页面(完善基本信息)]
     *
     * @param context 上下文对象
     */
    public static void openCompleteBasicInfo(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/completebasicuserinfo/activity").navigation(context);
        }
    }

    /**
     * [打开更新用户头像页面]
     *
     * @param context 上下文对象
     */
    public static void openReplaceAvatar(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/replaceavatar/activity").navigation(context);
        }
    }

    /**
     * [注销(退出)后打开主页]
     *
     * @param context   上下文对象
     * @param logOutMsg 注销后提示消息
     */
    public static void openHomeAfterLogout(Context context, String logOutMsg) {
        if (context != null) {
            // Calling this while logged out logs to Bugly with an exception and then throws
            // RuntimeException, which crashes the caller.
            if (!AccountManager.isLogin()) {
                BuglyLog.e("startHomeActivity", "account is null!", new RuntimeException());
                throw new RuntimeException();
            }
            // CLEAR_TOP together with SINGLE_TOP reuses a home instance already in the stack and
            // closes the pages above it. In that case the new extras reach it through onNewIntent.
            ARouter.getInstance().build("/home/activity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP).withBoolean("isLogoutFromLive", true).withString("logoutFromLiveMsg", logOutMsg).navigation(context);
        }
    }

    /**
     * [打开我的动态页面]
     *
     * @param context 上下文对象
     * @param us      用户ID
     */
    public static void openMyRecord(Context context, @NonNull String userId) {
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/myrecord/activity");
            // user_id is added only for someone other than the current user, so opening one's own
            // record passes no id. A non-empty userId needs UserManager.getUser2() to be non-null.
            if (!TextUtils.isEmpty(userId) && !userId.equals(UserManager.getUser2().getId())) {
                postcard.withString("user_id", userId);
            }
            postcard.navigation(context);
        }
    }

    /**
     * [打开搜索页面]
     *
     * @param context       上下文对象
     * @param isNew         搜索类型
     * @param isSearchLive  是否搜素直播
     * @param transitionAnim 转场动画的共享View
     */
    public static void openSearch(Context context, boolean isNew, boolean isSearchLive, View transitionAnim) {
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/search/activity").withBoolean("search_type", isNew).withBoolean("search_for_live", isSearchLive);
            // The shared-element transition is used only when a view is given and the API level is
            // at least 21. In that case the context is cast to Activity, so it must be one.
            if (transitionAnim != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                postcard.withBoolean("search_with_reveal_anim", false);
                postcard.with(ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, transitionAnim, context
                        .getResources().getString(R.string.tran_name_search)).toBundle());
                // Request code 0 means the caller's onActivityResult will see 0 when the search
                // page sets a result.
                postcard.navigation(((Activity) context), 0);
            } else {
                postcard.navigation(context);
            }
        }
    }

    /**
     * [打开搜索页面]
     *
     * @param context      上下文对象
     * @param isSearchLive 是否搜素直播
     */
    public static void openSearchForResult(Activity context, boolean isSearchLive, int requestCode) {
        if (context != null) {
            // search_type is always false here, and the caller chooses the request code.
            ARouter.getInstance().build("/search/activity").withBoolean("search_type", false).withBoolean("search_for_live", isSearchLive).navigation(context, requestCode);
        }
    }

    /**
     * [打开搜索页面]
     *
     * @param context 上下文对象
     */
    public static void openSearchPage(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/search/activity").navigation(context);
        }
    }

    /**
     * [打开关注用户/在线用户列表页面]
     *
     * @param context 上下文对象
     */
    public static void openContactList(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/contactlist/activity").navigation(context);
        }
    }

    /**
     * [打开关注用户/在线用户列表页面]
     *
     * @param context          上下文对象
     * @param relationshipType 打开类型
     */
    public static void openContactListByType(Context context, String relationshipType) {
        if (context != null) {
            // The relationship type may be null; the contact list then receives a null extra.
            ARouter.getInstance().build("/contactlist/activity").withString("relationshipType", relationshipType).navigation(context);
        }
    }

    /**
     * [打开私信半屏]
     *
     * @param context 上下文对象
     */
    public static void openDirectMessageHalf(Context context) {
        if (context != null) {
            // The no_anim enter transition with exit 0 applies only when the context is an
            // Activity.
            ARouter.getInstance().build("/directmessagehalf/activity").withTransition(R.anim.no_anim, 0).navigation(context);
        }
    }

    /**
     * [打开陌生人消息页面]
     *
     * @param context 上下文对象
     */
    public static void openStrangerMsgList(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/strangermsglist/activity").navigation(context);
        }
    }

    /**
     * [打开直接信息发送页面]
     *
     * @param context      上下文对象
     * @param userId       用户ID
     * @param nickName     用户昵称
     * @param isIFollowHim 是否关注
     * @param idType       ID类型
     */
    public static void openDirectMsgPost(Context context, String userId, String nickName, boolean isIFollowHim, int idType) {
        // Only a null userId is rejected; an empty string is still sent.
        if (context != null && userId != null) {
            ARouter.getInstance().build("/directmsgpost/activity").withString("userId", userId).withString("nickName", nickName)
                    .withBoolean("isIFollowHim", isIFollowHim).withInt("idType", idType).navigation(context);
        }

    }

    /**
     * [打开直接信息发送页面]
     *
     * @param context          上下文对象
     * @param userId           用户ID
     * @param nickName         用户昵称
     * @param isIFollowHim     是否关注
     */
    public static void openDirectMsgPostDefault(Context context, String userId, String nickName, boolean isIFollowHim) {
        // Delegates with idType 0.
        openDirectMsgPost(context, userId, nickName, isIFollowHim, 0);
    }

    /**
     * [打开私信半屏(仅发送)]
     *
     * @param context      上下文对象
     * @param userId       用户ID
     * @param nickName     用户昵称
     * @param type         未使用
     * @param channelId    房间ID
     * @param isIFollowHim 是否关注
     */
    public static void openDirectMessageHalfPost(Context context, String userId, String nickName, int type, int channelId, boolean isIFollowHim) {
        if (context != null && userId != null) {
            // Uses the same half-screen route as openDirectMessageHalf, with isOnlyPost true. The
            // type parameter is not put into the extras.
            ARouter.getInstance().build("/directmessagehalf/activity").withString("userId", userId).withString("nickName", nickName)
                    .withBoolean("isIFollowHim", isIFollowHim).withInt("channelId", channelId).withBoolean("isOnlyPost", true)
                    .withTransition(R.anim.no_anim, 0).navigation(context);
        }
    }

    /**
     * [打开群聊页面]
     *
     * @param context     上下文对象
     * @param groupId     群Id
     * @param groupName   群聊名称
     * @param groupMaster 群主Id
     */
    public static void openGroupMessage(Context context, int groupId, @NonNull String groupName, @NonNull String groupMaster) {
        // Delegates with groupStatus 0.
        openGroupMessageWithStatus(context, groupId, groupName, groupMaster, 0);
    }

    /**
     * [打开群聊页面]
     *
     * @param context     上下文对象
     * @param groupId     群Id
     * @param groupName   群聊名称
     * @param groupMaster 群主Id
     * @param groupStatus 群状态
     */
    public static void openGroupMessageWithStatus(Context context, int groupId, @NonNull String groupName, @NonNull String groupMaster, int groupStatus) {
        if (context != null) {
            ARouter.getInstance().build("/groupmessage/activity").withInt("groupId", groupId).withString("groupName",
                    groupName).withString("groupMasterUid", groupMaster).withInt("groupStatus", groupStatus).navigation(context);
        }
    }

    /**
     * [打开群成员页面]
     *
     * @param context   上下文对象
     * @param groupId   群ID
     * @param groupName 群名称
     */
    public static void openGroupMember(Context context, int groupId, String groupName) {
        if (context != null) {
            ARouter.getInstance().build("/groupmember/activity").withInt("groupId", groupId).withString("groupName",
                    groupName).navigation(context);
        }
    }

    /**
     * [打开群成员选择页面]
     */
    public static void openGroupMemberSelect(Activity context, int groupId, String userId) {
        if (context != null) {
            // Started for a result with request code 39.
            ARouter.getInstance().build("/groupmemberselect/activity").withInt("groupId", groupId).withString("userId",
                    userId).navigation(context, 39);
        }
    }

    /**
     * [打开用户关系页面]
     *
     * @param context          上下文对象
     * @param relationshipType 关系类型
     * @param usId             用户ID
     */
    public static void openUserRelationship(Context context, String relationshipType, String usId) {
        if (context != null) {
            ARouter.getInstance().build("/userrelationship/activity").withString("relationshipType", relationshipType)
                    .withString("userId", usId).navigation(context);
        }
    }

    /**
     * [打开主播资料页面]
     */
    public static void openHostHome(Context context, String userId) {
        if (context != null) {
            // Passing channelId -1 means openHostHomeFull adds no channelId extra.
            openHostHomeWithChannel(context, userId, -1);
        }
    }

    /**
     * [打开主播资料页面]
     */
    public static void openHostHomeWithAvatar(Context context, String userId, @Nullable String avatarKey) {
        if (context != null) {
            // The avatar key is added only when it is non-empty.
            openHostHomeFull(context, userId, -1, avatarKey);
        }
    }

    /**
     * [打开主播资料页面]
     *
     * @param context   上下文对象
     * @param userId    用户ID
     * @param channelId 频道ID
     */
    public static void openHostHomeWithChannel(Context context, String userId, int channelId) {
        openHostHomeFull(context, userId, channelId, null);
    }

    /**
     * [打开主播资料页面]
     *
     * @param context   上下文对象
     * @param userId    用户ID
     * @param channelId 频道ID
     * @param avatarKey 头像Key
     */
    public static void openHostHomeFull(Context context, String userId, int channelId, @Nullable
    String avatarKey) {
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/hosthome/activity").withString("userId", userId);
            // -1 is the "no channel" value; any other id, including 0, is added as channelId.
            if (-1 != channelId) {
                postcard.withInt("channelId", channelId);
            }

            if (!TextUtils.isEmpty(avatarKey)) {
                postcard.withString("avatar_key", avatarKey);
            }

            postcard.navigation(context);
        }
    }

    /**
     * @param context        上下文对象
     * @param userId         用户ID
     * @param avatarKey      头像key
     * @param isFromOtherTab 是否来自其他列表
     */
    public static void openHostHomeFromList(Context context, String userId, @NonNull String avatarKey, boolean isFromOtherTab) {
        if (context != null) {
            // This variant sends no channelId, and social_from_other_list carries the caller's
            // flag.
            Postcard postcard = ARouter.getInstance().build("/hosthome/activity").withString("userId", userId).withBoolean("social_from_other_list", isFromOtherTab);

            if (!TextUtils.isEmpty(avatarKey)) {
                postcard.withString("avatar_key", avatarKey);
            }

            postcard.navigation(context);
        }
    }

    /**
     * Builds the same extras as openHostHomeFull but starts from the fragment's activity with
     * request code 25. The result therefore reaches the activity's onActivityResult, not the
     * fragment's, and getActivity() is null if the fragment is detached.
     */
    public static void openHostHomeFromFragment(Fragment fragment, String userId, int
            channelId, @Nullable String avatarKey) {
        if (fragment != null) {
            Postcard postcard = ARouter.getInstance().build("/hosthome/activity").withString("userId", userId);
            if (-1 != channelId) {
                postcard.withInt("channelId", channelId);
            }

            if (!TextUtils.isEmpty(avatarKey)) {
                postcard.withString("avatar_key", avatarKey);
            }
            postcard.navigation(fragment.getActivity(), 25);
        }
    }

    /**
     * [打开黑名单管理页面]
     *
     * @param context 上下文对象
     */
    public static void openBlackManager(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/blackmanager/activity").navigation(context);
        }
    }

    /**
     * [打开设置页面]
     *
     * @param context   上下文对象
     * @param userId    用户ID
     * @param contactId emid
     */
    public static void openSettings(Activity context, String userId, String contactId) {
        if (context != null) {
            // contactId is sent under emid, and the result comes back under request code 10.
            ARouter.getInstance().build("/setting/activity").withString("user_id", userId).withString("emid", contactId).navigation(context, 10);
        }
    }

    /**
     * [打开个人资料页面]
     *
     * @param context 上下文对象
     */
    public static void openProfile(Activity context, int requestCode) {
        if (context != null) {
            // With no loaded user this logs at debug level and opens nothing. Otherwise the page
            // starts under the caller's request code.
            if (UserManager.getUser2() == null) {
                LogUtil.d("UserManager.getUser2() is null!");
                return;
            }
            ARouter.getInstance().build("/profile/activity").navigation(context, requestCode);
        }
    }

    /**
     * [打开设置昵称页面]
     *
     * @param context 上下文对象
     */
    public static void openSetNickname(Activity context) {
        if (context != null) {
            if (UserManager.getUser2() == null) {
                LogUtil.d("UserManager.getUser2() is null!");
                return;
            }
            // The same loaded-user check as openProfile, then the page starts with request code
            // 11.
            ARouter.getInstance().build("/setnickname/activity").navigation(context, 11);
        }
    }

    /**
     * [打开自我介绍页面]
     *
     * @param context 上下文对象
     */
    public static void openSetIntro(Activity context) {
        if (context != null) {
            // Request code 12.
            ARouter.getInstance().build("/setintro/activity").navigation(context, 12);
        }
    }

    /**
     * [打开选择职业页面]
     *
     * @param context 上下文对象
     */
    public static void openChooseWork(Activity context) {
        if (context != null) {
            // Request code 18.
            ARouter.getInstance().build("/choosework/activity").navigation(context, 18);
        }
    }

    /**
     * [打开设置标签页面]
     *
     * @param context 上下文对象
     */
    public static void openProfileLabel(Activity context) {
        if (context != null) {
            // Request code 19.
            ARouter.getInstance().build("/profilelabel/activity").navigation(context, 19);
        }
    }

    /**
     * [打开选择学校页面]
     *
     * @param context        上下文对象
     * @param isFromComplete 是否来自完善资料
     */
    public static void openChooseSchool(Activity context, boolean isFromComplete) {
        if (context != null) {
            // Request code 20, with flag_from_complete passed through.
            ARouter.getInstance().build("/chooseschool/activity").withBoolean("flag_from_complete", isFromComplete).navigation(context, 20);
        }
    }

    /**
     * [打开设置生日页面]
     *
     * @param context 上下文对象
     */
    public static void openSetBirthday(Activity context) {
        if (context != null) {
            // Request code 22.
            ARouter.getInstance().build("/setbirthday/activity").navigation(context, 22);
        }
    }

    /**
     * [打开支付页面]
     *
     * @param context 上下文对象
     */
    public static void openPayFromContext(Context context) {
        if (context != null) {
            // extra_class_name is the simple class name of the calling context; for example, an
            // activity class MainActivity gives "MainActivity". load_js_path is read from
            // PageNavigator2 each time.
            ARouter.getInstance().build("/pay/activity").withString("extra_class_name", context.getClass().getSimpleName()).withString("load_js_path",
                    PageNavigator2.getLoadJsPath()).navigation(context);
        }
    }

    /**
     * [打开支付页面]
     *
     * @param fragment    上下文对象
     * @param requestCode 请求code
     */
    public static void openPay(Fragment fragment, int requestCode) {
        if (fragment != null) {
            // The fragment's own simple class name is sent, but navigation goes through
            // getActivity(), so the result arrives at the host activity.
            ARouter.getInstance().build("/pay/activity").withString("extra_class_name", fragment.getClass().getSimpleName()).withString("load_js_path",
                    PageNavigator2.getLoadJsPath()).navigation(fragment.getActivity(), requestCode);
        }
    }

    /**
     * [打开兑换页面]
     *
     * @param context 上下文对象
     */
    public static void openExchange(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/exchange/activity").navigation(context);
        }
    }

    /**
     * [打开提现记录页面]
     *
     * @param context 上下文对象
     */
    public static void openWithdrawHistory(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/withdrawhistory/activity").navigation(context);
        }
    }

    /**
     * [打开绑定阿里提现账号页面]
     *
     * @param context 上下文对象
     */
    public static void openWithdrawBindAccount(Activity context, int requestCode) {
        if (context != null) {
            // The same route serves both binding and modifying the account: isModify false here
            // with a caller request code, and true in openWithdrawModifyAccount with no result.
            ARouter.getInstance().build("/withdrawbindaliaccount/activity").withBoolean("isModify", false).navigation(context, requestCode);
        }
    }

    /**
     * [打开修改阿里提现账号页面]
     *
     * @param context 上下文对象
     */
    public static void openWithdrawModifyAccount(Activity context) {
        if (context != null) {
            ARouter.getInstance().build("/withdrawbindaliaccount/activity").withBoolean("isModify", true).navigation(context);
        }
    }

    /**
     * [打开提现金额页面]
     *
     * @param context 上下文对象
     */
    public static void openWithdrawAmount(Activity context, int requestCode) {
        if (context != null) {
            ARouter.getInstance().build("/withdrawamount/activity").navigation(context, requestCode);
        }
    }

    /**
     * 打开H5页面
     *
     * @param context 上下文对象
     * @param url     链接
     */
    public static void openWebPage(Context context, String url) {
        // The call goes through AppLauncher.openUrl with a null third argument rather than through
        // ARouter.
        AppLauncher.openUrl(context, url, null);
    }

    /**
     * 打开H5页面
     *
     * @param context 上下文对象
     * @param url     链接
     */
    public static void openWebPageDefault(Context context, String url) {
        // The calls chain into openWebPageWithTitle, then openH5, then openH5Full, each adding one
        // default.
        openWebPageWithTitle(context, url, null);
    }

    /**
     * [打开H5页面]
     *
     * @param context 上下文对象
     * @param url     链接
     * @param title   H5页面标题
     */
    public static void openWebPageWithTitle(Context context, String url, String title) {
        // The title is passed as openH5's pageSource argument and params is null, so no page extra
        // is added.
        openH5(context, url, title, null);
    }

    /**
     * [打开某些链接打开半透明广告H5页面]
     *
     * @param intercept    拦截处理
     */
    public static void openAdH5(Context context, String url, boolean intercept, boolean animationstr) {
        // Delegates with op type 1.
        openAdH5Full(context, url, intercept, 1, animationstr);
    }

    /**
     * [打开某些链接打开半透明广告H5页面]
     *
     * @param intercept    拦截处理
     */
    public static void openAdH5Full(Context context, String url, boolean intercept, int opType, boolean animationstr) {
        if (context != null) {
            // animationstr is sent as extra_ad_h5_window_type, and the title bar is hidden. The
            // dialog-show enter animation applies only from an Activity.
            ARouter.getInstance().build("/adh5/activity").withString("url", url).withBoolean("intercept", intercept).withInt("extra_ad_h5_op_type", opType).withBoolean("isShowTitle", false).withBoolean("extra_ad_h5_window_type", animationstr).withTransition(R.anim.anim_dialog_show, 0).navigation(context);
        }
    }

    /**
     * [打开H5页面]
     *
     * @param context    上下文对象
     * @param url        链接
     * @param pageSource 请求来源
     * @param params     参数
     */
    public static void openH5(Context context, String url, String pageSource, String params) {
        // Delegates with the status bar not transparent.
        openH5Full(context, url, pageSource, params, false);
    }

    /**
     * [打开H5页面]
     *
     * @param context                上下文对象
     * @param url                    链接
     * @param pageSource             请求来源
     * @param params                 参数
     * @param isStatusBarTransform 状态栏是否透明
     */
    public static void openH5Full(Context context, String url, String pageSource, String params, boolean isStatusBarTransform) {
        if (context != null) {
            // pageSource is not put into the intent; only url, the hidden-title flag and the
            // status-bar flag are always set.
            Postcard postcard = ARouter.getInstance().build("/h5/activity").withString("url",
                    url).withBoolean("isShowTitle", false).withBoolean("is_status_bar_transform", isStatusBarTransform);
            // params goes under the "page" key only when PhoneNumberUtil.isNotEmpty accepts it.
            if (PhoneNumberUtil.isNotEmpty(params)) {
                postcard.withString("page", params);
            }
            postcard.navigation(context);
        }
    }

    /**
     * [打开H5页面]
     *
     * @param context     上下文对象
     * @param url         链接
     * @param requestCode 页面启动Code
     */
    public static void openH5ForResult(Activity context, String url, int requestCode) {
        if (context != null) {
            // Unlike openH5Full, this sends no status-bar flag and no page extra.
            ARouter.getInstance().build("/h5/activity").withString("url", url).withBoolean("isShowTitle", false).navigation(context,
                    requestCode);
        }
    }

    /**
     * [打开发送设置页面]
     *
     * @param context 上下文对象
     */
    public static void openSendSetting(Context context) {
        // The context is passed to ARouter as given.
        ARouter.getInstance().build("/sendsetting/activity").navigation(context);
    }

    /**
     * [打开关于我们页面]
     *
     * @param context 上下文对象
     */
    public static void openAboutUs(Context context) {
        ARouter.getInstance().build("/aboutus/activity").navigation(context);
    }

    /**
     * [打开屏蔽用户的动态列表页]
     *
     * @param context 上下文对象
     */
    public static void openShieldSocialList(Context context) {
        ARouter.getInstance().build("/shieldsociallist/activity").navigation(context);
    }

    /**
     * [打开登录选择页面(登录意外kick)]
     *
     * @param context 上下文对象
     */
    public static void openLoginKicked(Context context) {
        if (context != null) {
            // Kick logout is the only difference from openLoginOrHome's login path: isKickLogout
            // true.
            openLoginChooseWithKick(context, true);
        }
    }

    /**
     * [打开登录选择页面(被登出)]
     *
     * @param context 上下文对象
     */
    public static void openLoginChooseWithKick(Context context, boolean isKickLogout) {
        if (context != null) {
            // CLEAR_TOP closes any activities above an existing login choose page in the same
            // task, rather than stacking a second one.
            ARouter.getInstance().build("/loginchoose/activity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withBoolean("isKickLogout", isKickLogout).navigation(context);
        }
    }

    /**
     * [打开登录选择页面(路由)]
     *
     * @param context 上下文对象
     * @param segue   路由
     */
    public static void openLoginChooseWithSegue(Context context, PageSegue segue) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("segue", segue);
            // The context is cast to Activity for the callback, which finishes that activity once
            // ARouter reports arrival. If the route is lost or interrupted, the caller stays open.
            ARouter.getInstance().build("/loginchoose/activity").with(bundle).navigation(context, new FinishOnArrivalCallback((Activity) context));
        }
    }

    /**
     * [打开话题频道]
     *
     * @param topic_type 类型
     * @param topic      话题
     */
    public static void openTopicChannel(Context context, int topic_type, TopicEntity topic) {
        if (context != null) {
            // topic must be non-null, because its id, name, introduction and image URL are read
            // here.
            ARouter.getInstance().build("/topicchannel/activity").withInt("topic_type", topic_type).withInt("topic_id", topic
                    .getId()).withString("topic_name", topic.getName()).withString("topic_introduce", topic
                    .getIntroduce()).withString("topic_url", topic.getImageUrl()).navigation(context);
        }
    }

    /**
     * [打开股票话题频道]
     *
     * @param stockId 股票ID
     * @param isStock 是否为股票
     */
    public static void openStockTopicChannel(Context context, String stockId, boolean isStock) {
        if (context != null) {
            // This uses the same route as openTopicChannel, but sends stock_code and is_stock
            // instead of the topic fields.
            ARouter.getInstance().build("/topicchannel/activity").withString("stock_code", stockId).withBoolean("is_stock", isStock).navigation(context);
        }
    }

    /**
     * [打开关联股票页面]
     *
     * @param context 上下文对象
     */
    public static void openConnectedStock(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/connectedstock/activity").navigation(context);
        }
    }

    /**
     * [打开房管理员列表页面]
     *
     * @param context 上下文对象
     */
    public static void openLiveManager(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/livemanager/activity").navigation(context);
        }
    }

    /**
     * [打开添加房管理员页面]
     *
     * @param context 上下文对象
     * @param ids     添加管理员ID列表
     */
    public static void openAddManager(Context context, ArrayList<String> ids) {
        if (context != null) {
            // The id list may be null; ARouter then puts a null string list.
            ARouter.getInstance().build("/addmanager/activity").withStringArrayList("manager_ids", ids).navigation(context);
        }
    }

    /**
     * [打开新的图片页面]
     *
     * @param context        上下文对象
     * @param imageUrls      图片链接地址列表
     * @param index          初始页面索引
     * @param boundsRectList 背景盒子的边界框列表
     */
    public static void openPhotoBrowse(Context context, List<String> imageUrls, int index, List<Rect> boundsRectList, boolean isFromAlbumPhoto,
                                       List<PhotoSizeInfo> photoSizeList) {
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/photonewpage/activity");
            // PhotoBrowseInfo takes the bounds before the index, unlike this method's own
            // parameter order.
            PhotoBrowseInfo photoBrowseInfo = new PhotoBrowseInfo(imageUrls, boundsRectList, index, photoSizeList);
            Bundle bundle = new Bundle();
            bundle.putParcelable("img_info", photoBrowseInfo);
            // The result path, with request code 31 and from_album_photo, is used only when both
            // conditions hold. An application context with isFromAlbumPhoto true is started
            // plainly and without the flag.
            if (isFromAlbumPhoto && context instanceof Activity) {
                bundle.putBoolean("from_album_photo", true);
                postcard.with(bundle).navigation(((Activity) context), 31);
            } else {
                postcard.with(bundle).navigation(context);
            }
        }
    }

    /**
     * [打开图片展示页面(新)]
     *
     * @param context       上下文对象
     * @param imageUrlList  图片链接地址列表
     * @param currentIndex  页面索引值
     * @param hasDelete     是否删除
     */
    public static void openPhotoList(Context context, final ArrayList<String> imageUrlList, int currentIndex, boolean hasDelete) {
        if (context != null) {
            // The image list, start index and delete flag are passed with img_type 0.
            ARouter.getInstance().build("/photopage/activity").withStringArrayList("list_array_string", imageUrlList).withInt("click_position", currentIndex).withBoolean("has_delete", hasDelete).withInt("img_type", 0).navigation(context);
        }
    }

    /**
     * [打开安全中心页面]
     *
     * @param context 上下文对象
     */
    public static void openSafeMode(Activity context) {
        if (context != null) {
            ARouter.getInstance().build("/safemode/activity").navigation(context);
        }
    }

    /**
     * [打开他人设置页面]
     *
     * @param context      上下文对象
     * @param hid          用户ID
     * @param channelId    房间ID
     * @param isBlack      是否是黑名单
     * @param isShield     是否被屏蔽, 为1时表示屏蔽
     * @param nickName     用户昵称
     * @param isIFollowHim 是否关注
     */
    public static void openOtherSetting(Fragment context, String hid, int channelId, boolean isBlack, int isShield, String nickName, boolean isIFollowHim) {
        if (context != null) {
            // isShield 1 becomes true and any other value becomes false. The result returns to the
            // fragment's activity under request code 30.
            ARouter.getInstance().build("/othersetting/activity").withString("user_id", hid).withInt("channelId", channelId).withBoolean("is_black", isBlack).withString("user_name", nickName).withBoolean("is_follow", isIFollowHim).withBoolean("is_shield", isShield == 1 ? true : false).withInt("img_type", 0).navigation(context.getActivity(),
                    30);
        }
    }

    /**
     * [打开动态详情页]
     *
     * @param context         上下文对象
     * @param socialId        动态ID
     * @param socialType      动态类型
     * @param isFromUserSpace 是否来自个人动态列表
     * @param channel         直播频道
     */
    public static void openSocialDetail(Context context, String socialId, int socialType, boolean isFromUserSpace, RecordEntity channel) {
        // Delegates with seek value 0.
        openSocialDetailWithSeek(context, socialId, socialType, isFromUserSpace, channel, 0);
    }

    /**
     * [打开动态详情页]
     *
     * @param context         上下文对象
     * @param socialId        动态ID
     * @param socialType      动态类型
     * @param isFromUserSpace 是否来自个人动态列表
     * @param channel         直播频道
     * @param seekValue       进度值
     */
    public static void openSocialDetailWithSeek(Context context, String socialId, int socialType, boolean isFromUserSpace, RecordEntity
            channel, int seekValue) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("in_detail_type", isFromUserSpace);
            bundle.putString("social_id", socialId);
            bundle.putInt("social_type", socialType);
            bundle.putInt("seek_value", seekValue);
            // The channel may be null and is put as a Serializable alongside the social fields.
            bundle.putSerializable("channel", channel);
            ARouter.getInstance().build("/socialdetail/activity").with(bundle).navigation(context);
        }
    }

    /**
     * [打开点赞列表页面]
     *
     * @param context  上下文对象
     * @param socialId 动态ID
     */
    public static void openLikeList(Context context, String socialId) {
        if (context != null) {
            ARouter.getInstance().build("/likelist/activity").withString("social_id", socialId).navigation(context);
        }
    }

    /**
     * [打开打赏列表页面]
     *
     * @param context  上下文对象
     * @param socialId 动态ID
     */
    public static void openRewardList(Context context, String socialId) {
        if (context != null) {
            ARouter.getInstance().build("/rewardlist/activity").withString("social_id", socialId).navigation(context);
        }
    }

    /**
     * [打开发布动态页面]
     *
     * @param context Fragment上下文对象
     */
    public static void openSocialPublishFromFragment(Fragment context) {
        // Opens publishing with no list, not as a video, and with no label or stock.
        openSocialPublishInFragment(context, null, false, null, null);
    }

    /**
     * [打开发布动态页面]
     *
     * @param context      Fragment上下文对象
     * @param imageUrlList 图片路径列表
     * @param label        标签
     * @param stock        关联股票
     */
    public static void openSocialPublishFragmentWithTags(Fragment context, ArrayList<String> imageUrlList, String label, String stock) {
        // Passes the given list and tags with isVideo false.
        openSocialPublishInFragment(context, imageUrlList, false, label, stock);
    }

    /**
     * [打开发布动态页面]
     *
     * @param context 上下文对象
     * @param file    图片路径
     * @param label   标签
     * @param stock   关联股票
     */
    public static void openSocialPublishWithImage(Context context, String file, String label, String stock) {
        // Delegates with a null id, so no anchor id is sent.
        openSocialPublishWithFile(context, file, null, label, stock);
    }

    /**
     * [打开发布动态页面]
     *
     * @param context 上下文对象
     * @param file    图片/视频路径
     * @param label   标签
     * @param stock   关联股票
     */
    public static void openSocialPublishWithFile(Context context, final String file, String id, String label, String stock) {
        // An empty or null file opens nothing. Otherwise the single path is sent with isVideo
        // true.
        if (!TextUtils.isEmpty(file)) {
            // The double-brace list is an anonymous ArrayList subclass; in this static method it
            // has no enclosing instance.
            openSocialPublish(context, new ArrayList<String>() {{
                add(file);
            }}, true, id, label, stock);
        }
    }

    /**
     * [打开发布动态页面]
     *
     * @param context      上下文对象
     * @param imageUrlList 图片路径列表
     * @param label        标签
     * @param stock        关联股票
     * @param isVideo      是否是视频
     */
    public static void openSocialPublish(Context context, ArrayList<String> imageUrlList, boolean isVideo, String id, String label, String stock) {
        if (context != null) {
            // Both stored publish entries are removed each time the page opens, so values saved
            // under these keys earlier are gone after this call.
            PrefUtil.remove("social_publish_camera_path");
            PrefUtil.remove("social_publish_photo_list");
            Postcard postcard = ARouter.getInstance().build("/socialpublish/activity").withBoolean("extra_is_video", isVideo);
            if (imageUrlList != null) {
                // The cast lets ARouter store the ArrayList as a Serializable extra.
                postcard.withSerializable("list_array_string", (Serializable) imageUrlList);
            }
            if (!TextUtils.isEmpty(label)) {
                postcard.withString("extra_default_label", label);
            }
            if (!TextUtils.isEmpty(stock)) {
                postcard.withString("extra_default_stock", stock);
            }
            // Only this Context variant can send extra_anchor_id; the Fragment variant has no id
            // parameter.
            if (!TextUtils.isEmpty(id)) {
                postcard.withString("extra_anchor_id", id);
            }
            postcard.navigation(context);
        }
    }

    /**
     * [打开发布动态页面]
     *
     * @param context      上下文对象
     * @param imageUrlList 图片路径列表
     * @param label        标签
     * @param stock        关联股票
     * @param isVideo      是否是视频
     */
    public static void openSocialPublishInFragment(Fragment context, ArrayList<String> imageUrlList, boolean isVideo, String label, String stock) {
        if (context != null) {
            // The same cleanup as the Context variant, then the page starts from the fragment's
            // activity with request code 24, so the result arrives at that activity.
            PrefUtil.remove("social_publish_camera_path");
            PrefUtil.remove("social_publish_photo_list");
            Postcard postcard = ARouter.getInstance().build("/socialpublish/activity").withBoolean("extra_is_video", isVideo);
            if (imageUrlList != null) {
                postcard.withSerializable("list_array_string", (Serializable) imageUrlList);
            }
            if (!TextUtils.isEmpty(label)) {
                postcard.withString("extra_default_label", label);
            }
            if (!TextUtils.isEmpty(stock)) {
                postcard.withString("extra_default_stock", stock);
            }
            postcard.navigation(context.getActivity(), 24);
        }
    }

    /**
     * [打开动态列表页面]
     *
     * @param context 上下文对象
     * @param userId  用户ID
     * @param title   动态作者用户名
     */
    public static void openSocialList(Context context, String userId, String title) {
        if (context != null) {
            // The title is sent under user_name.
            ARouter.getInstance().build("/sociallist/activity").withString("user_id", userId).withString("user_name", title)
                    .navigation(context);
        }
    }

    /**
     * [打开历史消息页面]
     *
     * @param context 上下文对象
     */
    public static void openHistoryMsg(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/historymsg/activity").navigation(context);
        }
    }

    /**
     * [打开位置搜索页面]
     *
     * @param context                 上下文对象
     * @param currentLocationSocialPub 当前选择位置
     * @param isSearch                是否搜索
     * @param locationFlag            位置类型
     * @param isShowNoLocation        是否显示无位置
     * @param isShowCity              是否显示城市
     */
    public static void openLocationSearch(Activity context, SocialPubPosItem currentLocationSocialPub, boolean isSearch, int locationFlag, boolean
            isShowNoLocation, boolean isShowCity) {
        if (context != null) {
            // Started for a result with request code 23. The current location item goes in as a
            // Parcelable and may be null.
            ARouter.getInstance().build("/locationsearch/activity").withParcelable("extra_current_location_item", currentLocationSocialPub)
                    .withBoolean("extra_is_search_bound", isSearch)
                    .withInt("poi_type", locationFlag)
                    .withBoolean("extra_show_no_location", isShowNoLocation)
                    .withBoolean("extra_show_city", isShowCity)
                    .navigation(context, 23);
        }
    }

    /**
     * [打开微信H5页面]
     *
     * @param context      上下文对象
     * @param loadJsPath   JS加载路径
     * @param title        标题
     * @param isReloadFirst 测试标记
     */
    public static void openWxH5(Context context, String loadJsPath, String title, boolean isReloadFirst) {
        // The context is passed as given, and isReloadFirst is sent under extra_is_test.
        ARouter.getInstance().build("/wxh5/activity").withString("title", title).withString("load_js_path", loadJsPath)
                .withBoolean("extra_is_test", isReloadFirst).navigation(context);
    }

    /**
     * [打开测试页面]
     *
     * @param context 上下文对象
     */
    public static void openTestIndex(Context context) {
        ARouter.getInstance().build("/testindex/activity").navigation(context);
    }

    /**
     * [打开视频播放页面]
     *
     * @param context    上下文对象
     * @param record     视频录制频道
     * @param isValidate 是否禁止滑动
     */
    public static void openSmallVideoPlay(Context context, RecordEntity record, boolean isValidate) {
        // The defaults are dataType -1 and the action bar shown.
        openSmallVideoPlayFull(context, record, isValidate, -1, true);
    }

    /**
     * [打开视频播放页面]
     *
     * @param context         上下文对象
     * @param record          视频录制频道
     * @param isValidate      是否禁止滑动
     * @param dataType        数据类型
     * @param isShowActionBar 是否展示ActionBar
     */
    public static void openSmallVideoPlayFull(Context context, RecordEntity record, boolean isValidate, int
            dataType, boolean isShowActionBar) {
        if (context != null && record != null) {
            // The record goes through LoggerFactory shared state rather than the intent. It is set
            // before navigation, and a null record opens nothing.
            LoggerFactory.setRecordEntity(record);
            ARouter.getInstance().build("/smallvideoplay/activity").withInt("extra_data_type", dataType)
                    .withBoolean("is_not_scroll", isValidate).withBoolean("extra_is_show_action", isShowActionBar)
                    .navigation(context);
        }
    }

    /**
     * [打开视频播放页面]
     *
     * @param context         上下文对象
     * @param record          视频录制页面频道
     * @param isValidate      是否禁止滑动
     * @param dataType        数据类型
     * @param isShowActionBar 是否展示ActionBar
     * @param currentSeek     起始播放位置
     * @param requestCode     requestCode
     */
    public static void openSmallVideoPlayForResult(Activity context, RecordEntity record, boolean isValidate, int
            dataType, boolean isShowActionBar, int currentSeek, int requestCode) {
        if (context != null && record != null) {
            LoggerFactory.setRecordEntity(record);
            // The same shared-record step as openSmallVideoPlayFull, plus the start position as
            // seek_value and the caller's request code.
            ARouter.getInstance().build("/smallvideoplay/activity").withInt("extra_data_type", dataType)
                    .withBoolean("is_not_scroll", isValidate).withBoolean("extra_is_show_action", isShowActionBar)
                    .withInt("seek_value", currentSeek).navigation(context, requestCode);
        }
    }

    /**
     * [打开简单视频播放页面]
     *
     * @param url       视频播放地址链接
     * @param imgUrl    视频图标地址链接
     * @param imgWidth  视频图标宽度
     * @param imgHeight 视频图标高度
     */
    public static void openSimpleVideoPlay(String url, String imgUrl, int imgWidth, int imgHeight) {
        // No context is given, so ARouter falls back to the context it was initialized with.
        ARouter.getInstance().build("/simplevideoplay/activity").withString("extra_video", url).withString("extra_image",
                imgUrl).withInt("extra_width", imgWidth).withInt("extra_height", imgHeight).navigation();
    }

    /**
     * [打开搜索标签页面]
     *
     * @param context     上下文对象
     * @param requestCode requestCode
     */
    public static void openSearchLabel(Activity context, int requestCode) {
        if (context != null) {
            ARouter.getInstance().build("/searchlabel/activity").navigation(context, requestCode);
        }
    }

    /**
     * [打开搜索标签页面]
     *
     * @param context     上下文对象
     * @param requestCode requestCode
     */
    public static void openSearchLabelFromFragment(Fragment context, int requestCode) {
        if (context != null) {
            // The fragment's activity receives the result under the caller's request code.
            ARouter.getInstance().build("/searchlabel/activity").navigation(context.getActivity(), requestCode);
        }
    }

    /**
     * [打开标签频道]
     *
     * @param context   上下文对象
     * @param labelId   标签ID
     * @param labelName 标签名
     * @param labelUrl  标签图片地址
     */
    public static void openLabelSpecById(Context context, int labelId, String labelName,
                                         String labelUrl) {
        if (context != null) {
            // The label id, name and image URL are sent for the label page.
            ARouter.getInstance().build("/labelspec/activity").withInt("label_id", labelId).withString("label_name",
                    labelName).withString("label_img_url", labelUrl).navigation(context);
        }
    }

    /**
     * [打开标签频道]
     *
     * @param context        上下文对象
     * @param stockId        股票ID
     * @param stockName      股票名字
     * @param stockImageUrl  股票的url地址
     */
    public static void openLabelSpecStock(Context context, String stockId, String stockName,
                                          String stockImageUrl) {
        if (context != null) {
            // This uses the same route with stock keys instead of label keys, so the page receives
            // one set or the other.
            ARouter.getInstance().build("/labelspec/activity").withString("stock_id", stockId).withString("stock_name", stockName)
                    .withString("stock_img_url", stockImageUrl).navigation(context);
        }

    }

    /**
     * [空方法]
     *
     * @param context 上下文对象
     */
    public static void openNothing(Context context) {

    }

    /**
     * [打开我关注的人正在直播页面]
     *
     * @param context 上下文对象
     */
    public static void openFollowUserLive(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/followuserlive/activity").navigation(context);
        }
    }

    /**
     * [充值页面]
     *
     * @param context 上下文对象
     */
    public static void openChargeFuture(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/chargefuture/activity").navigation(context);
        }
    }

    /**
     * [充值和提现页面]
     *
     * @param context 上下文对象
     * @param us      用户ID
     */
    public static void openChargeOld(Context context, String userId) {
        if (context != null) {
            ARouter.getInstance().build("/chargeold/activity").withString("user_id", userId).navigation(context);
        }
    }

    /**
     * [地址隐私页面]
     *
     * @param context 上下文对象
     */
    public static void openDistancePrivacy(Context context) {
        if (context != null) {
            ARouter.getInstance().build("/distanceprivacy/activity").navigation(context);
        }
    }

    public static void openSystemSettings(Activity context) {
        // This bypasses ARouter and starts the system Settings screen with a plain intent, so
        // context must be non-null.
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openLivingInfo() {
        // Uses the same "/livingInfo/activity" route as openLiveInfo.
        ARouter.getInstance().build("/livingInfo/activity").navigation();
    }

    public static void openAddSearch(int num) {
        // num is sent as page_no without range checking.
        ARouter.getInstance().build("/addsearch/activity").withInt("page_no", num).navigation();
    }


    public static void openGroupCreate() {
        ARouter.getInstance().build("/groupcreate/activity").navigation();
    }

    public static void openLiveInfo() {
        ARouter.getInstance().build("/livingInfo/activity").navigation();
    }

    public static void openGroupSetting(GroupInfo info, int groupUserRole) {
        // A null group info opens nothing.
        if (info != null) {
            ARouter.getInstance().build("/groupsetting/activity").withInt("group_user_role", groupUserRole).withSerializable("group_info", info).navigation();
        }
    }

    public static void openSetGroupName(Activity context, GroupInfo info) {
        if (context != null) {
            // Request code 41.
            ARouter.getInstance().build("/setgroupname/activity").withSerializable("group_info", info).navigation(context, 41);
        }
    }

    public static void openSetGroupImage(Activity context, int groupId, String url) {
        if (context != null) {
            // Request code 45.
            ARouter.getInstance().build("/setgroupimage/activity").withInt("group_id", groupId).withString("group_image", url).navigation(context, 45);
        }
    }

    public static void openSetGroupIntroduce(Activity context, GroupInfo info) {
        if (context != null) {
            // Request code 42.
            ARouter.getInstance().build("/setgroupintroduce/activity").withSerializable("group_info", info).navigation(context, 42);
        }
    }

    public static void openSetGroupNickname(Activity context, int groupId, UserGroupSetting userGroupSetting) {
        if (context != null) {
            // Request code 40.
            ARouter.getInstance().build("/setgroupnickname/activity").withInt("group_id", groupId).withSerializable("user_group_setting", userGroupSetting).navigation(context, 40);
        }
    }

    public static void openGroupHome(int id) {
        ARouter.getInstance().build("/grouphome/activity").withInt("group_id", id).navigation();
    }

    public static void openApplyJoinGroup(String id) {
        ARouter.getInstance().build("/applyjoingroup/activity").withString("groupId", id).navigation();
    }

    public static void openInviteGroup(GroupInfo groupInfo) {
        ARouter.getInstance().build("/invitegroup/activity").withSerializable("group_info", groupInfo).navigation();
    }

    public static void openDirectMsgSetting(String userId, String name) {
        ARouter.getInstance().build("/directmsgsetting/activity").withString("userId", userId).withString("nickName", name)
                .navigation();
    }

    public static void openSetOtherNickname(Activity context, String userId, String name) {
        // The context is used directly with request code 44, so it must be non-null.
        ARouter.getInstance().build("/setothernickname/activity").withString("userId", userId).withString("nickName", name)
                .navigation(context, 44);
    }

    public static void openFindDiffGameLiveList() {
        ARouter.getInstance().build("/finddiffgamelivelist/activity").navigation();
    }

    public static void openGroupMemberSocial(int groupId) {
        ARouter.getInstance().build("/groupmembersocial/activity").withInt("group_id", groupId).navigation();
    }

    public static void openShareFriendList(RecordEntity channel, int id) {
        // The record is sent under share_social and the id under share_id.
        ARouter.getInstance().build("/sharefriendlist/activity").withSerializable("share_social", channel).withInt("share_id", id).navigation();
    }

    public static void openFanNotifications() {
        // All four notification methods share "/notify/activity"; key_notify_type 0, 1, 2 and 3
        // select the fan, comment, gift and common lists.
        ARouter.getInstance().build("/notify/activity").withInt("key_notify_type", 0).navigation();
    }

    public static void openCommentNotifications() {
        ARouter.getInstance().build("/notify/activity").withInt("key_notify_type", 1).navigation();

    }

    public static void openGiftNotifications() {
        ARouter.getInstance().build("/notify/activity").withInt("key_notify_type", 2).navigation();

    }

    public static void openCommonNotifications() {
        ARouter.getInstance().build("/notify/activity").withInt("key_notify_type", 3).navigation();
    }

    public static void openWatchHistory(Context context) {
        ARouter.getInstance().build("/watchhistory/activity").navigation(context);
    }

    public static void openMyClassHistory(Context context) {
        ARouter.getInstance().build("/myclasshistory/activity").navigation(context);
    }

    /**
     * This navigation callback finishes the activity passed to its constructor on arrival.
     * The other three callbacks do nothing. It holds a reference to that activity until then.
     */
    public static class FinishOnArrivalCallback implements NavigationCallback {
        /**
         * Holds a strong reference until onArrival; the other callbacks leave it untouched.
         */
        private Activity hostActivity;

        public FinishOnArrivalCallback(Activity activity) {
            hostActivity = activity;
        }

        @Override
        public void onFound(Postcard postcard) {

        }

        @Override
        public void onLost(Postcard postcard) {

        }

        @Override
        public void onArrival(Postcard postcard) {
            // A null activity passed to the constructor makes arrival a no-op.
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }

        @Override
        public void onInterrupt(Postcard postcard) {

        }
    }
}
