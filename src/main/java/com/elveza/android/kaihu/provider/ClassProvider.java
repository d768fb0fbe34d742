package com.elveza.android.kaihu.provider;

/**
 * 提供一个class类型
 */
public interface ClassProvider {

    /**
     * @return 返回一个class类型
     */
    public Class getTargetClass();
}
