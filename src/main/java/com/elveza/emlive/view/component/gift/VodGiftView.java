/*
 * Gift show area for on-demand playback: it keeps the show area 280dp above the bottom and has no
 * send panel. reset clears only the shared base state and the show area.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.DensityUtil;

/**
 * @desc 用于点播页面的礼物展示控件
 */
public class VodGiftView extends BaseGiftView {

	private static final int MARGIN_BOTTOM = 280;

	public VodGiftView(Context context) {
		super(context);
	}

	public VodGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VodGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	void reset() {
		// Same clearing as in LiveGiftView.reset, without the send manager or the panel state.
		isTopEmpty = true;
		shouldStopAsyncTask = false;
		giftShowView.removeAllViews();
		hideGiftFrameAnimationArea();
		specialGiftView.setImageDrawable(null);
	}


	@Override
	protected void setShowViewLayout(RelativeLayout.LayoutParams layoutParams) {
		super.setShowViewLayout(layoutParams);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		// Bottom margin of 280dp, converted with dp2px.
		layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px((float) MARGIN_BOTTOM));
	}
}
