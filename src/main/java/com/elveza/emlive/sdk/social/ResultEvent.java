package com.elveza.emlive.sdk.social;

/**
 * A social change of the older app layer, with its code (101-113) as type.
 */
public class ResultEvent {

    private SocialPublishRequest request;

    private int type;

    public ResultEvent(SocialPublishRequest request, int type) {
        this.request = request;
        this.type = type;
    }

    public SocialPublishRequest getRequest() {
        return request;
    }

    public SocialPublishRequest getData() {
        return request;
    }

    public int getType() {
        return type;
    }
}
