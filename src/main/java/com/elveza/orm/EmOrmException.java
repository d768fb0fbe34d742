/*
 * Unchecked error of the ORM package, thrown with or without a cause.
 */
package com.elveza.orm;

public class EmOrmException extends RuntimeException {

    public EmOrmException(String message) {
        super(message);
    }

    public EmOrmException(String message, Throwable cause) {
        super(message, cause);
    }
}
