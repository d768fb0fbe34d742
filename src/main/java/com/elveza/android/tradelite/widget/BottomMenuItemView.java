/*
 * One tab of a bottom menu, built from a TabInfo: an inflated layout with a title and an icon.
 * select and deselect switch the title colour and pass imageUrl2 or imageUrl1 through
 * resolveIconPath into the icon. They then set a bundled drawable into the same icon when the
 * title is one of four fixed strings, and record in selected which of the two ran last. The
 * constructor starts every item deselected and loads imageUrl2 once into a separate cache icon
 * view.
 */
package com.elveza.android.tradelite.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.tradelite.R;
import com.elveza.android.tradelite.Constants;
import com.elveza.android.tradelite.bean.TabInfo;
import com.elveza.android.util.ImageLoader;

public class BottomMenuItemView extends LinearLayout {
	public TabInfo item;
	private Context context;
	public RelativeLayout container;
	public TextView titleView;
	public ImageView icon;
	public ImageView cacheIcon;
	public boolean selected = false;


	public BottomMenuItemView(Context context, TabInfo item) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.trade_lite_home_bottommenu_item, this);
		this.item = item;
		this.context = context;

		container = (RelativeLayout) findViewById(R.id.trade_lite_home_bottommenu_item_rl);
		titleView = (TextView) findViewById(R.id.trade_lite_home_bottommenu_item_tv);
		cacheIcon = (ImageView) findViewById(R.id.trade_lite_home_bottommenu_item_iv_cache);
		icon = (ImageView) findViewById(R.id.trade_lite_home_bottommenu_item_iv);

		titleView.setText(item.title);

		// Deselected first, so a new item shows the normal colour and icon until select is called.
		deselect();
		loadCacheIcon();
	}

	private void loadCacheIcon() {
		ImageLoader.load(resolveIconPath(item.imageUrl2), cacheIcon);
	}

	public void select() {
		titleView.setTextColor(context.getResources().getColor(R.color.trade_lite_home_bottommenu_item_tv_selected));
		ImageLoader.load(resolveIconPath(item.imageUrl2), icon);
		setSelectedIcon();
		selected = true;
	}

	public void deselect() {
		titleView.setTextColor(context.getResources().getColor(R.color.trade_lite_home_bottommenu_item_tv_normal));
		ImageLoader.load(resolveIconPath(item.imageUrl1), icon);
		setNormalIcon();
		selected = false;
	}

	/**
	 * Clicks go to the inner container rather than this root view, so a listener set here fires
	 * for taps on that container.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		container.setOnClickListener(listener);
	}

	/**
	 * The greedy (.*) makes the match end at the last occurrence. The regex argument is used as a
	 * pattern, so its dots match any character. Example: replaceLast("x.png/y.png", ".png",
	 * "_s.png") gives "x.png/y_s.png".
	 */
	public String replaceLast(String text, String regex, String replacement) {
		return text.replaceFirst("(?s)(.*)" + regex, "$1" + replacement);
	}

	/**
	 * Inserts Constants.imageSuffix before a trailing .png, .jpg or .jpeg, so "a/b.png" becomes
	 * "a/b" + iconSuffix + ".png". Null or empty input gives "". Other endings and upper-case
	 * extensions are returned unchanged.
	 */
	public String resolveIconPath(String iconPath) {
		String result = iconPath;
		if (TextUtils.isEmpty(iconPath)) {
			result = "";
		} else {
			if (iconPath.endsWith(".png")) {
				result = replaceLast(iconPath, ".png", Constants.imageSuffix + ".png");
			} else if (iconPath.endsWith(".jpg")) {
				result = replaceLast(iconPath, ".jpg", Constants.imageSuffix + ".jpg");
			} else if (iconPath.endsWith(".jpeg")) {
				result = replaceLast(iconPath, ".jpeg", Constants.imageSuffix + ".jpeg");
			}
		}
		return result;
	}

	/**
	 * Matches the title against four fixed strings; any other title, or an empty one, adds nothing
	 * after the ImageLoader call.
	 */
	private void setNormalIcon() {
		if (!TextUtils.isEmpty(item.title)) {
			if (item.title.equals("首页")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_home);
			} else if (item.title.equals("资讯")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_news);
			} else if (item.title.equals("自选")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_choice);
			} else if (item.title.equals("行情")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_market);
			}
		}
	}

	/**
	 * Selected-state counterpart of setNormalIcon, using the click variants of the same four
	 * drawables.
	 */
	private void setSelectedIcon() {
		if (!TextUtils.isEmpty(item.title)) {
			if (item.title.equals("首页")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_home_click);
			} else if (item.title.equals("资讯")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_news_click);
			} else if (item.title.equals("自选")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_choice_click);
			} else if (item.title.equals("行情")) {
				icon.setImageResource(R.drawable.trade_lite_bottom_market_click);
			}
		}
	}


}
