/*
 * Singleton CompletionListener whose onComplete posts an AppEvent with code 1 on EventBus's
 * default bus.
 */
package com.elveza.android.berlin.provider;

import com.elveza.callback.CompletionListener;
import com.elveza.event.AppEvent;

public class CompletionListenerImpl implements CompletionListener {

    private static volatile CompletionListenerImpl instance;

    /**
     * Double-checked locking on a volatile field creates at most one instance even with concurrent
     * first calls.
     */
    public static CompletionListenerImpl getInstance(){
        if(instance == null) {
            synchronized (CompletionListenerImpl.class){
                if(instance == null) {
                    instance = new CompletionListenerImpl();
                }
            }
        }
        return instance;
    }

    private CompletionListenerImpl(){

    }

    @Override
    public void onComplete() {
        de.greenrobot.event.EventBus.getDefault().post(new AppEvent(1));
    }

}
