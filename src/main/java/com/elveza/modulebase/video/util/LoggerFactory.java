/*
 * Forwards to the video-on-demand service found through ServiceLocator: isPlayable asks whether a
 * fragment is the service's video fragment, and resumeVideo and stopVideo show or hide it.
 */
package com.elveza.modulebase.video.util;

import android.support.v4.app.Fragment;

import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.router.ServiceLocator;

/**
 * Starts and stops the video module's home tab.
 */
public class LoggerFactory {

    public static boolean isPlayable(Fragment fragment) {
        return ServiceLocator.getInstance().getVodService().isVodFragment(fragment);
    }

    public static void resumeVideo(BaseFragment fragment) {
        ServiceLocator.getInstance().getVodService().showVodFragment(fragment);
    }

    public static void stopVideo(BaseFragment fragment) {
        ServiceLocator.getInstance().getVodService().hideVodFragment(fragment);
    }
}
