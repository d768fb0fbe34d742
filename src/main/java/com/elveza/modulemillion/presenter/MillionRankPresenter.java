/*
 * Loads the winner rank list and passes each reply to a softly held MillionWinnerView. The load
 * methods start an API request, and the reply comes back as a MillionModule event of type 3. Its
 * ext value picks between the view's shown and updated callbacks. The constructor registers on the
 * EventBus and detach unregisters, so detach must be called to stop handling events.
 */
package com.elveza.modulemillion.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionRank;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.modulemillion.view.callback.MillionWinnerView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MillionRankPresenter {
  private SoftReference<MillionWinnerView> viewRef;

  public MillionRankPresenter(MillionWinnerView view) {
    this.viewRef = new SoftReference<>(view);
    EventBus.getDefault().register(this);
  }

  public void loadTodayRank() {
    // The first argument is 0 here and 1 in loadAllRank; both pass 100 as the second.
    ApiLocator.getMillionApi().getRankList(0, 100);
  }

  public void loadAllRank() {
    ApiLocator.getMillionApi().getRankList(1, 100);
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onMillionEvent(MillionModule event) {
    MillionWinnerView view = viewRef.get();
    if (view == null) return;

    switch (event.type) {
      case 3:
        // A failed request and a reply without ext both end in onWinnersEmpty, while a server
        // result other than 1 goes to onWinnerError with its message.
        if (event.success && event.ext != null) {
          MillionRankResp resp = (MillionRankResp) event.data;
          if (resp.getResult() == 1) {
            MillionRank rank = resp.getData();
            // ext 0 calls onWinnersShown; any other value calls onWinnersUpdated with the same
            // three rank fields.
            if ((int) event.ext == 0) {
              view.onWinnersShown(rank.getWinners(), rank.getUser(), rank.getWinnerCount());
            } else {
              view.onWinnersUpdated(rank.getWinners(), rank.getUser(), rank.getWinnerCount());
            }
          } else {
            view.onWinnerError(resp.getMessage());
          }
        } else {
          view.onWinnersEmpty();
        }

        break;
    }
  }

  /**
   * Unregistering stops further events, so handlers never read the nulled reference after this.
   */
  public void detach() {
    viewRef = null;
    EventBus.getDefault().unregister(this);
  }
}
