package com.elveza.orm.query;

/**
 * A statement that takes a WHERE clause; T is the statement type the clause methods return.
 */
public interface Where<T> {
}
