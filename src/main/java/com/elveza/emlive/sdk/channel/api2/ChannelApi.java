package com.elveza.emlive.sdk.channel.api2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;

/**
 * Each method starts a request and returns immediately. The result arrives later as a posted event
 * tagged with the returned request's id.
 */
public interface ChannelApi {


    EMRequest startLive(StartLiveChannelParam param);

    /**
     * Same as getChannelsByType(type, 0).
     */
    EMRequest getChannel(int type);

    EMRequest getChannelsByType(final int type, int t);

    EMRequest getChannelById(int channelId);

    EMRequest searchChannels(int type, String t, int page);

    EMRequest getViewerRecommendations(int page, int size);

    EMRequest getNearHotLives(double longitude, double latitude);

    EMRequest getFinanceHotLives();

    /**
     * 获取前传列表
     */
    EMRequest getForeShowList(int page, int video);

    EMRequest getChannelsByPage(int type, int t);

    /**
     * 获取频道详情
     */
    EMRequest getChannelDetail(int channelId);

    /**
     * 获取频道地址
     */
    EMRequest getChannelUrl(int channelId);

    /**
     * 获取频道分类标签
     */
    EMRequest getChannelLabels();

    EMRequest getMostNewLives();

    /**
     * Only 38–41, 45 and 47 map to a banner path. The id is also used as the result's event code.
     */
    EMRequest getBannerListById(final int id);

    EMRequest getBannerListDefault();

    EMRequest getBannerListNew();


    EMRequest reportChannelEvent(int channelId, int type);

    /**
     * 返回录播清单
     */
    EMRequest getRecord(int offset, boolean start, String data);

    EMRequest getIntData();

    EMRequest getVodImageSprite(String videoId);

    EMRequest getHomeRecommendList(final int page, int size);

    /**
     * 首页配置列表
     */
    EMRequest getHomePageColumns();

    /**
     * 首页内容
     */
    EMRequest getMixContent(int columnId, int pageType, final int pageIndex);

    /**
     * roomState is not sent. It is returned with channelId in the result.
     */
    EMRequest checkChannelState(final int channelId, boolean isAppoint, int roomState);
}
