/*
 * One tab of the sliding strip, holding a title TextView, an ImageView (imgUnRead) and a newsLine
 * view. Its setters forward text size and colour to the title and a background resource to the tab
 * itself.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabItemView extends LinearLayout {
	private TextView textView;
	private ImageView imgUnRead;
	private View newsLine;
	private int index;
	
	public int getIndex() {
		return index;
	}

	public ImageView getImgUnRead() {
		return imgUnRead;
	}

	public TextView getTextView() {
		return textView;
	}
	
	public View getNewsLine() {
		return newsLine;
	}

	public void setTabTextSize(int tabTextSize){
		// TextView.setTextSize(float) reads the value in sp units.
		this.textView.setTextSize(tabTextSize);
	}
	
	public void setTabTextColor(int tabTextColor){
		this.textView.setTextColor(tabTextColor);
	}
	
	public void setTabBackgroundResource(int tabBackgroundResource){
		setBackgroundResource(tabBackgroundResource);
	}

	protected SlidingTabItemView() {
		super(null);
	}
}
