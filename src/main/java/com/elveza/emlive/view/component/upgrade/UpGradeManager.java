/*
 * Builds a horizontally centred, wrap-content container inside the given layout and hands it to an
 * UpGradeView, which does all drawing and timing. show passes a level through to that view, and
 * onDestory passes teardown on so the view's pending hide and star loop stop.
 */
package com.elveza.emlive.view.component.upgrade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UpGradeManager {
    private Activity mParaActivity;
    private RelativeLayout mRelative;
    private RelativeLayout mParaRelativeLayout;
    private UpGradeView mUpGradeView;


    public UpGradeManager(Activity paraActivity, RelativeLayout paraRelativeLayout) {
        mParaActivity = paraActivity;
        mParaRelativeLayout = paraRelativeLayout;
             addView();
    }

    private void addView() {
        RelativeLayout.LayoutParams roomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelative = new RelativeLayout(mParaActivity);

        roomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParaRelativeLayout.addView(mRelative, roomParams);
        mUpGradeView = new UpGradeView(mParaActivity,mRelative);
        // INVISIBLE rather than GONE keeps the container in layout, so its height is already
        // measured when the first show uses it for the drop distance.
        mRelative.setVisibility(View.INVISIBLE);
    }
    public void show(int level){
        mUpGradeView.show(level);
    }
    public void onDestory(){
        mUpGradeView.onDestroy();
    }
}
