/*
 * Plain ViewPager subclass that adds only the two standard constructors. ConcernRecommendView
 * finds it by ID and casts to this type.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ConcernRecommendViewPager extends ViewPager {

    public ConcernRecommendViewPager(Context context) {
        super(context);
    }

    public ConcernRecommendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
