package com.vellebex.android.socialsdk.event;

/**
 * Outcome of a share, posted on the event bus: the result (0 done, 1 failed, 2 cancelled, 3 sent
 * to the platform, 4 closed), the platform type, the scene id of the share and, for a failure,
 * its error.
 */
public class ShareBusEvent {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_SENT = 3;

    private final int result;
    private final int platform;
    private final int sceneId;
    private final Exception error;

    public ShareBusEvent(int result, int platform) {
        this(result, platform, -1);
    }

    public ShareBusEvent(int result, int platform, int sceneId) {
        this(result, platform, sceneId, null);
    }

    public ShareBusEvent(int result, int platform, int sceneId, Exception error) {
        this.result = result;
        this.platform = platform;
        this.sceneId = sceneId;
        this.error = error;
    }

    /**
     * Why a failed share failed, or null.
     */
    public Exception getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public int getPlatform() {
        return platform;
    }

    public int getSceneId() {
        return sceneId;
    }
}
