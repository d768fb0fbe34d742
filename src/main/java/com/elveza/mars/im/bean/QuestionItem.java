/*
 * Gson bean for one answer of a quiz question. Its keys match MessageEntity.EMLiveIM_QuestionItem,
 * and each field has a getter and a setter.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer of a question, with how many players chose it.
 */
public class QuestionItem implements Serializable
{
    @SerializedName("itemId_")
    private String itemId;

    @SerializedName("itemContent_")
    private String itemContent;

    /**
     * A long, matching the int64 field of the protobuf item.
     */
    @SerializedName("selectCount_")
    private long selectCount;

    public String getItemId()
    {
        return itemId;
    }

    public void setItemId(String itemId)
    {
        this.itemId = itemId;
    }

    public String getItemContent()
    {
        return itemContent;
    }

    public void setItemContent(String itemContent)
    {
        this.itemContent = itemContent;
    }

    public long getSelectCount()
    {
        return selectCount;
    }

    public void setSelectCount(long selectCount)
    {
        this.selectCount = selectCount;
    }
}
