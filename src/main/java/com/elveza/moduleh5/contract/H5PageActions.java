/*
 * Operations a page controller exposes: starting location and reporting it unavailable, share
 * callback name and scene id, register and unregister, and teardown.
 */
package com.elveza.moduleh5.contract;

import com.elveza.moduleh5.view.H5View;

/**
 * 功能描述：H5 页面行为
 */
public interface H5PageActions {

    void startLocation(H5View view, String provider);

    String getShareCallbackName();

    void destroy();

    void register();

    void unregister();

    void notifyLocationUnavailable();

    void setShareSceneId(int sceneId);
}
