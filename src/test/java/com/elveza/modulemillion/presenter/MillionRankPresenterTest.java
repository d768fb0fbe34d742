/*
 * Plain JUnit tests of MillionRankPresenter's reply handling. rankEvent builds a type-3
 * MillionModule event whose reply holds a winner count of 7 and the message "busy". Each test
 * posts such events on the default EventBus and checks which view methods ran, in order. The
 * assertions follow the posts at once, so the presenter must finish handling an event within post.
 */
package com.elveza.modulemillion.presenter;

import static org.junit.Assert.assertEquals;

import com.elveza.emlive.sdk.million.MillionModule;
import com.elveza.emlive.sdk.million.model.MillionRank;
import com.elveza.emlive.sdk.million.model.MillionRankResp;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.modulemillion.view.callback.MillionWinnerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MillionRankPresenterTest {
    /**
     * Each view call is recorded as a short string, so one toString comparison checks both order
     * and arguments.
     */
    private final List<String> calls = new ArrayList<>();
    private MillionRankPresenter presenter;

    @Before
    public void setUp() {
        presenter = new MillionRankPresenter(new MillionWinnerView() {
            @Override
            public void onWinnersShown(List<MillionWinner> winners, MillionWinner self, int count) {
                calls.add("shown " + count);
            }

            @Override
            public void onWinnersUpdated(List<MillionWinner> winners, MillionWinner self, int count) {
                calls.add("updated " + count);
            }

            @Override
            public void onWinnerError(String msg) {
                calls.add("error " + msg);
            }

            @Override
            public void onWinnersEmpty() {
                calls.add("empty");
            }
        });
    }

    @After
    public void tearDown() {
        // Detaches the presenter created in setUp after each test.
        presenter.detach();
    }

    /**
     * ext picks first list or later list, success marks the event as delivered, and result is the
     * reply's own code.
     */
    private static MillionModule rankEvent(boolean success, Object ext, int result) {
        MillionRank rank = new MillionRank();
        rank.setWinnerCount(7);
        MillionRankResp resp = new MillionRankResp();
        resp.setResult(result);
        resp.setMessage("busy");
        resp.setData(rank);
        MillionModule event = new MillionModule();
        event.type = 3;
        event.success = success;
        event.ext = ext;
        event.data = resp;
        return event;
    }

    @Test
    public void rankReplyShowsFirstListAndUpdatesLaterOnes() {
        // ext 0 makes the first list shown, and ext 1 makes a later list update it; both carry the
        // count of 7.
        EventBus.getDefault().post(rankEvent(true, 0, 1));
        EventBus.getDefault().post(rankEvent(true, 1, 1));

        assertEquals("[shown 7, updated 7]", calls.toString());
    }

    @Test
    public void failedOrRefusedRankReplies() {
        // A reply with result 0 reports the server's message as an error; a failed event and an
        // event with a null ext both end as empty.
        EventBus.getDefault().post(rankEvent(true, 0, 0));
        EventBus.getDefault().post(rankEvent(false, 0, 1));
        EventBus.getDefault().post(rankEvent(true, null, 1));

        assertEquals("[error busy, empty, empty]", calls.toString());
    }
}
