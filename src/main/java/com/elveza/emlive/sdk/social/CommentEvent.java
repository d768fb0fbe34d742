package com.elveza.emlive.sdk.social;

/**
 * A comment, like or record change to show (CommentEventPoster), under the poster's name for a SocialEvent: the
 * change and its code (101 like, 102 cancel like, 103-107, 112, 115).
 */
public class CommentEvent extends SocialEvent {

    public CommentEvent(CommentEventBean bean, int code) {
        super(bean, code);
    }
}
