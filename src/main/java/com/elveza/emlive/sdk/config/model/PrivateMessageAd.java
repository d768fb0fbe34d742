package com.elveza.emlive.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Private message ad of the GetConfig reply (pm_ad); cached under "pm_ad" and shown above the message input.
 */
public class PrivateMessageAd implements Serializable {
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("h5_weex_url")
    private String h5WeexUrl;
    @SerializedName("and_link_url")
    private String andLinkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getH5WeexUrl() {
        return h5WeexUrl;
    }

    public String getAndLinkUrl() {
        return andLinkUrl;
    }
}
