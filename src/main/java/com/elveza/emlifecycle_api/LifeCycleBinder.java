/*
 * Finds, by reflection, a generated class named after the bound object's class, creates it through
 * its public no-argument constructor, and forwards bind and later lifecycle calls to it. Call bind
 * first: until a binder exists, onResume, onPause, onDestroy and dispatchEvent do nothing. Any
 * lookup or creation failure is swallowed, and the elapsed time is logged in milliseconds.
 */
package com.elveza.emlifecycle_api;

import android.util.Log;

import java.lang.reflect.Constructor;

public class LifeCycleBinder {

    private PresenterBinder binder;

    public void bind(Object object) {
        long start = System.currentTimeMillis();
        Class clazz = object.getClass();
        // For an object of class a.b.Main, the name looked up is a.b.Main$$PresenterBinder.
        String binderName = clazz.getName() + "$$PresenterBinder";

        try {
            Class<PresenterBinder> binderClass = (Class<PresenterBinder>) Class.forName(binderName);
            Constructor constructor = binderClass.getConstructor();

            binder = (PresenterBinder) constructor.newInstance();

            binder.bind(object);
        } catch (Exception e) {
        }

        long bindTime = System.currentTimeMillis() - start;
        Log.d("LifeCycleBinder bind", bindTime + "ms");
    }

    public void onResume() {
        if(binder != null) {
            binder.onResume();
        }
    }

    public void onPause() {
        if(binder != null) {
            binder.onPause();
        }
    }

    public void onDestroy() {
        if(binder != null) {
            binder.onDestroy();
        }
    }

    public void dispatchEvent(LifeCycleEvent event) {
        if(binder != null) {
            binder.dispatchEvent(event);
        }
    }
}
