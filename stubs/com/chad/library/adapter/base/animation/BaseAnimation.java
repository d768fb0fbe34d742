// Stand-in for the list adapter library's row animation: the animators played on a row as it shows.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
