// Stand-in for the over-scroll bounce library (not served): told when the over-scroll state changes
// (0 idle, 1 dragged past the start, 2 dragged past the end, 3 bouncing back).
package me.everything.android.ui.overscroll;

public interface IOverScrollStateListener {
    void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState);
}
