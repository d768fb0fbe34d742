/*
 * Carries the fields shared by every recognition result: the channel it came from, a result text,
 * the captured image bytes and a finished flag. Each field has a plain getter and setter with no
 * checks, and the image array is kept by reference rather than copied.
 */
package com.elveza.linkface.beans;

import com.elveza.linkface.util.LFConstants;

public class RecogBean  {
    private boolean finished;
    public LFConstants.RECOG_CHANNEL channel;
    public String resultText;
    private byte[] image;

    public RecogBean() {

    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public LFConstants.RECOG_CHANNEL getChannel() {
        return channel;
    }

    public void setChannel(LFConstants.RECOG_CHANNEL channel) {
        this.channel = channel;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
