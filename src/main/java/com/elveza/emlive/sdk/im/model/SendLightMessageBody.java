/*
 * Request body for sending lights, which adds a light type and a light count to the fields of
 * ChannelIdBody.
 */
package com.elveza.emlive.sdk.im.model;

/**
 * Model of SendLightMessageBody.
 */
public class SendLightMessageBody extends ChannelIdBody {

    private int lightType;

    /**
     * The number of lights; like lightType, it is 0 if never set.
     */
    private int lightNum;

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public int getLightNum() {
        return lightNum;
    }

    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
    }
}
