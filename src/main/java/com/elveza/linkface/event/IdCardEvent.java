/*
 * Carries one card recognition result: a card, image bytes, channel, source text and scan type,
 * all fixed by the constructor. The consumed and success flags are set afterwards. CardRecognizer
 * receives it through EventBus. Since success defaults to false, an event is treated as a failure
 * unless setSuccess(true) is called before posting.
 */
package com.elveza.linkface.event;

import com.elveza.linkface.util.LFConstants;
import com.sensetime.card.Card;

import java.util.Arrays;

public class IdCardEvent {

    private Card card;
    private byte[] image;
    private LFConstants.RECOG_CHANNEL channel;
    private boolean consumed;

    private String source;

    private LFConstants.RECOG_TYPE type;

    private boolean success;

    public IdCardEvent() {
    }

    public IdCardEvent(Card card, byte[] image, LFConstants.RECOG_CHANNEL channel,
                       String source, LFConstants.RECOG_TYPE type) {
        this.card = card;
        this.image = image;
        this.channel = channel;
        this.source = source;
        this.type = type;
    }

    public Card getCard() {
        return card;
    }

    public byte[] getImage() {
        return image;
    }

    public LFConstants.RECOG_CHANNEL getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "LFIdCardEvent{" +
                "idCard=" + card +
                ", image=" + Arrays.toString(image) +
                ", channel=" + channel +
                '}';
    }

    /**
     * CardRecognizer reads this as the front-side flag when an ID scan event carries no card.
     */
    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }


    public String getSource() {
        return source;
    }

    public LFConstants.RECOG_TYPE getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
