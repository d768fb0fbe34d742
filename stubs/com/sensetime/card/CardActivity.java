// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): the scan screen
// shows the caller's overlay; with no camera engine no card is ever detected, so onCardDetected is called only by a test.
package com.sensetime.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public abstract class CardActivity extends Activity {

    private FrameLayout mRoot;
    private boolean mOverlayShown;
    private boolean mScanning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new FrameLayout(this);
        setContentView(mRoot);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mOverlayShown) {
            mOverlayShown = true;
            View overlay = createOverlayView();
            if (overlay != null) {
                mRoot.addView(overlay);
            }
        }
    }

    protected abstract View createOverlayView();

    /** Stops delivering detections until resumeScanning. */
    public void pauseScanning() {
        mScanning = false;
    }

    public void resumeScanning() {
        mScanning = true;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public abstract void onCardDetected(Card card, Bitmap image, Bitmap rectifiedImage, Bitmap otherImage);
}
