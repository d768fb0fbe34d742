/*
 * Result callback: data on success, a message on error.
 */
package com.elveza.android.tradelite.service;

public interface TradeLiteCallback<T> {

    void onSucess(T data);

    void onError(String message);
}
