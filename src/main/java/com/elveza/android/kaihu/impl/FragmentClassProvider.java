/*
 * Implements ClassProvider by always returning JsBridge.class as its target class.
 */
package com.elveza.android.kaihu.impl;

import com.elveza.android.kaihu.provider.ClassProvider;
import com.elveza.android.kaihu.web.JsBridge;

public class FragmentClassProvider implements ClassProvider {

    @Override
    public Class getTargetClass() {
        return JsBridge.class;
    }
}
