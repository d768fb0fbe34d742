package com.elveza.android.h5.bean;

import com.elveza.android.h5.model.BaseH5JsonInfo;

/**
 * 自选股数据，以字段名为键传给网页
 */
public class EmH5SelfStockInfo extends BaseH5JsonInfo {
}
