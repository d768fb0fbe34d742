/*
 * Checks how FundTradeWebPresenter handles the back key against a WebH5View built as a dynamic
 * proxy. The proxy records every call by method name, so the last entry shows what handleBackKey
 * asked the view to do. isFound is read as the flag that the page's declaration sets and a new
 * page start clears.
 */
package com.elveza.moduleh5.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.h5.view.WebH5View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundTradeWebPresenterTest {

    private final List<String> calls = new ArrayList<>();

    private WebH5View recordingView() {
        return (WebH5View) Proxy.newProxyInstance(WebH5View.class.getClassLoader(), new Class[]{WebH5View.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // With exactly one argument the entry is the name, ':' and the argument,
                        // as in "loadJs:window.goBack()"; with none it is the bare name, as in
                        // "goBack".
                        calls.add(method.getName() + (args != null && args.length == 1 ? ":" + args[0] : ""));
                        // Returning null suits void methods; a view method with a primitive return
                        // type would throw when the null is unboxed.
                        return null;
                    }
                });
    }

    /** Back goes to the page's own script until the page asks to keep the original back; then the
     * web view steps back itself. A new page start forgets that the page declared anything. */
    @Test
    public void backKeyFollowsWhatThePageDeclared() {
        FundTradeWebPresenter presenter = new FundTradeWebPresenter(recordingView());

        presenter.handleBackKey();
        assertEquals("loadJs:window.goBack()", calls.get(calls.size() - 1));
        assertFalse(presenter.isFound());

        // This is the only call between the two back presses, so it is what moves handleBackKey
        // from the page's script to the web view's own goBack.
        presenter.JsKeepOriginalBehavior(false, true);
        presenter.handleBackKey();
        assertTrue(presenter.isFound());
        assertEquals("goBack", calls.get(calls.size() - 1));

        presenter.onPageStarted("http://page.test.invalid/next");
        assertFalse(presenter.isFound());
    }
}
