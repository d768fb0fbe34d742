package com.elveza.emlive.sdk.shell.task;

import com.elveza.connect.EMRequest;

/**
 * Every method starts a request and returns at once with its EMRequest handle. The result is
 * posted later, tagged with that handle's id.
 */
public interface ShellTaskApi {

    /**
     * 查询任务列表
     *
     * @return EMRequest
     */
    EMRequest getMissions();

    /**
     * 领取官方任务奖励
     *
     * @param type 领取类型
     * @return EMRequest
     */
    EMRequest getReward(int type);

    /**
     * 领取宝箱奖励
     *
     * @param type      领取类型
     * @param channelId 频道id
     * @return EMRequest
     */
    EMRequest takeDailyBoxReward(int type, int channelId);

}
