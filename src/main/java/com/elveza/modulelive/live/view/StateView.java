package com.elveza.modulelive.live.view;

/**
 * 列表页通用界面
 */
public interface StateView {

    /**
     * 点赞成功
     *
     * @param isShow     是否显示自己的点亮消息
     * @param heartIndex 点赞的心形序号
     */
    void onLikeChannelSucceed(boolean isShow, int heartIndex);

    /**
     * 点赞失败
     */
    void onLikeChannelFailed();
}
