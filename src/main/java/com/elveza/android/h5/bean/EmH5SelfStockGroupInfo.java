package com.elveza.android.h5.bean;

import com.elveza.android.h5.model.BaseH5JsonInfo;

/**
 * 自选股分组，以字段名为键传给网页
 */
public class EmH5SelfStockGroupInfo extends BaseH5JsonInfo {
}
