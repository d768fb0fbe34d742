package com.elveza.android.lib.modules.route;

import android.content.Context;
import android.os.Bundle;

public interface RouteInterceptor {
    /**
     * Shared empty bundle passed to interceptors when callers give no extras.
     */
    Bundle EMPTY_EXTRAS = Bundle.EMPTY;

    /**
     * 处理跳转
     *
     * @param context Context
     * @param target  目标
     * @param extras  参数包
     * @return true代表处理了跳转，false代表没有处理跳转
     */
    boolean handle(Context context, String target, Bundle extras);
}
