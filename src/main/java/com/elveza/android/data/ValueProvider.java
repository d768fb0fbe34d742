package com.elveza.android.data;

/**
 * 带取值的枚举（协议字段）：按 toValue() 的值读写
 */
public interface ValueProvider<V> extends ValueEnum<V> {
    V toValue();
}
