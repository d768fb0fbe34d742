package com.elveza.emlive.sdk.stock;

import com.elveza.connect.BaseEvent2;

/**
 * 股票信息接口
 */

public class StockRequest extends BaseEvent2 {
}
