package com.elveza.android.im.impl.holder;

/**
 * 空标记类
 */
public class PlaceholderA {
}
