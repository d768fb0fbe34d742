/*
 * Groups the four home-page operation slots (upper left, upper right, lower left, lower right),
 * each a FourOperationData that Gson parses from its own four_* key. A slot missing from the JSON
 * stays null, so callers must check each getter's result before reading from it.
 */
package com.elveza.emlive.sdk.operation.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页4个运营位
 */
public class HomeFourOperation {

    /**
     * 左上角运营位
     */
    @SerializedName("four_up_left_op")
    private FourOperationData upLeftOperation;

    /**
     * 右上角运营位
     */
    @SerializedName("four_up_right_op")
    private FourOperationData upRightOperation;

    /**
     * 左下角运营位
     */
    @SerializedName("four_low_left_op")
    private FourOperationData lowLeftOperation;

    /**
     * 右下角运营位
     */
    @SerializedName("four_low_right_op")
    private FourOperationData lowRightOperation;

    public FourOperationData getUpLeftOperation() {
        return upLeftOperation;
    }

    public void setUpLeftOperation(FourOperationData upLeftOperation) {
        this.upLeftOperation = upLeftOperation;
    }

    /**
     * The accessors are not declared in slot order; each one returns or replaces only the slot it
     * names.
     */
    public FourOperationData getLowRightOperation() {
        return lowRightOperation;
    }

    public void setLowRightOperation(FourOperationData lowRightOperation) {
        this.lowRightOperation = lowRightOperation;
    }

    public FourOperationData getLowLeftOperation() {
        return lowLeftOperation;
    }

    public void setLowLeftOperation(FourOperationData lowLeftOperation) {
        this.lowLeftOperation = lowLeftOperation;
    }

    public FourOperationData getUpRightOperation() {
        return upRightOperation;
    }

    public void setUpRightOperation(FourOperationData upRightOperation) {
        this.upRightOperation = upRightOperation;
    }
}
