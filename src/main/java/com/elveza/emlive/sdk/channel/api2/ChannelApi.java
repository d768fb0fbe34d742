/*
 * Declares the channel operations of the SDK: starting, stopping and entering live channels,
 * fetching channel, banner, recording and home-page lists, likes and reminders. Every method
 * returns an EMRequest handle instead of data, and in the implementation shown here the result
 * arrives later as an event tagged with that handle's id.
 */
package com.elveza.emlive.sdk.channel.api2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;

public interface ChannelApi {


    EMRequest startLive(StartLiveChannelParam param);

    /**
     * Same as stopLive(channelId, 0).
     */
    EMRequest closeChannel(int channelId);

    EMRequest stopLive(final int channelId, int type);

    EMRequest deleteLiveRecord(int channelId);

    EMRequest enterLiveChannel(int channelId, String password, int enterFromType);

    EMRequest getViewerRecomLive(int channelId, int count);

    EMRequest getHotChannels(double latitude, double longitude);

    EMRequest getChannels();

    /**
     * 获取前传列表
     */
    EMRequest getForeShowList(int page, int count);

    EMRequest getSmallVideos(int page, int count);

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
     * Only 38–41, 45 and 47 map to a banner path. The type is also used as the result's event code.
     */
    EMRequest getBanners(final int type);

    /**
     * Unlike getBanners(type), takes no type; the implementation uses no cache for it and always
     * reports under event code 49.
     */
    EMRequest getBanners();

    EMRequest getBannerList();


    EMRequest likeChannel(int channelId, int likeCount);

    /**
     * 返回录播清单
     */
    EMRequest getRecordInfo(int channelId, boolean showTheOrigin, String password);

    EMRequest queryCurDownTime();

    EMRequest getVodImageSprite(String fileName);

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
     * roomState is not sent with the request; the implementation only echoes it back, paired with
     * channelId, in the result event.
     */
    EMRequest noticeAdvanceChannel(final int channelId, boolean isAppoint, int roomState);
}
