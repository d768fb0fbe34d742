/*
 * Checks how BasePresenter turns a page's prompt() call into a Java method call: the prompt
 * message names the method and the default value carries its arguments. BridgePresenter exposes
 * Bridge, so join and setCount can be reached while its other public method cannot. Each test
 * calls onJsPrompt directly and then reads either the prompt result or the presenter's state.
 */
package com.elveza.android.h5.presenter;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page calls the app with prompt(method, "arg1&$$&arg2"); BasePresenter hands it to the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeDispatchTest {

    public interface Bridge {
        String join(String first, String second);

        void setCount(int count);
    }

    /**
     * Passing Bridge.class to the base presenter is what lets join and setCount be called from a
     * prompt; notOnTheBridge, declared only here, is refused.
     */
    public static class BridgePresenter extends BasePresenter implements Bridge {
        int count;

        BridgePresenter() {
            super(null, Bridge.class);
        }

        @Override
        public String join(String first, String second) {
            return first + "+" + second;
        }

        @Override
        public void setCount(int count) {
            this.count = count;
        }

        public String notOnTheBridge() {
            return "secret";
        }
    }

    private final JsResult[] completed = new JsResult[1];

    /**
     * Each call builds a fresh result, so one prompt's confirm or cancel cannot show up in another
     * assertion.
     */
    private JsPromptResult newResult() {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                completed[0] = result;
            }
        });
    }

    @Test
    public void callsTheBridgeMethodWithSplitAndConvertedArguments() {
        BridgePresenter presenter = new BridgePresenter();
        JsPromptResult result = newResult();
        // The value a&$$&b splits on &$$& into a and b, join returns a+b, and that string is
        // confirmed as the prompt's answer.
        assertTrue(presenter.onJsPrompt(null, "file:///page", "join", "a&$$&b", result));
        assertEquals("a+b", result.getStringResult());
        assertTrue(result.getResult());

        // The single argument 7 arrives as text and is converted to an int before setCount runs.
        assertTrue(presenter.onJsPrompt(null, "file:///page", "setCount", "7", newResult()));
        assertEquals(7, presenter.count);
    }

    @Test
    public void leavesUnknownAndNonBridgeCallsToTheWebView() {
        BridgePresenter presenter = new BridgePresenter();
        // A false return means the call was not handled: a method that does not exist, a public
        // method outside Bridge, and a two-argument method given only one value.
        assertFalse(presenter.onJsPrompt(null, "file:///page", "nope", "", newResult()));
        assertFalse(presenter.onJsPrompt(null, "file:///page", "notOnTheBridge", null, newResult()));
        assertFalse(presenter.onJsPrompt(null, "file:///page", "join", "onlyOne", newResult()));
    }

    @Test
    public void cancelsThePromptWhenAnArgumentDoesNotConvert() {
        BridgePresenter presenter = new BridgePresenter();
        JsPromptResult result = newResult();
        // A true return means the call was handled, yet the prompt is cancelled because seven
        // cannot become an int, and setCount never runs.
        assertTrue(presenter.onJsPrompt(null, "file:///page", "setCount", "seven", result));
        assertFalse(result.getResult());
        assertEquals(0, presenter.count);
    }
}
