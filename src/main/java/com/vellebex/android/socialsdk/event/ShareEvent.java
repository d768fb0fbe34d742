package com.vellebex.android.socialsdk.event;

/**
 * A share inside the app (to a friend or group): same result codes as ShareBusEvent.
 */
public class ShareEvent extends ShareBusEvent {

    public ShareEvent(int result, int platform, int sceneId) {
        super(result, platform, sceneId);
    }
}
