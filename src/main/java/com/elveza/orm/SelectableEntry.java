package com.elveza.orm;

/**
 * A model that rows can be loaded into: a table entry or a view entry.
 */
public abstract class SelectableEntry {
}
