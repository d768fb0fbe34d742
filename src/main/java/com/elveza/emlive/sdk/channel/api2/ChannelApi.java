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
     * Same as stopLive(type, 0).
     */
    EMRequest closeChannel(int type);

    EMRequest stopLive(final int type, int t);

    EMRequest getChannelRecord(int channelId);

    EMRequest getChannelInfo(int type, String t, int page);

    EMRequest loadPageRange(int page, int size);

    EMRequest getHotChannels(double longitude, double latitude);

    EMRequest getChannels();

    /**
     * 获取前传列表
     */
    EMRequest getForeShowList(int page, int video);

    EMRequest getChannelList(int type, int t);

    /**
     * 获取频道详情
     */
    EMRequest getChannelInfo(int channelId);

    /**
     * 获取频道地址
     */
    EMRequest fetchChannelUrl(int channelId);

    /**
     * 获取频道分类标签
     */
    EMRequest requestChannelLabels();

    EMRequest requestChannelList();

    /**
     * Only 38–41, 45 and 47 map to a banner path. The id is also used as the result's event code.
     */
    EMRequest getBanners(final int id);

    EMRequest getBanners();

    EMRequest getBannerList();


    EMRequest likeChannel(int channelId, int type);

    /**
     * 返回录播清单
     */
    EMRequest getRecordInfo(int offset, boolean start, String data);

    EMRequest refreshChannelInfo();

    EMRequest getVodImageSprite(String videoId);

    EMRequest getMixContent(final int page, int size);

    /**
     * 首页配置列表
     */
    EMRequest getHomePageColumns();

    /**
     * 首页内容
     */
    EMRequest getMixContentList(int columnId, int pageType, final int pageIndex);

    /**
     * roomState is not sent. It is returned with channelId in the result.
     */
    EMRequest updateChannelSetting(final int channelId, boolean isAppoint, int roomState);
}
