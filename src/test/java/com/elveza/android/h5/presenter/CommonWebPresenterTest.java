/*
 * Drives CommonWebPresenter with a page's JSON request and a recording view. The presenter hands
 * the host's listener a request with the method and a URL joining params onto url, using an
 * ampersand when a query is already there; the host's answer, success or failure, then runs on the
 * main looper as the named JS callback with code 0 or 1, and the view's error flag follows it.
 */
package com.elveza.android.h5.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elveza.android.h5.net.IH5Req;
import com.elveza.android.h5.view.WebH5View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page's emH5SendReq request that the host app sends itself (the trade pages do it with their
 * own HTTP client): the answer goes back to the JS callback the page named, and a failure shows
 * the page's error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWebPresenterTest {

    @Test
    public void hostAnswerGoesToThePagesCallback() {
        FakeView view = new FakeView();
        CommonWebPresenter presenter = new CommonWebPresenter(view);
        // Captures what the presenter hands the host, so nothing goes over the network.
        final List<IH5Req> sent = new ArrayList<>();
        presenter.setRequestListener(new CommonWebPresenter.RequestListener() {
            @Override
            public void onRequest(IH5Req req) {
                sent.add(req);
            }
        });

        // The params are appended after a question mark because this url has no query yet.
        presenter.sendRequest("{\"action\":\"get\",\"url\":\"http://localhost/quote\",\"params\":\"code=600000\","
                + "\"callbackname\":\"onQuote\"}");
        assertEquals(1, sent.size());
        assertEquals(IH5Req.ReqMethod.GET, sent.get(0).getMethod());
        assertEquals("http://localhost/quote?code=600000", sent.get(0).getUrl());

        presenter.onHttpResp(true, "price 10");
        // Runs the tasks the presenter posted to the main looper; before this the view holds no
        // script.
        shadowOf(Looper.getMainLooper()).idle();
        String js = view.js.get(0);
        assertTrue(js, js.startsWith("onQuote('"));
        // The answer arrives URL-encoded, the space in "price 10" becoming a plus sign, inside a
        // JSON object carrying code 0.
        assertTrue(js, js.contains("\"code\":\"0\"") && js.contains("price+10"));
        // Success sets the error view off explicitly, so error holds FALSE and not null.
        assertEquals(Boolean.FALSE, view.error);

        presenter.onHttpResp(false, "timeout");
        shadowOf(Looper.getMainLooper()).idle();
        // A failed answer reaches the same callback with code 1 and turns the error view on.
        assertTrue(view.js.get(1), view.js.get(1).contains("\"code\":\"1\""));
        assertEquals(Boolean.TRUE, view.error);
    }

    @Test
    public void getParamsJoinAUrlThatHasAQuery() {
        CommonWebPresenter presenter = new CommonWebPresenter(new FakeView());
        final List<IH5Req> sent = new ArrayList<>();
        presenter.setRequestListener(new CommonWebPresenter.RequestListener() {
            @Override
            public void onRequest(IH5Req req) {
                sent.add(req);
            }
        });

        presenter.sendRequest("{\"action\":\"get\",\"url\":\"http://localhost/quote?market=1\","
                + "\"params\":\"code=600000\",\"callbackname\":\"onQuote\"}");
        // An ampersand joins the params when the url already holds a query.
        assertEquals("http://localhost/quote?market=1&code=600000", sent.get(0).getUrl());
    }

    /**
     * Records scripts from both loadJs and executeJs in one list and keeps the last showError
     * value; every other view call does nothing, and both activities are null.
     */
    static class FakeView implements WebH5View {
        final List<String> js = new ArrayList<>();
        Boolean error;

        @Override public Activity getActivity() { return null; }
        @Override public Activity getHostActivity() { return null; }
        @Override public void loadJs(String script) { js.add(script); }
        @Override public void executeJs(String script) { js.add(script); }
        @Override public void goBack() { }
        @Override public void performBack() { }
        @Override public void closePage() { }
        @Override public void finish() { }
        @Override public void setTitle(String title, String subTitle) { }
        @Override public void setTitles(String title, String subTitle) { }
        @Override public void setShareVisible(boolean visible) { }
        @Override public void setRefreshEnabled(boolean enabled) { }
        @Override public void setLoadingVisibility(int visibility, String text) { }
        @Override public void showError(boolean error) { this.error = error; }
        @Override public void showToast(String message) { }
    }
}
