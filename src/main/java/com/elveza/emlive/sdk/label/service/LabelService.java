/*
 * Declares two label requests, topic comments and keyword search, each returning an EMRequest.
 */
package com.elveza.emlive.sdk.label.service;

import com.elveza.connect.EMRequest;

/**
 * <br>标签服务接口定义
 */

public interface LabelService {
    EMRequest requestLabelSocials(int page, int len, int topicId);
    EMRequest requestLabelList(int page, int len, String keyWords);
}
