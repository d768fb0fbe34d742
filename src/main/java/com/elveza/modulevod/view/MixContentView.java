package com.elveza.modulevod.view;

import com.elveza.emlive.sdk.channel.model.MixContentEntity;

import java.util.List;

/**
 * View callbacks for mix content: the flag state, a page of entries with its cursor and hasNext,
 * and the error and hide states.
 */
public interface MixContentView {
    void showMixContentFlag(String topicColumnId, boolean needSubscribe);

    void showMixContentList(List<MixContentEntity> list, String cursor, boolean hasNext);

    void showMixContentIntError(String errMsg, int errCode);

    void showMixContentStringError(String string, String errMsg, int errCode);

    void hideMixContentInt(String string, int errCode);

    void hideMixContentString(String string, String errMsg, int errCode);
}
