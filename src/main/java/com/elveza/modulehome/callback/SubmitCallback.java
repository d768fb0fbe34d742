package com.elveza.modulehome.callback;

/**
 * onSubmit carries both a string recStr and an int recType; onReset takes no arguments.
 */
public interface SubmitCallback {

    void onSubmit(String code, String name, String recStr, int recType, String traceInfo);

    void onReset();
}
