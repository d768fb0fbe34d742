/*
 * Supplies EventBus with a prebuilt table that says which methods of each subscriber class receive
 * which event type, so those methods need not be found by scanning the class at runtime. A static
 * initializer fills one shared map when the class loads. Each entry holds the subscriber class,
 * the flag `true` passed as SimpleSubscriberInfo's shouldCheckSuperclass argument, and pairs of
 * method name and event type. Once the index is given to an EventBus builder, each registration of
 * a listed class becomes a single map lookup through getSubscriberInfo. A class missing from the
 * map gets null back.
 */
package com.elveza.calrarex;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class LiveSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact subscriber class. It is written only from the static block during class
     * initialization and is only read after that, so it needs no lock.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // The two-argument SubscriberMethodInfo constructor uses EventBus defaults: POSTING thread
        // mode, priority 0, not sticky. The method name must match a method on the class that
        // takes exactly the listed event type.
        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.FollowPresenter2.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.BannerPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onChannelEvent", com.elveza.emlive.sdk.channel.ChannelService.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.callback.TopicPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onStockEvent", com.elveza.emlive.sdk.stock.StockRequest.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.GagPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onIMEvent", com.elveza.emlive.sdk.im.ImConnectBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.GroupPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGroupActionEvent", com.elveza.emlive.sdk.groupmessage.GroupMessageRequest.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.SharePresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onShareBusEvent", com.vellebex.android.socialsdk.event.ShareBusEvent.class),
        }));

        // Several classes subscribe to the same UserBase event. Each still needs its own entry,
        // because lookup goes by the exact class and not by the event type.
        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.UserListPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.likeimage.RelatedUserNames.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.social.RewardPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.CommentPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.ReportPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.LikeStatePresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialUpdateEvent", com.elveza.emlive.sdk.social.SocialEvent.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.CommentPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
        }));

        // A class with two subscriber methods lists both in one array. Each event type is then
        // dispatched to its own method, here SocialService events to onSocialEvent and
        // ShareBusEvent to onShareBusEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.ShareRecordPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
            new SubscriberMethodInfo("onShareBusEvent", com.vellebex.android.socialsdk.event.ShareBusEvent.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.FansFollowPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.CommentLikePresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.NearRecommendPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNearEvent", com.elveza.emlive.sdk.near.NearConnector.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.NearListPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNearEvent", com.elveza.emlive.sdk.near.NearConnector.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.FollowPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.VersionPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVersionEvent", com.elveza.emlive.sdk.version.VersionConfig.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.FollowStatePresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.ImMessagePresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onIMEvent", com.elveza.emlive.sdk.im.ImConnectBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.LocalEventPresenterImpl.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocalEvent", com.elveza.emlive.sdk.base.BaseModule.class),
        }));

        // Another two-method entry. An event of either type reaches only the method paired with
        // that type.
        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.presenter.SocialActionPresenter.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSocialEvent", com.elveza.emlive.sdk.social.SocialService.class),
            new SubscriberMethodInfo("onUserEvent", com.elveza.emlive.sdk.user.UserBase.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.statistics.StatisticsManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onStatisticsEvent", com.elveza.emlive.sdk.statistics.StatisticsConnection.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(com.elveza.modulebase.social.SocialOperateDialogFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onShareBusEvent", com.vellebex.android.socialsdk.event.ShareBusEvent.class),
        }));

    }

    /**
     * Keys on getSubscriberClass(). Putting the same class twice would keep only the later entry,
     * because HashMap.put replaces the earlier value.
     */
    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup. A subclass or an unlisted class finds nothing here, even when a
        // listed superclass has subscriber methods.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        // Both branches return what the map returned, so the result is the stored info or null.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
