/*
 * A link movement method that offers each touch first to a LinkTouchDecorHelper and, when the
 * helper does not consume it, falls back to plain Touch scrolling instead of LinkMovementMethod's
 * own link handling.
 */
package com.elveza.modulebase.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SocialTouchMovementMethod extends LinkMovementMethod {

	private LinkTouchDecorHelper mHelper;

	public SocialTouchMovementMethod(LinkTouchDecorHelper decorHelper){
		mHelper = decorHelper;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		return mHelper.onTouchEvent(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
	}

}
