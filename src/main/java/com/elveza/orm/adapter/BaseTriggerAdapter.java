/*
 * Holds plain public fields that describe a trigger: its name, entry class, timing, the table and
 * column it is declared on, the operation and a when expression. Subclasses fill
 * triggerStatementList through initTriggerStatementList.
 */
package com.elveza.orm.adapter;

import com.elveza.orm.TriggerEntry;
import com.elveza.orm.annotation.AnnotationConstant;

import java.util.List;

public abstract class BaseTriggerAdapter<T extends TriggerEntry> {
  public List<TriggerStatementInfo> triggerStatementList;

  public String name;

  public Class<T> entryClass;

  /**
   * When the trigger fires.
   */
  public AnnotationConstant.TriggerType triggerType;

  public String onTableName;

  public String ofColumnName;

  public AnnotationConstant.TriggerOperation triggerOperation;

  public String whenExpression;

  protected abstract void initTriggerStatementList();
}
