/*
 * Feeds the list through each interceptor in order, each one receiving the previous result; if the
 * source or interceptor list is empty, the source is returned as is.
 */
package com.elveza.android.ad;

import com.elveza.android.util.CollectionUtils;

import java.util.List;

public class AdInterceptorChain {
    public static <T> List<T> applyInterceptors(List<AdInterceptor> interceptors, List<T> sourcePermissions) {
        List<T> remainderPermissions = sourcePermissions;

        if (!CollectionUtils.isEmpty(sourcePermissions) && !CollectionUtils.isEmpty(interceptors)) {

            for (AdInterceptor interceptor : interceptors) {
                remainderPermissions = interceptor.intercept(remainderPermissions);
            }
        }
        return remainderPermissions;
    }
}
