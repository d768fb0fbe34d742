/*
 * Declares the callbacks the live quiz screen implements; the presenter drives the screen only
 * through them. There are fourteen methods with no default bodies, so an implementer must provide
 * all of them, including the permission check, which the presenter asks the screen to run.
 * Question, result and winner data arrive as the IM bean and SDK model types imported here.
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

/**
 * Screen callbacks of the live quiz, called by MillionPlayPresenter.
 */
public interface MillionLiveView
{
    void checkPhoneAndStoragePermission();

    void onLiveChannelLoaded(MillionChannel channel);

    void onLiveCountChanged(int reliveCount);

    void onLiveError(int code, String message);

    void onLiveMessage(String message);

    void onLiveNotice(String message);

    void onLiveStatusChanged(boolean isLiveForPlay);

    void onLiveUserStateLoaded(MillionUserState userState);

    void onLiveUserStateUpdated(MillionUserState userState, boolean millionFinished);

    void onPlayFinished(PlayFinishNotice notice);

    void onQuestionLoaded(Question question, boolean questionAvailable, boolean showAtOnce);

    void onQuestionResult(QuestionResult result, boolean showAtOnce);

    void onSummitLoaded(WealthSummitPCU summit);

    void onWinnersLoaded(List<MillionWinner> winners, int delayMillis, MillionWinner myself, boolean isLiveOutOfDate);
}
