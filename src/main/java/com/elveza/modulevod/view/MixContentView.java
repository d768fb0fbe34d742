package com.elveza.modulevod.view;

import com.elveza.emlive.sdk.channel.model.MixContentEntity;

import java.util.List;

/**
 * View callbacks for mix content: the error state, a page of entries with its cursor and hasNext,
 * and the results of following and unfollowing an author.
 */
public interface MixContentView {
    void showMixContentError(String msg, boolean networkError);

    void showMixContentList(List<MixContentEntity> list, String cursor, boolean hasNext);

    void onFollowSuccess(String targetId, int sourceType);

    void onFollowFailed(String error, String targetId, int sourceType);

    void onUnfollowSuccess(String targetId, int sourceType);

    void onUnfollowFailed(String error, String targetId, int sourceType);
}
