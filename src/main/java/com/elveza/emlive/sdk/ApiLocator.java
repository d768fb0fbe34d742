/*
 * Static facade that maps each service interface to one concrete implementation class and obtains
 * it from the process-wide ServiceRegistry. The first call for a class constructs it reflectively
 * through its no-argument constructor under the registry's lock; later calls return the same
 * cached instance, so any state inside a service is shared by all callers. If construction throws,
 * the registry logs the error and returns null, so every getter here can return null and the next
 * call tries again. An implementation must keep a no-argument constructor of any visibility.
 */
package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.account.request.AccountRequests;
import com.elveza.emlive.sdk.account.request.AccountRequestsImpl;
import com.elveza.emlive.sdk.album.upload.AlbumUploadApi;
import com.elveza.emlive.sdk.album.upload.AlbumUploadService;
import com.elveza.emlive.sdk.cash.api.CashApi;
import com.elveza.emlive.sdk.cash.api.CashService;
import com.elveza.emlive.sdk.channel.api2.ChannelApi;
import com.elveza.emlive.sdk.channel.api2.ChannelApiImpl;
import com.elveza.emlive.sdk.charge.presenter.ChargePresenter;
import com.elveza.emlive.sdk.charge.presenter.ChargeRequester;
import com.elveza.emlive.sdk.common.api.CommonApi;
import com.elveza.emlive.sdk.common.api.CommonApiImpl;
import com.elveza.emlive.sdk.config.presenter.ConfigPresenter;
import com.elveza.emlive.sdk.config.presenter.ConfigRequester;
import com.elveza.emlive.sdk.directmessage.api2.DirectMessageApi;
import com.elveza.emlive.sdk.directmessage.api2.DirectMessageApiImpl;
import com.elveza.emlive.sdk.gift.api.GiftApi;
import com.elveza.emlive.sdk.gift.api.GiftApiImpl;
import com.elveza.emlive.sdk.groupmessage.request.GroupMessageApi;
import com.elveza.emlive.sdk.groupmessage.request.GroupRequestManager;
import com.elveza.emlive.sdk.im.api.ImApiClient;
import com.elveza.emlive.sdk.im.api.ImRequestApi;
import com.elveza.emlive.sdk.label.service.LabelService;
import com.elveza.emlive.sdk.label.service.LabelServiceImpl;
import com.elveza.emlive.sdk.lesson.service.LessonService;
import com.elveza.emlive.sdk.lesson.service.LessonServiceImpl;
import com.elveza.emlive.sdk.million.service.MillionService;
import com.elveza.emlive.sdk.million.service.MillionServiceImpl;
import com.elveza.emlive.sdk.near.api.NearDataSource;
import com.elveza.emlive.sdk.near.api.NearRemoteDataSource;
import com.elveza.emlive.sdk.pay.notifier.PayNotifier;
import com.elveza.emlive.sdk.pay.notifier.PayNotifierImpl;
import com.elveza.emlive.sdk.redpacket.service2.RedPacketService;
import com.elveza.emlive.sdk.redpacket.service2.RedPacketServiceImpl;
import com.elveza.emlive.sdk.shell.task.ShellTaskApi;
import com.elveza.emlive.sdk.shell.task.ShellTaskServiceImpl;
import com.elveza.emlive.sdk.social.api.SocialApi;
import com.elveza.emlive.sdk.social.api.SocialApiImpl;
import com.elveza.emlive.sdk.statistics.api.StatisticsApi;
import com.elveza.emlive.sdk.statistics.api.StatisticsApiImpl;
import com.elveza.emlive.sdk.stock.remote.StockApi;
import com.elveza.emlive.sdk.stock.remote.StockApiImpl;
import com.elveza.emlive.sdk.topic.remote.TopicApi;
import com.elveza.emlive.sdk.topic.remote.TopicApiImpl;
import com.elveza.emlive.sdk.user.impl.UserApi;
import com.elveza.emlive.sdk.user.impl.UserApiImpl;
import com.elveza.emlive.sdk.version.request.VersionChecker;
import com.elveza.emlive.sdk.version.request.VersionRequester;

public class ApiLocator {

    /**
     * Every getter goes through this single point to reach the registry instance.
     */
    protected static ServiceRegistry getRegistry() {
        return ServiceRegistry.getInstance();
    }

