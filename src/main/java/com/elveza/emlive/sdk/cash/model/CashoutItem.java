/*
 * A mutable record of one cash-out entry. It holds its number and uid, the total and actual
 * amounts, send and arrival times, and a status description with a remark. Fields use snake_case
 * names, and the getters and setters mirror those names exactly.
 */
package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

public class CashoutItem {
  //提现编号
  private String cashno;

  /**
   * The uid is kept as a string, just like the cash-out number.
   */
  private String uid;
  /**
   * 1. 提现申请
   */
  //总金额
  private BigDecimal total_amount;
  //实际金额
  private BigDecimal actual_amount;
  /**
   * 2. 打款确认
   */
  //打款时间
  private String send_time;
  //到账时间
  private String account_time;
  /**
   * 3. 提现失败
   */
  //状态描述
  private String status_des;
  //备注
  private String remark;

  public String getCashno() {
    return cashno;
  }

  public void setCashno(String cashno) {
    this.cashno = cashno;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  /**
   * The amounts are BigDecimal, so decimal values stay exact. total_amount and actual_amount are
   * stored separately, and nothing here checks how they relate.
   */
  public BigDecimal getTotal_amount() {
    return total_amount;
  }

  public void setTotal_amount(BigDecimal total_amount) {
    this.total_amount = total_amount;
  }

  public BigDecimal getActual_amount() {
    return actual_amount;
  }

  public void setActual_amount(BigDecimal actual_amount) {
    this.actual_amount = actual_amount;
  }

  /**
   * Both times are plain strings; no date parsing or formatting happens in this class.
   */
  public String getSend_time() {
    return send_time;
  }

  public void setSend_time(String send_time) {
    this.send_time = send_time;
  }

  public String getAccount_time() {
    return account_time;
  }

  public void setAccount_time(String account_time) {
    this.account_time = account_time;
  }

  public String getStatus_des() {
    return status_des;
  }

  public void setStatus_des(String status_des) {
    this.status_des = status_des;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
