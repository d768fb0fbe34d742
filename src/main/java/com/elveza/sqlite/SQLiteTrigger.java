/*
 * Holds one trigger's definition: its name, the table it fires on, the trigger type and operation,
 * a column name, the body statements and a WHEN condition. Everything except the condition is
 * fixed in the constructor. The condition can be set afterwards. No value is checked or turned
 * into SQL here.
 */
package com.elveza.sqlite;

import com.elveza.orm.annotation.AnnotationConstant;

import java.util.List;

public class SQLiteTrigger {

    private final String mName;
    private final String mOnTableName;
    private final AnnotationConstant.TriggerType mTriggerType;
    private final AnnotationConstant.TriggerOperation mTriggerOperation;
    private final String mOfColumnName;
    private final List<String> mBody;
    /**
     * This is the only mutable field. It stays null until setWhenExpression is called, so readers
     * get null when no condition was given.
     */
    private String mWhenExpression;

    public SQLiteTrigger(String name, String onTableName, AnnotationConstant.TriggerType triggerType,
                         AnnotationConstant.TriggerOperation triggerOperation, String ofColumnName, List<String> body) {
        mName = name;
        mOnTableName = onTableName;
        mTriggerType = triggerType;
        mTriggerOperation = triggerOperation;
        mOfColumnName = ofColumnName;
        // The body list is kept by reference, so later changes the caller makes to it show through
        // getBody.
        mBody = body;
    }

    public String getName() {
        return mName;
    }

    public String getOnTableName() {
        return mOnTableName;
    }

    public AnnotationConstant.TriggerType getTriggerType() {
        return mTriggerType;
    }

    public AnnotationConstant.TriggerOperation getTriggerOperation() {
        return mTriggerOperation;
    }

    public String getOfColumnName() {
        return mOfColumnName;
    }

    public List<String> getBody() {
        return mBody;
    }

    public String getWhenExpression() {
        return mWhenExpression;
    }

    public void setWhenExpression(String whenExpression) {
        mWhenExpression = whenExpression;
    }
}
