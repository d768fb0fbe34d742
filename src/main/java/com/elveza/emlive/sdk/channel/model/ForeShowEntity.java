package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.user.model.User;
import java.io.Serializable;

/**
 * Pairs a ForeShowInfoEntity with its User; both must be Serializable for this object to
 * serialize.
 */
public class ForeShowEntity implements Serializable {
    private ForeShowInfoEntity foreShowInfo;
    private User userInfo;

    public ForeShowInfoEntity getForeShowInfo() {
        return foreShowInfo;
    }

    public User getUserInfo() {
        return userInfo;
    }
}
