/*
 * Callbacks for a quiz screen. They cover channel and user-state loads, questions with two flags,
 * per-question results, the finish notice, online counts, winners with a total and the user's own
 * entry, the answer outcome, the relive count and errors. onUserStateLoaded has two overloads, one
 * with an extra flag, and any implementer must provide both.
 */
package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;

import java.util.List;

public interface MillionQuizView
{
    void onNetworkError();

    void onChannelLoaded(MillionChannel channel);

    void onUserStateLoaded(MillionUserState userState);

    void onUserStateLoaded(MillionUserState userState, boolean flag);

    void onPlayFinished(PlayFinishNotice notice);

    void onQuestionReceived(Question question, boolean firstFlag, boolean secondFlag);

    void onQuestionResult(QuestionResult result, boolean flag);

    void onOnlineCountChanged(WealthSummitPCU pcu);

    void onWinnersLoaded(List<MillionWinner> winners, int count, MillionWinner self, boolean flag);

    void onError(int errorCode, String msg);

    void onAnswerResult(boolean success);

    void onErrorMessage(String msg);

    void showTip(String msg);

    void onReliveNumChanged(int reliveNum);
}