    /**
     * Each getter passes the concrete class rather than the interface, so the cache key is the
     * implementation's class name. Two getters naming the same class would share one instance.
     */
    public static ChannelApi getChannelApi() {
        return getRegistry().getOrCreate(ChannelApiImpl.class);
    }

    public static UserApi getUserApi() {
        return getRegistry().getOrCreate(UserApiImpl.class);
    }

    public static DirectMessageApi getDirectMessageApi() {
        return getRegistry().getOrCreate(DirectMessageApiImpl.class);
    }

    /**
     * The implementation class name does not follow the Impl pattern; ImApiClient is what callers
     * of ImRequestApi receive.
     */
    public static ImRequestApi getImApi() {
        return getRegistry().getOrCreate(ImApiClient.class);
    }

    public static GiftApi getGiftApi() {
        return getRegistry().getOrCreate(GiftApiImpl.class);
    }

    public static PayNotifier getPayApi() {
        return getRegistry().getOrCreate(PayNotifierImpl.class);
    }

    public static AccountRequests getAccountApi() {
        return getRegistry().getOrCreate(AccountRequestsImpl.class);
    }

    /**
     * CashService is the implementation here, which the declared return type requires to be
     * assignable to CashApi.
     */
    public static CashApi getCashApi() {
        return getRegistry().getOrCreate(CashService.class);
    }

    /**
     * ConfigPresenter is handed out as a ConfigRequester, so the same cached object serves every
     * caller of getConfigApi.
     */
    public static ConfigRequester getConfigApi() {
        return getRegistry().getOrCreate(ConfigPresenter.class);
    }

    public static VersionRequester getVersionApi() {
        return getRegistry().getOrCreate(VersionChecker.class);
    }

    public static StatisticsApi getStatisticsApi() {
        return getRegistry().getOrCreate(StatisticsApiImpl.class);
    }

    public static RedPacketService getRedPacketApi() {
        return getRegistry().getOrCreate(RedPacketServiceImpl.class);
    }

    public static TopicApi getTopicApi() {
        return getRegistry().getOrCreate(TopicApiImpl.class);
    }
    /**
     * NearRemoteDataSource is the only NearDataSource this facade hands out.
     */
    public static NearDataSource getNearApi() {
        return getRegistry().getOrCreate(NearRemoteDataSource.class);
    }
    public static CommonApi getCommonApi() {
        return getRegistry().getOrCreate(CommonApiImpl.class);
    }
    public static StockApi getStockApi(){
        return getRegistry().getOrCreate(StockApiImpl.class);
    }
    public static SocialApi getSocialApi(){
        return getRegistry().getOrCreate(SocialApiImpl.class);
    }
    public static AlbumUploadApi getAlbumApi() {
        return getRegistry().getOrCreate(AlbumUploadService.class);
    }
    public static LabelService getLabelApi(){
        return getRegistry().getOrCreate(LabelServiceImpl.class);
    }


    /**
     * ChargePresenter is handed out as a ChargeRequester and cached like every other service.
     */
    public static ChargeRequester getChargeApi(){
        return getRegistry().getOrCreate(ChargePresenter.class);
    }

    public static ShellTaskApi getShellApi() {
        return getRegistry().getOrCreate(ShellTaskServiceImpl.class);
    }

    public static GroupMessageApi getGroupMessageApi() {
        // GroupRequestManager is the cached implementation behind GroupMessageApi.
        return getRegistry().getOrCreate(GroupRequestManager.class);
    }

    public static MillionService getMillionApi() {
        return getRegistry().getOrCreate(MillionServiceImpl.class);
    }

    public static LessonService getLessonApi() {
        return getRegistry().getOrCreate(LessonServiceImpl.class);
    }

    /**
     * Returns the ChannelApi from the channel.api package, a different type from the channel.api2
     * ChannelApi returned by getChannelApi. Both share a simple name, so fully qualified names
     * keep them apart, and each has its own cached instance.
     */
    public static com.elveza.emlive.sdk.channel.api.ChannelApi getVoteApi() {
        return getRegistry().getOrCreate(com.elveza.emlive.sdk.channel.api.ChannelService.class);
    }
}
