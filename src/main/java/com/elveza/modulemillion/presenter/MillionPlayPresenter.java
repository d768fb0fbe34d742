/*
 * Runs a live quiz screen for one place id. It sends HTTP calls through the million API, gets
 * their replies as MillionModule events and live pushes as ImEvent events on the EventBus, and
 * passes the results to a softly held MillionLiveView. Questions and results reach the view
 * through dispatchQuestion and dispatchResult. Both use per-place preferences that hold the last
 * question index and whether it was shown (1) or answered (2), so a question that arrives by both
 * push and HTTP is shown once. User-state replies update the relive and question counts and, on
 * the first load, decide whether the player is marked late or out.
 */
package com.elveza.modulemillion.presenter;

import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionAnswerResp;
import com.elveza.emlive.sdk.million.model.MillionEnterChannelResp;
import com.elveza.emlive.sdk.million.model.MillionQuestionResp;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.emlive.sdk.million.model.MillionWinnersResp;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ImEvent;
import com.elveza.mars.im.LogWrapper;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.presenter2.MillionView;
import com.elveza.modulemillion.view.callback.MillionLiveView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MillionPlayPresenter implements MillionView<MillionLiveView> {
  private static final String TAG = MillionPlayPresenter.class.getSimpleName();
  /**
   * Held softly; every event handler returns early once the view has been cleared.
   */
  private SoftReference<MillionLiveView> viewRef;

  private boolean firstLoad;
  /**
   * questionCount starts at 12 until a user-state reply replaces it; isQuestionAnswerEnd compares
   * result ids against it to spot the last question.
   */
  private int placeId, reliveCount, questionCount;
  /**
   * The four preference keys end in placeId, so each place keeps its own stored progress, late
   * flag and dead flag.
   */
  private String sessionKey, sessionToken, prefQuestionKey, prefQuestionStateKey, prefDeadKey, prefLateKey;
  private MillionUserState userState;
  /**
   * Set by onRoomClosed so the next user-state reply is also passed to onLiveUserStateLoaded, then
   * cleared.
   */
  private boolean awaitingState;
  /**
   * Kept so case 8 in onMillionEvent handles only the reply whose requestId matches the latest
   * enterChannel call.
   */
  private EMRequest enterChannelCall;

  public MillionPlayPresenter(MillionLiveView view, int placeId) {
    this.reliveCount = 0;
    this.questionCount = 12;
    this.firstLoad = true;
    this.viewRef = new SoftReference<>(view);
    this.placeId = placeId;
    this.prefQuestionKey = "pref_place_id_q_" + this.placeId;
    this.prefQuestionStateKey = "pref_place_id_qs_" + this.placeId;
    this.prefDeadKey = "pref_place_id_dead_" + this.placeId;
    this.prefLateKey = "pref_place_id_late_" + this.placeId;

    // Registering before the request below lets the case 5 handler receive the user-state reply.
    EventBus.getDefault().register(this);

    ApiLocator.getMillionApi().getUserState(this.placeId, 1);
  }

  @Override
  public void setRoomState(int chatroomid) {
    LogUtil.d(TAG, "enterChannel: " + chatroomid);

    // Without a login no call is made, and enterChannelCall keeps its previous value.
    if (AccountManager.isLogin()) {
      enterChannelCall = ApiLocator.getMillionApi().enterChannel(chatroomid, placeId);
      LogUtil.wtf(TAG, "em_im 调用IM进房间http接口完成");
    }
  }

  @Override
  public void showRoomInfo(String playId, String title, String sessionKey, String sessionToken) {
    ApiLocator.getMillionApi().submitAnswer(playId, title, sessionKey);

    // Case 1 of onMillionEvent reads these when the submit reply arrives, so they must be set
    // before that reply is handled.
    this.sessionKey = sessionKey;
    this.sessionToken = sessionToken;
  }

  @Override
  public int getRoomState() {
    return reliveCount;
  }

  @Override
  public void showLoading() {
    // The local decrement shows right away; the user-state reply that follows overwrites
    // reliveCount with the server's count.
    --reliveCount;
    ApiLocator.getMillionApi().getUserState(placeId, 1);
  }

  @Override
  public void hideLoading() {
    ApiLocator.getMillionApi().getUserState(placeId, 1);
  }

  @Override
  public void showError() {
    ApiLocator.getMillionApi().getWinners(placeId, false);
  }

  @Override
  public void onRoomClosed() {
    // The flag is read and cleared in case 5 once the reply to this request comes back.
    awaitingState = true;
    ApiLocator.getMillionApi().getUserState(placeId, 1);
  }

  @Override
  public void onRoomOpened() {
    // After this call neither handler receives events, so later API replies no longer reach the
    // view.
    EventBus.getDefault().unregister(this);
  }

  /**
   * POSTING delivers on the thread that posted the event, so view callbacks here run on that
   * thread.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onMillionEvent(MillionModule event) {
    MillionLiveView view = viewRef.get();
    if (view == null) return;

    switch (event.type) {
      case 1:
        if (event.success) {
          MillionAnswerResp resp = (MillionAnswerResp) event.data;
          if (resp.success()) {
            if (resp.data.state == 0) {
              // A state of 0 stores the session key under the session token as preference key; a
              // state of 1 only shows the late toast.
              PrefUtil.putString(sessionToken, sessionKey);
            } else if (resp.data.state == 1) {
              ToastUtil.show(R.string.million_submit_answer_late);
            }
          } else {
            LogUtil.d(TAG, "onMillionEvent: submit answer fail " + resp.getMessage());
            ToastUtil.show(resp.getMessage());
          }
        } else {
          LogUtil.d(TAG, "onMillionEvent: submit answer fail network error");
          ToastUtil.showNetworkError();
        }

        break;
      // Status 1 turns the reply into a Question and status 2 into a QuestionResult, both sent
      // with doubt true; other statuses are ignored. Conversion errors, such as fewer than three
      // options, are caught and only logged.
      case 9:
        if (event.success) {
          MillionQuestionResp resp = (MillionQuestionResp) event.data;
          if (resp.success()) {
            try {
              MillionQuestionResp.MillionQuestion old = resp.data;

              LogWrapper.logInfo(TAG, "mars_im onMillionEvent: get question success " + old.toString());
              if (old.status == 1) {
                Question question = toQuestion(old);
                LogWrapper.logInfo(TAG, "mars_im onMillionEvent: get question success, id:" + question.getId());
                dispatchQuestion(question, true);
              } else if (old.status == 2) {
                QuestionResult result = toQuestionResult(old);
                LogWrapper.logInfo(TAG, "mars_im onMillionEvent: get question answer success, id:" + result.getQuestionInfo().getId());
                dispatchResult(result, true);
              }
            } catch (Exception e) {
              e.printStackTrace();
              LogWrapper.logWarn(TAG, "mars_im onMillionEvent: get question exception");
            }
          } else {
            LogWrapper.logInfo(TAG, "mars_im onMillionEvent: get question fail " + resp.getMessage());
            ToastUtil.show(resp.getMessage());
          }
        } else {
          LogWrapper.logInfo(TAG, "mars_im onMillionEvent: get question fail network error");
          ToastUtil.showNetworkError();
        }

        break;
      case 2:
        if (event.success) {
          MillionWinnersResp winnerResp = (MillionWinnersResp) event.data;
          if (winnerResp.success()) {
            LogUtil.d(TAG, "winnerResp isCache:" + event.isCache());
            // Without data the view still gets a call, with a null list, a count of 0 and no own
            // entry.
            if (winnerResp.getData() != null) {
              view.onWinnersLoaded(winnerResp.getData().getWinners(),
                      winnerResp.getData().getWinUserCount(), winnerResp.getData().getMyWinner(),
                      event.isCache());
            } else {
              view.onWinnersLoaded(null, 0, null, event.isCache());
            }
          } else {
            view.onLiveNotice(winnerResp.getMessage());
          }
        } else {
          view.checkPhoneAndStoragePermission();
        }

        break;
      case 5:
        // Only user-state replies with ext 1 are handled; every getUserState call in this class
        // passes 1 as its second argument.
        if (event.ext == null || ((int) event.ext) != 1) break;

        if (event.success) {
          MillionUserStateResp resp = (MillionUserStateResp) event.data;
          if (resp.success()) {
            MillionUserState state = resp.getData();
            reliveCount = state.getReliveNum();
            questionCount = state.getQuestionNum();
            // This toggles the cached state: it is stored when none is held and cleared when one
            // is, which changes what isNewQuestion compares against.
            userState = userState == null ? state : null;

            // Question state 2 goes through dispatchUserState, which still marks the player out
            // after the first load; any other state goes to applyUserState, which does nothing
            // after it.
            if (state.getQuestionState() == 2) {
              dispatchUserState(state);
            } else {
              applyUserState(state);
            }
            // Cleared only after the calls above, so applyUserState acts during the first
            // successful reply and never after it.
            firstLoad = false;

            view.onLiveCountChanged(reliveCount);
            view.onLiveMessage(state.getInviteCode());

            if (awaitingState) {
              awaitingState = false;
              view.onLiveUserStateLoaded(state);
            }
          } else {
            ToastUtil.show(resp.getMessage());
          }
        } else {
          ToastUtil.showNetworkError();
        }

        break;
      case 8:
        // Replies to older or other requests are dropped.
        if (enterChannelCall != null && enterChannelCall.id == event.requestId) {
          if (event.success) {
            MillionEnterChannelResp resp = (MillionEnterChannelResp) event.data;
            if (resp.getResult() == 1) {
              LogUtil.d(TAG, "onGetChannelInfoSucceed");
              view.onLiveChannelLoaded(resp.getData());
            } else {
              LogUtil.d(TAG, "onGetChannelInfoFailed result not 1");
              view.onLiveError(resp.getResult(), resp.getMessage());
            }
          } else {
            LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
            // A transport failure is reported as code -1 with no message.
            view.onLiveError(-1, null);
          }
        }

        break;
    }
  }

  /**
   * Live pushes are delivered on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onQuestionEvent(ImEvent event) {
    MillionLiveView view = viewRef.get();
    if (view == null) return;

    switch (event.getType()) {
      case 2:
        // Pushed questions are sent with doubt false, unlike the HTTP path in case 9.
        dispatchQuestion((Question) event.getData(), false);
        break;
      case 3:
        QuestionResult result = (QuestionResult) event.getData();
        LogUtil.d(TAG, "isQuestionAnswerEnd:" + isQuestionAnswerEnd(result));
        dispatchResult(result, false);
        break;
      case 6:
        view.onSummitLoaded((WealthSummitPCU) event.getData());
        break;
      case 5:
        // The card count from the push replaces reliveCount outright.
        reliveCount = ((ResurrectionCardInfo) event.getData()).getCardCount();
        view.onLiveCountChanged(reliveCount);
        break;
      case 4:
        PlayFinishNotice notice = (PlayFinishNotice) event.getData();
        viewRef.get().onPlayFinished(notice);
        break;
      case 100:
      case 101:
        // Codes 100 and 101 fetch the current question and user state again over HTTP.
        ApiLocator.getMillionApi().getQuestion();
        ApiLocator.getMillionApi().getUserState(placeId, 1);

        LogWrapper.logDebug(TAG, "mars_im getMillionApi getQuestion");
        break;
    }
  }

  private boolean isNewQuestion(int toShowIndex) {
    // Also true while no state is cached, so the first question always passes this check.
    return userState == null || userState.getCurrentQuestion() != toShowIndex;
  }

  private boolean isQuestionAnswerEnd(QuestionResult result) {
    // With questionCount 12, a result whose question id is "12" counts as the end; a null result
    // or question info gives false.
    return result != null
        && result.getQuestionInfo() != null
        && TextUtils.equals(result.getQuestionInfo().getId(), String.valueOf(questionCount));
  }

  private boolean isNotNextQuestion(int toShowIndex) {
    // If the stored index is 3, question 4 gives false (it follows on) and question 6 gives true
    // (a gap).
    int prevIndex = PrefUtil.getInt(prefQuestionKey, 0);
    return prevIndex != toShowIndex - 1;
  }

  private void applyUserState(MillionUserState state) {
    MillionLiveView view = viewRef.get();
    // Works only before the first user-state reply completes.
    if (view == null || !firstLoad) return;

    int userQuestionIndex = state.getCurrentQuestion();
    int prefQuestion = PrefUtil.getInt(prefQuestionKey, 0);

    // no question stored locally yet, but the server is already past the start
    if (prefQuestion == 0 && userQuestionIndex != prefQuestion) {
      if (!PrefUtil.getBoolean(prefLateKey) && userQuestionIndex > 0) {
        view.onLiveStatusChanged(true);

        PrefUtil.putBoolean(prefLateKey, true);
        PrefUtil.putBoolean(prefDeadKey, true);
      } else {
        view.onLiveStatusChanged(false);
      }
    } else if (prefQuestion != 0 && userQuestionIndex != prefQuestion || state.getQuestionState() == 2) {
      if (!PrefUtil.getBoolean(prefDeadKey)) {
        view.onLiveUserStateUpdated(state, true);

        PrefUtil.putBoolean(prefLateKey, true);
        PrefUtil.putBoolean(prefDeadKey, true);
      } else {
        view.onLiveUserStateUpdated(state, false);
      }
    }
  }

  /**
   * After the first load the view gets true only the first time the dead flag is set, and false
   * from then on.
   */
  private void dispatchUserState(MillionUserState state) {
    MillionLiveView view = viewRef.get();
    if (view == null) return;

    if (firstLoad) {
      applyUserState(state);
    } else if (!PrefUtil.getBoolean(prefDeadKey)) {
      view.onLiveUserStateUpdated(state, true);

      PrefUtil.putBoolean(prefDeadKey, true);
    } else {
      view.onLiveUserStateUpdated(state, false);
    }
  }

  /**
   * Stored 3/state 2 and question 4 arriving: index differs, so it is shown with a gap flag of
   * false, and 4/state 1 is saved. A second copy of 4 then fails the check and is skipped.
   */
  private void dispatchQuestion(Question question, boolean doubt) {
    int questionIndex = Integer.valueOf(question.getId());
    int prefQuestion = PrefUtil.getInt(prefQuestionKey, 0);
    int state = PrefUtil.getInt(prefQuestionStateKey, 0);

    // skip a question that was already shown
    if (prefQuestion != questionIndex || state != 1) {
      if (!isNewQuestion(questionIndex)) return;

      viewRef.get().onQuestionLoaded(question, isNotNextQuestion(questionIndex), doubt);

      PrefUtil.putInt(prefQuestionKey, questionIndex);
      PrefUtil.putInt(prefQuestionStateKey, 1);
    }
  }

  /**
   * Shown unless this index was already recorded at state 2; the last question also triggers a
   * winners request with true before the view is told.
   */
  private void dispatchResult(QuestionResult result, boolean doubt) {
    int questionIndex = Integer.valueOf(result.getQuestionInfo().getId());
    int prefQuestion = PrefUtil.getInt(prefQuestionKey, 0);
    int state = PrefUtil.getInt(prefQuestionStateKey, 0);

    if (prefQuestion != questionIndex || state != 2) {
      if (isQuestionAnswerEnd(result)) {
        ApiLocator.getMillionApi().getWinners(placeId, true);
      }

      viewRef.get().onQuestionResult(result, doubt);

      PrefUtil.putInt(prefQuestionKey, questionIndex);
      PrefUtil.putInt(prefQuestionStateKey, 2);
    }
  }

  /**
   * Expects at least three options in old.options; items get ids "0", "1" and "2" in order.
   */
  private static Question toQuestion(MillionQuestionResp.MillionQuestion old) {
    Question question = new Question();
    question.setId(old.order);
    question.setContent(old.content);
    question.setQuestionId(old.questionId);

    List<QuestionItem> items = new ArrayList<>();
    for (int i = 0; i < 3; ++i) {
      QuestionItem item = new QuestionItem();
      item.setItemId(String.valueOf(i));
      item.setItemContent(old.options.get(i));
      items.add(item);
    }

    question.setItems(items);
    return question;
  }

  private static QuestionResult toQuestionResult(MillionQuestionResp.MillionQuestion old) {
    QuestionResult result = new QuestionResult();
    // The answers field becomes the correct item, and optionCount fields 0 to 2 become the select
    // counts of items 0 to 2.
    result.setCorrectItem(old.answers);

    Question question = toQuestion(old);
    for (int i = 0; i < 3; ++i) {
      QuestionItem item = question.getItems().get(i);
      item.setSelectCount(i == 0 ? old.optionCount.option0 : i == 1 ? old.optionCount.option1 : old.optionCount.option2);
    }
    result.setQuestionInfo(question);

    return result;
  }
}
