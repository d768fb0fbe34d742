/*
 * An image view that keeps a checked flag, flips it on each click, and exposes it as the android
 * state_checked drawable state so state-list drawables can show it. setChecked is the only place
 * the flag changes: it refreshes the drawable state and calls the optional listener, but only when
 * the value actually changes. reset clears the flag without calling the listener.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * {@link ImageView}，扩展可以选择的样式
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {
	/**
	 * Added to the drawable state while checked, so onCreateDrawableState reserves exactly this
	 * many extra slots.
	 */
	private static final int[] checkedStateSet = new int[] {android.R.attr.state_checked};

	private boolean checked;
	private OnCheckedChangeListener checkedChangeListener;

	public CheckableImageView(Context context) {
		super(context);
		initView();
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Clickable so taps reach performClick, which toggles the state.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so the listener fires only on a real
		// change.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, this.checked);
			}
		}
	}

	@Override
	public boolean performClick() {
		// Toggles before super.performClick, so any click listener already sees the new state.
		toggle();
		return super.performClick();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		if (checked) {
			// Asks the base for checkedStateSet.length extra slots, then merges state_checked into
			// them.
			int[] drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.length);
			mergeDrawableStates(drawableState, checkedStateSet);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	/**
	 * 重置状态
	 */
	public void reset() {
		// The listener is detached during setChecked(false) and restored afterwards, so reset
		// never fires onCheckedChanged.
		OnCheckedChangeListener onCheckedChangeListener = checkedChangeListener;
		checkedChangeListener = null;
		setChecked(false);
		setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 对勾选状态改变进行监听的接口
	 */
	public interface OnCheckedChangeListener {
		/**
		 * checkbox选中状态改变
		 *
		 * @param view 当前发生选中状态改变的view
		 * @param isChecked 改变后的选中状态。 true：选中 false：未选中
		 */
		void onCheckedChanged(CheckableImageView view, boolean isChecked);
	}

}
