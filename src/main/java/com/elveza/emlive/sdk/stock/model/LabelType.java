/*
 * Wraps one list item that is either a label or a stock, with an int tag that says which.
 */
package com.elveza.emlive.sdk.stock.model;

import com.elveza.emlive.sdk.label.model.LabelEntity;

/**
 * 标签类型，目前分为两种，标签（LabelEntity）和股票（ChannelStock）两种
 */
public class LabelType {
    public static final int TYPE_LABLE = 0;
    public static final int TYPE_STOCK = 1;

    private LabelEntity labelEntity;
    private ChannelStock channelStock;
    /**
     * Expected to be TYPE_LABLE or TYPE_STOCK; it is stored as given and not checked against which
     * of the two objects is non-null.
     */
    private int type;

    public LabelType(LabelEntity labelEntity, ChannelStock channelStock, int type) {
        this.labelEntity = labelEntity;
        this.channelStock = channelStock;
        this.type = type;
    }

    public LabelEntity getLabelEntity() {
        return labelEntity;
    }

    public void setLabelEntity(LabelEntity labelEntity) {
        this.labelEntity = labelEntity;
    }

    public ChannelStock getChannelStock() {
        return channelStock;
    }

    public void setChannelStock(ChannelStock channelStock) {
        this.channelStock = channelStock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
