package com.elveza.android.data;

/**
 * 带取值的枚举：按 toValue() 的值解析和写出
 */
public interface ValueEnum<V> {
    V toValue();
}
