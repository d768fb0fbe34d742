/*
 * Serializable container of two SceneEntity lists, one from "foreshowlist" and one from
 * "livelist". The getters return the stored lists, which are null until set, and nothing here
 * merges or filters them.
 */
package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SceneListEntity implements Serializable {
    @SerializedName("foreshowlist")
    private List<SceneEntity> foreShowList;
    @SerializedName("livelist")
    private List<SceneEntity> liveList;

    public List<SceneEntity> getForeShowList() {
        return foreShowList;
    }

    public void setForeShowList(List<SceneEntity> foreShowList) {
        this.foreShowList = foreShowList;
    }

    public List<SceneEntity> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<SceneEntity> liveList) {
        this.liveList = liveList;
    }
}
