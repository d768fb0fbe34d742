package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * What a CommentEvent carries, under the poster's names: the content is the state's title (the post's id), the
 * name its subtitle, the record entity its record.
 */
public class CommentEventBean extends CommentState {

    public void setContent(String content) {
        setTitle(content);
    }

    public void setName(String name) {
        setSubtitle(name);
    }

    public void setRecordEntity(RecordEntity recordEntity) {
        setRecord(recordEntity);
    }
}
