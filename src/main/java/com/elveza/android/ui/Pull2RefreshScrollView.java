/*
 * Scroll view with a pull-down refresh header, hidden above its content by a negative top padding
 * equal to the header's height. onFinishInflate inserts and measures the header. Touch moves made
 * while scrolled to the top drive pullState through idle, pulling, ready-to-release and
 * refreshing; a release in the ready state calls the refresh listener. Pulling stays off until
 * setOnRefreshListener runs, and that call must come after inflation because initHeadView resets
 * pullEnabled to false. Scroll changes and pull positions are also forwarded to optional
 * listeners.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;

/**
 * 已废弃
 */
@Deprecated
public class Pull2RefreshScrollView extends NestedScrollView {
	
	private int headHeight; // 头部高度

	private LinearLayout headView; // 容器
	private ImageView arrowView;
	private ProgressBar progressBar;
	private TextView tipsView;
	private TextView lastUpdatedView;
	
	private int pullState; // 当前状态 0-松开刷新?1-下拉刷新?2-正在刷新?3-默认可拖动
	protected boolean pullEnabled; // 是否开启下拉刷新效果
	/**
	 * Set during a move handled in state 0 or 1, then cleared before onTouchEvent returns true for
	 * that event, which skips the scroll view's own scrolling.
	 */
	private boolean pulling;
	
	private boolean touchStarted;
	private int touchStartY;
	/**
	 * Set on crossing into state 0, so a fall back to state 1 plays the arrow's flip-down
	 * animation once; cleared on release.
	 */
	private boolean refreshPending;
	
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private com.elveza.android.listener.OnRefreshListener refreshListener;

	private void initHeadView() {

		this.headView = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.item_refresh_head, null);
		// The header goes at index 0 of the first child when there is one, so it sits above the
		// content inside the scrolled layout; otherwise it becomes a direct child.
		if(getChildCount() >= 1){
			((ViewGroup)getChildAt(0)).addView(this.headView, 0);
		} else {
			this.addView(this.headView);
		}

		arrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsView = (TextView)headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView)headView.findViewById(R.id.head_lastUpdatedTextView);

		int flipDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		flipUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(flipDuration);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(flipDuration);
		flipDownAnimation.setFillAfter(true);

		// Measured before any layout pass so that headHeight is known when the negative padding is
		// applied.
		measureView(this.headView);
		headHeight = this.headView.getMeasuredHeight();
		this.headView.setPadding(0, -1 * this.headHeight, 0, 0);

		pullState = 3;
		pullEnabled = false;
		pulling = false;
	}

	/**
	 * Height is exact when the header's layout params give a positive height; otherwise it is
	 * unspecified, so the header reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initHeadView();
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollListener != null) {
			scrollListener.onScroll(x, y, oldX, oldY);
		}
	}
	
	public interface ScrollListener {
	    public void onScroll(int x, int y, int oldX, int oldY);
	}
	
	
	public void setOnScrollChangedListener(ScrollListener listener) {
	    scrollListener = listener;
	}

	public interface PullListener {
		public void onPull(int fromY, int toY);
	}

	public void setOnPullChangedListener(PullListener listener) {
		pullListener = listener;
	}

	ScrollListener scrollListener;
	PullListener pullListener;

	public int getHeadContentHeight() {
		return headHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		
		if (!pullEnabled) {
			result = false;
		} else {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull only starts from scroll position 0. If the finger went down while the
				// content was scrolled, the first move at the top becomes the start point.
				if (getScrollY() == 0 && !touchStarted) {
					touchStarted = true;
					touchStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				
				int currentY = (int)event.getY();
				if (!touchStarted && getScrollY()==0) {
					touchStarted = true;
					touchStartY = currentY;
				}
				
				int y = (int) event.getY();
				// The listener gets raw finger positions, not the halved offset, and only while at
				// the top and not idle.
				if (pullListener!=null && getScrollY()==0 && pullState != 3) {
					pullListener.onPull(this.touchStartY, y);
				}
				
				if (pullState != 2 && touchStarted) {
					
					if (pullState == 0) {
						pulling = true;
						// The header follows half the finger distance. With headHeight 60, a 100
						// px drag gives 50, below 60, so state 1; 130 px gives 65, so state 0.
						// Dragging back to or above the start returns to state 3.
						if (((y - touchStartY) / 2 < headHeight)
								&& (y - touchStartY) > 0) {
							pullState = 1;
							updateHeadView();
						} else if (y - touchStartY <= 0) {
							pullState = 3;
							updateHeadView();
						}
					}
					if (pullState == 1) {
						pulling = true;
						if ((y - touchStartY) / 2 >= headHeight) {
							pullState = 0;
							refreshPending = true;
							updateHeadView();
						} else if (y - touchStartY <= 0) {
							pullState = 3;
							updateHeadView();
						}
					}
					if (pullState == 3) {
						if (y - touchStartY > 0) {
							pullState = 1;
							updateHeadView();
						}
					}

					// Top padding is drag/2 - headHeight in both states. With headHeight 60 and a
					// 100 px drag that is -10, leaving 50 px of header visible.
					if (pullState == 1) {
						headView.setPadding(0, (-1 * headHeight)
								+ ((y - touchStartY) / 2), 0, 0);
					}
					if (pullState == 0) {
						headView.setPadding(0, (y - touchStartY) / 2
								- headHeight, 0, 0);
					}

					if (pulling) {
						pulling = false;
						return true;
					}
				}
				
				break;
			case MotionEvent.ACTION_UP:
				// A release below the threshold hides the header again. A release past it shows
				// the whole header and fires the refresh. While refreshing, a release changes
				// nothing.
				if (pullState != 2) {
					if (pullState == 3) {
						// 什么都不做
					}
					if (pullState == 1) {
						pullState = 3;
						updateHeadView();
					}
					if (pullState == 0) {
						pullState = 2;
						updateHeadView();
						fireRefresh();
					}
				}
				touchStarted = false;
				refreshPending = false;
				break;
			}
			
			// Every event not returned early above, including down and up, reaches
			// NestedScrollView, so normal scrolling keeps working.
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * State 0 flips the arrow up; 1 flips it back only after 0; 2 reveals the whole header with
	 * the progress bar; 3 hides the header and resets the arrow.
	 */
	private void updateHeadView() {
		switch (pullState) {
		case 0:
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnimation);
			tipsView.setText("松开刷新");
			break;
		case 1:
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			if (refreshPending) {
				refreshPending = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(flipDownAnimation);
				tipsView.setText("下拉刷新");
			} else {
				tipsView.setText("下拉刷新");
			}
			break;
		case 2:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsView.setText("正在刷新...");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		case 3:
			headView.setPadding(0, -1 * headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.arrow_down);
			tipsView.setText("下拉刷新");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(
			com.elveza.android.listener.OnRefreshListener listener) {
		refreshListener = listener;
		pullEnabled = true;
	}
	
	private void fireRefresh() {
		if (refreshListener!=null) {
			refreshListener.onRefresh();
		}
	}

	protected Pull2RefreshScrollView(Context context) {
		super(context);
	}
	
}
