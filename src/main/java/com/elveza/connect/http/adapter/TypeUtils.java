/*
 * Reflection helpers that extract the body type from a generic Call return type for
 * CacheCallFactory.
 */
package com.elveza.connect.http.adapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

final class TypeUtils {
    static final Type[] EMPTY_TYPES = new Type[0];

    /**
     * Replaces a wildcard with its first upper bound: for Call<? extends User>, index 0 gives
     * User, and for Call<?> it gives Object. An index outside the argument range throws
     * IllegalArgumentException.
     */
    static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        return paramType instanceof WildcardType ? ((WildcardType) paramType).getUpperBounds()[0] : paramType;
    }

    static Type getCallResponseType(Type returnType) {
        // A raw Call or CachedCall without a type argument is rejected here while Retrofit looks
        // up an adapter.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Call return type must be parameterized" + " as Call<Foo> or Call<? extends Foo>");
        }
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }
}
