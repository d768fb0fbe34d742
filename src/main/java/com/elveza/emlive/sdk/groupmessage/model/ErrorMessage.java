package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Error that the server gives as JSON in a message: a title and its text.
 */
public class ErrorMessage {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
