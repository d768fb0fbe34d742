/*
 * Forwards alpha, scaleX, scaleY, translationX and translationY reads and writes to the wrapped
 * View. The paired getX/setX accessors follow the JavaBean naming that property animators use to
 * find accessors by property name. The target must be non-null, because every accessor calls it
 * directly and none checks for null.
 */
package com.elveza.modulelive.live.widget;

import android.view.View;

public class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target){
        this.mTarget = target;
    }

    public float getAlpha(){
        return mTarget.getAlpha();
    }

    public void setAlpha(float alpha){
        mTarget.setAlpha(alpha);
    }

    public float getScaleX(){
        return mTarget.getScaleX();
    }

    public void setScaleX(float scaleX){
        mTarget.setScaleX(scaleX);
    }

    public float getScaleY(){
        return mTarget.getScaleY();
    }

    public void setScaleY(float scaleY){
        mTarget.setScaleY(scaleY);
    }

    public float getTranslationX(){
        return mTarget.getTranslationX();
    }

    public void setTranslationX(float translationX){
        mTarget.setTranslationX(translationX);
    }

    public float getTranslationY(){
        return mTarget.getTranslationY();
    }

    public void setTranslationY(float translationY){
        mTarget.setTranslationY(translationY);
    }
}
