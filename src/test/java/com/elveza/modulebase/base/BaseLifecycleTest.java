/*
 * Starts a minimal BaseActivity subclass under Robolectric and checks that a binder class, found
 * by its name next to the page, is called on the page's resume, pause and destroy. A second test
 * hides a BaseFragment before its page pauses and counts the session stay times it reports. The
 * static events list links the binder to the assertions, so it is cleared before each test.
 */
package com.elveza.modulebase.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.AppContext;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.emlifecycle_api.PresenterBinder;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.modulebase.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A page's bound components hear its own resume, pause and destroy, and a fragment hidden before
 * its page pauses reports its session once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLifecycleTest {

    /**
     * Static so the binder, which the test never constructs, can record into it.
     */
    static final List<String> events = new ArrayList<>();

    /**
     * The hooks are left empty, so the page runs nothing beyond its base lifecycle.
     */
    public static class Page extends BaseActivity {
        @Override
        public void initContent() {
        }

        @Override
        public void initViews() {
        }

        @Override
        public void initData() {
        }
    }

    /** Found by name, as the binder that the build generates for a page. */
    public static class Page$$PresenterBinder implements PresenterBinder {
        /**
         * bind and dispatchEvent do nothing; only the three lifecycle calls record an event.
         */
        public void bind(Object activity) {
        }

        public void onResume() {
            events.add("resume");
        }

        public void onPause() {
            events.add("pause");
        }

        public void onDestroy() {
            events.add("destroy");
        }

        public void dispatchEvent(LifeCycleEvent event) {
        }
    }

    public static class Tab extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }
    }

    @Before
    public void setUp() {
        events.clear();
        AppContext.init(RuntimeEnvironment.getApplication());
        // Phone state and storage are granted up front, so the pages started below already have
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void boundComponentsHearThePagesOwnLifecycle() {
        ActivityController<Page> page = Robolectric.buildActivity(Page.class).setup();
        // setup() runs create, start and resume, so by the time it returns exactly one resume has
        // been recorded.
        assertEquals("[resume]", events.toString());
        // Stop records nothing, so the list gains only pause and destroy.
        page.pause().stop().destroy();
        assertEquals("[resume, pause, destroy]", events.toString());
    }

    @Test
    public void hiddenFragmentReportsItsSessionOnce() {
        ActivityController<Page> page = Robolectric.buildActivity(Page.class).setup();
        Tab tab = new Tab();
        page.get().getSupportFragmentManager().beginTransaction().add(R.id.layout_center, tab).commitNow();
        final List<String> stays = new ArrayList<>();
        // Replaces the fragment's session object with one that only records stay times, so each
        // report can be counted.
        tab.sessionData = new SessionDataObject() {
            @Override
            public void setSessionStayTime(String sessionStayTime) {
                stays.add(sessionStayTime);
            }
        };
        page.get().getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        page.pause();
        // Hiding and then pausing must together give a single stay time, not one for each.
        assertEquals(1, stays.size());
    }
}
