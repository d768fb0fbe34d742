package com.elveza.emlive.sdk.gift;

/**
 * Progress and result of a gift resource download. State 0 carries the progress (0 to 100),
 * 1 success, 2 failure, 3 a downloaded preview.
 */
public class GiftDownloadEvent {
    private final int giftNo;
    private final int state;
    private final int progress;

    public GiftDownloadEvent(int giftNo, int progress) {
        this(giftNo, 0, progress);
    }

    public GiftDownloadEvent(int giftNo, int state, int progress) {
        this.giftNo = giftNo;
        this.state = state;
        this.progress = progress;
    }

    public int getGiftNo() {
        return giftNo;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
