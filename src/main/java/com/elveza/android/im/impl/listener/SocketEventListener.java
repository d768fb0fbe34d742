/*
 * StateListener that also receives each decoded socket result as a DecodeResult.
 */
package com.elveza.android.im.impl.listener;

import com.elveza.android.im.core.bean.DecodeResult;
import com.elveza.android.im.core.api.StateListener;

public interface SocketEventListener extends StateListener {
    void onEvent(DecodeResult result);
}
