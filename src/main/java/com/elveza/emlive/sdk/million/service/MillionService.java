package com.elveza.emlive.sdk.million.service;

import com.elveza.connect.EMRequest;

public interface MillionService {
    EMRequest loadMoney(String type);
    EMRequest loadConfig();
    EMRequest loadImAuth();

    EMRequest loadQuestion();

    /**
     * When silent is true the request still runs, but no event is posted.
     */
    EMRequest loadWinners(int position, boolean silent);
    /**
     * Position goes to the server here, while loadUserState only echoes it back.
     */
    EMRequest enterChannel(int questionId, int position); //进入答题频道

    EMRequest loadUserState(int questionId, int position); //用户状态
    EMRequest loadRanking(int questionId, int page); //获取排行榜信息

    EMRequest loadNextShow();
    EMRequest loadNextShowSchedule();
    EMRequest submitAnswer(String questionId, String answer, String openId);
    EMRequest submitToken(String token);

    EMRequest submitRecord(int userId, int type, int questionStatus);
}
