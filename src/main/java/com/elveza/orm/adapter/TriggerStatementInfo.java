/*
 * Pairs one SQL statement string with an integer order value, in a mutable holder filled through
 * the two-argument constructor or the setters.
 */
package com.elveza.orm.adapter;

public class TriggerStatementInfo {

    private String statement;

    private int statementOrder;

    /**
     * Leaves statement null and statementOrder zero until the setters assign them.
     */
    public TriggerStatementInfo() {

    }

    public TriggerStatementInfo(String statement, int statementOrder) {
        this.statement = statement;
        this.statementOrder = statementOrder;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public int getStatementOrder() {
        return statementOrder;
    }

    public void setStatementOrder(int statementOrder) {
        this.statementOrder = statementOrder;
    }
}
