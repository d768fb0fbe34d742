package com.elveza.orm;

/**
 * A trigger definition; its adapter holds the statements.
 */
public abstract class TriggerEntry {
}
