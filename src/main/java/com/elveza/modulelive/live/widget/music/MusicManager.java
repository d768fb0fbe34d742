/*
 * Places a music play panel and a KTV effects panel inside a caller-supplied RelativeLayout and
 * adds or removes them as callbacks arrive from those panels. show() adds the play view unless the
 * view has reported through onAttached/onDetached that it is already attached, then loads the
 * song; onEffects toggles the effects panel, and onMusicStop removes both panels. The touch
 * helpers hit-test each panel's on-screen bounds. The drag helpers move both panels horizontally
 * but only the play view vertically, clamped to the screen, with a first-move threshold that
 * clearTouchFlag resets between gestures.
 */
package com.elveza.modulelive.live.widget.music;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.modulelive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV 管理类
 */
public final class MusicManager implements KtvEffectsView.MusicEffectiveDismissListener, MusicPlayView.OnMusicListener, MusicPlayView.VisibilityListener {
    /**
     * Minimum size, 5dp converted to pixels, that the first vertical drag step of a gesture must
     * reach before any vertical movement is applied.
     */
    private static final int MIN_MOVE_OFFSET = DensityUtil.dp2px(5.0F);

    private RelativeLayout mParentView;

    private KtvEffectsView mEffectsView;
    private RelativeLayout.LayoutParams mEffectsLp;

    private MusicPlayView mPlayView;
    private RelativeLayout.LayoutParams mPlayLp;


    /**
     * Changed only by the play view's onAttached/onDetached callbacks, so show() depends on the
     * view reporting its own attachment.
     */
    private boolean mIsPlayViewAttached = false;
    private boolean mIsEffectsAttached = false;

    /**
     * Stays true until one vertical step passes MIN_MOVE_OFFSET; clearTouchFlag sets it back for
     * the next gesture.
     */
    private boolean mIsFirstMoveY = true;

    public MusicManager(@NonNull RelativeLayout parentView, @NonNull LivePlayer player) {
        Resources resources = parentView.getResources();
        mParentView = parentView;
        mPlayView = new MusicPlayView(parentView.getContext(), player, this, this);
        mPlayView.setId(R.id.music_play);
        // Full parent width with a fixed height and a top margin; with no alignment rule the play
        // view sits at the top of the parent.
        mPlayLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.music_play_view_height));
        mPlayLp.setMargins(resources.getDimensionPixelSize(R.dimen.music_play_view_margin_lr), resources.getDimensionPixelSize(R.dimen.music_play_view_margin_top),
                resources.getDimensionPixelSize(R.dimen.music_play_view_margin_lr), 0);

        mEffectsView = new KtvEffectsView(parentView.getContext(), player, this);
        mEffectsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.music_effects_view_height));
        // Pins the effects panel to the bottom of the parent.
        mEffectsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }


    /**
     * Only the play view is closed here; neither panel is removed from the parent.
     */
    public void close() {
        if (mPlayView != null) {
            mPlayView.close();
        }
    }

    @Override
    public void onMusicStop() {
        // mIsPlayViewAttached is not cleared here; it changes when the play view reports
        // onDetached.
        if (mIsEffectsAttached) {
            mParentView.removeView(mEffectsView);
            mIsEffectsAttached = false;
        }
        mParentView.removeView(mPlayView);
    }

    @Override
    public void onEffects() {
        // Each call flips the panel between attached and removed, and the flag tracks that state.
        if (mIsEffectsAttached) {
            mParentView.removeView(mEffectsView);
        } else {
            mParentView.addView(mEffectsView, mEffectsLp);
        }
        mIsEffectsAttached = !mIsEffectsAttached;
    }


    public void show(@NonNull SongInfo info) {
        LogUtil.d("em_music show");
        // Prevents a second addView, which Android rejects with IllegalStateException when the
        // child already has a parent.
        if (!mIsPlayViewAttached) {
            mParentView.addView(mPlayView, mPlayLp);
        }
        mPlayView.load(info);
    }


    /**
     * True when the event falls inside either panel.
     */
    public boolean isMusicViewFocus(MotionEvent motionEvent) {
        return isViewFocus(motionEvent, mPlayView) || isViewFocus(motionEvent, mEffectsView);
    }

    public boolean isEffectsViewFocus(MotionEvent motionEvent) {
        return isViewFocus(motionEvent, mEffectsView);
    }

    public boolean isMusicPlayFocus(MotionEvent motionEvent) {
        return isViewFocus(motionEvent, mPlayView);
    }

    public void updateViewPositionX(float offset) {
        mPlayView.setX(mPlayView.getX() + offset);
        mEffectsView.setX(mEffectsView.getX() + offset);
    }

    /**
     * Only the play view moves vertically; the offset actually applied after clamping and
     * thresholding is returned so the caller can track it.
     */
    public float updateViewPositionY(float offset) {
        float effectiveOffset = getEffectiveOffset(offset);
        mPlayView.setY(mPlayView.getY() + effectiveOffset);
        return effectiveOffset;
    }

    public void clearTouchFlag() {
        mIsFirstMoveY = true;
    }

    private float getEffectiveOffset(float offset) {
        // Bottom limit in screen pixels. For example, with a 1920 screen, a 200 view and a 60
        // status bar, maxY is 1660; at y 1600 an offset of 100 is cut to 60.
        float maxY = ScreenUtils.getScreenHeight() - mPlayView.getHeight() - StatusBarUtil.getStatusBarHeight();
        if (mPlayView.getY() + offset > maxY) {
            offset = maxY - mPlayView.getY();
        } else if (mPlayView.getY() + offset < 0) {
            offset = 0 - mPlayView.getY();
        }

        // Clamping happens first, so a step shortened near an edge can also fall under the
        // threshold and become 0. After one step passes, later small steps apply until
        // clearTouchFlag.
        if (mIsFirstMoveY && Math.abs(offset) < MIN_MOVE_OFFSET) {
            offset = 0;
        } else {
            mIsFirstMoveY = false;
        }

        return offset;
    }

    /**
     * Both animators share the same translationX range; the caller is responsible for starting
     * them.
     */
    public List<Animator> getClearAnimator(float start, float end) {
        List<Animator> animatorList = new ArrayList<>(2);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mPlayView, "translationX", start, end);
        animatorList.add(animator1);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mEffectsView, "translationX", start, end);
        animatorList.add(animator2);

        return animatorList;
    }


    /**
     * A panel that is not in a parent never matches. Otherwise the event's X/Y are compared with
     * the view's on-screen rectangle, with edges excluded.
     */
    private boolean isViewFocus(MotionEvent motionEvent, View playView) {
        if (playView.getParent() == null) {
            return false;
        }
        int[] location = new int[]{0, 0};
        playView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + playView.getHeight();
        int right = left + playView.getWidth();

        return (motionEvent.getX() > left && motionEvent.getX() < right
                && motionEvent.getY() > top && motionEvent.getY() < bottom);
    }

    @Override
    public void onAttached() {
        mIsPlayViewAttached = true;
    }

    @Override
    public void onDetached() {
        mIsPlayViewAttached = false;
    }

    /**
     * Requires the panel to be attached and also set to VISIBLE.
     */
    public boolean isEffectsVisible() {
        return mIsEffectsAttached && mEffectsView.getVisibility() == View.VISIBLE;
    }

    /**
     * Also reached through onDismiss when the effects panel dismisses itself.
     */
    public void hideEffectsView() {
        mParentView.removeView(mEffectsView);
        mIsEffectsAttached = false;
    }

    @Override
    public void onDismiss() {
        hideEffectsView();
    }
}
