package com.elveza.emlive.sdk.million.service;

import com.elveza.connect.EMRequest;

public interface MillionService {
    EMRequest getCashReward(String type);
    EMRequest requestConfig();
    EMRequest requestImAuth();

    EMRequest getQuestion();

    /**
     * When silent is true the request still runs, but no event is posted.
     */
    EMRequest getWinners(int position, boolean silent);
    /**
     * Position goes to the server here, while loadUserState only echoes it back.
     */
    EMRequest enterChannel(int questionId, int position); //进入答题频道

    EMRequest getUserState(int questionId, int position); //用户状态
    EMRequest getRankList(int questionId, int page); //获取排行榜信息

    EMRequest getMillionInfo();
    EMRequest getBackDoorMillionInfo();
    EMRequest submitAnswer(String questionId, String answer, String openId);
    EMRequest acceptInvite(String token);

    EMRequest reportShare(int userId, int type, int questionStatus);
}
