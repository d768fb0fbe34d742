/*
 * Checks how RewardPresenter turns social events of type 14 into calls on a recording RewardView.
 * Each view method adds a label to a shared list. onOptionsLoaded folds the option count, the
 * first option's name and both balances into one string, so a whole result is compared in one
 * assert. Events come from optionsEvent, with data parsed by Gson into RewardOptionsResponse, and
 * are handed straight to onSocialEvent. The presenter is made before each test and unregistered
 * after it.
 */
package com.elveza.modulebase.social;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyEntity;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reward options of a post (social event type 14): the options with the user's two balances
 * on result 1, the server's message otherwise, and no message when the request failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardPresenterTest {

    private final List<String> calls = new ArrayList<>();
    private RewardPresenter presenter;

    private final RewardView view = new RewardView() {
        @Override
        public void onRewardSuccess(RewardMoneyEntity rewardInfo, String message, RewardInfo nextInfo) {
            calls.add("rewarded");
        }

        @Override
        public void onRewardFailed(String message) {
            calls.add("rewardFailed:" + message);
        }

        @Override
        public void onRewardNetworkError() {
            calls.add("rewardNetworkError");
        }

        @Override
        public void onOptionsLoaded(List<RewardEntity> rewards, int lanhuaValue, int shellValue) {
            // rewards.get(0) needs at least one option; the two options in the first test give
            // "options:2:Flower:55:7".
            calls.add("options:" + rewards.size() + ":" + rewards.get(0).getRewardName() + ":" + lanhuaValue + ":" + shellValue);
        }

        @Override
        public void onOptionsFailed(String message) {
            calls.add("optionsFailed:" + message);
        }
    };

    @Before
    public void setUp() {
        presenter = new RewardPresenter(view);
    }

    @After
    public void tearDown() {
        presenter.unregister();
    }

    private static SocialService optionsEvent(boolean success, String json) {
        SocialService event = new SocialService();
        event.type = 14;
        event.success = success;
        // A null json leaves data null, as for a request that failed before any reply.
        event.data = json == null ? null : new Gson().fromJson(json, RewardOptionsResponse.class);
        return event;
    }

    @Test
    public void optionsReachTheViewWithBothBalances() {
        // user_diamond_num 55 is expected as lanhuaValue and the top-level shell_num 7 as
        // shellValue, separate from the options' own shell_num values 2 and 20.
        presenter.onSocialEvent(optionsEvent(true, "{\"result\":1,\"message\":\"ok\",\"data\":{"
                + "\"list\":[{\"reward_no\":\"r1\",\"reward_name\":\"Flower\",\"diamond_num\":10,\"shell_num\":2},"
                + "{\"reward_no\":\"r2\",\"reward_name\":\"Car\",\"diamond_num\":100,\"shell_num\":20}],"
                + "\"user_diamond_num\":55,\"shell_num\":7}}"));

        assertEquals("options:2:Flower:55:7", calls.get(0));
    }

    @Test
    public void refusedOrFailedOptionsReportTheMessageOrNone() {
        presenter.onSocialEvent(optionsEvent(true, "{\"result\":0,\"message\":\"closed\"}"));
        // With no data there is no message, and string concatenation in the view records it as
        // "null".
        presenter.onSocialEvent(optionsEvent(false, null));

        assertEquals("optionsFailed:closed", calls.get(0));
        assertEquals("optionsFailed:null", calls.get(1));
    }
}
