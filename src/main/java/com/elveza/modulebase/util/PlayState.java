/*
 * Annotation holding the four int playback states INIT to PAUSE (0 to 3); SOURCE retention drops
 * it from compiled classes.
 */
package com.elveza.modulebase.util;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface PlayState {
    int INIT = 0;
    int PLAYING = 1;
    int STOP = 2;
    int PAUSE = 3;
}
