package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Result of a social request (SocialApiImpl; SocialService subscribers get it too: its type is the request's), or a
 * change of a post (a CommentState with its code: 101 like, 105 comment, 107, 110/111 publish, 113, 114...). The
 * change's code is read as the event's type too (getType, getEventType), apart from the requests' types that share
 * its numbers; a request's result has an empty state.
 */
public class SocialEvent extends SocialService {

    private CommentState state = new CommentState();

    public SocialEvent() {
    }

    public SocialEvent(CommentState state, int code) {
        this.state = state;
        this.code = code;
    }

    public CommentState getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public int getEventType() {
        return code;
    }

    /**
     * The post that the change is about: its record, or, for a change that names the post only by its id (the
     * state's title, as a like does), a post of that id.
     */
    public RecordEntity getData() {
        if (state != null && state.getRecord() == null && state.getTitle() != null && state.getTitle().matches("\\d+")) {
            RecordEntity post = new RecordEntity();
            post.setId(Integer.parseInt(state.getTitle()));
            return post;
        }
        return state != null ? state.getRecord() : null;
    }
}
