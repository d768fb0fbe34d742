package com.elveza.android.lib.net.socket.parser;

/**
 * 解析数据块为各种Java数据类型
 */
public abstract class Parser<JavaType> {

}
