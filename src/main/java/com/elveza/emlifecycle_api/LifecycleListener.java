package com.elveza.emlifecycle_api;

/**
 * A part of a page that follows the page's lifecycle; the page's PresenterBinder calls these as
 * the page resumes, pauses and is destroyed.
 */
public interface LifecycleListener {
    void onBaseResume();

    void onBasePause();

    void onBaseDestroy();
}
