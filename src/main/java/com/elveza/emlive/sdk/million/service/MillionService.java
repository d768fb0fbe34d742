/*
 * Declares the Million requests; each returns an EMRequest, which MillionServiceImpl hands back
 * before the response arrives and later matches to result events.
 */
package com.elveza.emlive.sdk.million.service;

import com.elveza.connect.EMRequest;

public interface MillionService {
    EMRequest getCashReward(String uid);
    EMRequest requestConfig();
    EMRequest requestImAuth();

    EMRequest getQuestion();

    /**
     * With silent true, the implementation still sends the request but posts no event for cached,
     * fresh or failed results.
     */
    EMRequest getWinners(int questionId, boolean silent);
    /**
     * Position goes to the server here, while getUserState only echoes it back.
     */
    EMRequest enterChannel(int questionId, int position); //进入答题频道

    EMRequest getUserState(int questionId, int position); //用户状态
    EMRequest getRankList(int questionId, int page); //获取排行榜信息

    EMRequest getMillionInfo();
    EMRequest getBackDoorMillionInfo();
    EMRequest submitAnswer(String questionId, String answer, String openId);
    EMRequest acceptInvite(String inviteCode);

    EMRequest reportShare(int type, int targetPlat, int relatId);
}
