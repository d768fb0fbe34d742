/*
 * Filter step that takes a list of ads and returns what remains.
 */
package com.elveza.android.ad;

import java.util.List;

public interface AdInterceptor<T> {
     List<T> intercept(List<T> permissions);
}
