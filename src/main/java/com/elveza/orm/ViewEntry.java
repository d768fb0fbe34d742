package com.elveza.orm;

/**
 * A model of a view: it is only read, never saved.
 */
public abstract class ViewEntry extends SelectableEntry {
}
