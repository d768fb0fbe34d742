// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a component that hosts a nested page.
package com.taobao.weex.ui.component;

import android.view.View;

public interface NestedContainer {
    void removeAllViews();

    void addView(View view);
}
