package com.elveza.home.bean;

/**
 * 加号配置数据对象
 * @see BaseIconConfigItem
 */

public class PlusPopWindowConfigItem extends BaseIconConfigItem {
}
