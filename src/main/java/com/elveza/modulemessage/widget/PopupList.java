/*
 * Binds a text menu to a view's long press. Each long press builds a new horizontal row of
 * TextViews, measures it, and shows it in a PopupWindow centered above the anchor. The last window
 * is held in mPopupWindow so a click can close it before the item's index goes to the listener.
 * init must be called before anything shows, since it stores the context, items, offset and
 * listener that the show step reads.
 */
package com.elveza.modulemessage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A row of text items shown above a view when it is long-pressed. A click on an item closes the
 * row and reports the item's index.
 */
public class PopupList {

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private Context mContext;
    private View mAnchorView;
    private List<String> mPopupItemList;
    private float mOffsetY;
    private OnPopupListClickListener mListener;
    /**
     * Replaced on each long press; hidePopupListWindow closes only the window stored last.
     */
    private PopupWindow mPopupWindow;

    /**
     * Binds the menu to anchorView's long press. offsetY lifts the row further above the view, in
     * pixels.
     */
    public void init(Context context, View anchorView, List<String> popupItemList, float offsetY,
                     OnPopupListClickListener listener) {
        mContext = context;
        mAnchorView = anchorView;
        mPopupItemList = popupItemList;
        mOffsetY = offsetY;
        mListener = listener;
        // Returning true consumes the long press, so no click is delivered after it.
        mAnchorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupListWindow();
                return true;
            }
        });
    }

    private void showPopupListWindow() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(Color.parseColor("#CC000000"));
        // 10 dp as pixels: at density 3.0 this is 30 px, and the cast truncates any fraction.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 10);
        for (int i = 0; i < mPopupItemList.size(); i++) {
            final int position = i;
            TextView itemView = new TextView(mContext);
            itemView.setText(mPopupItemList.get(i));
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupListWindow();
                    if (mListener != null) {
                        // contextPosition is always 0 from this class; position is the index in
                        // the list passed to init.
                        mListener.onPopupListClick(mAnchorView, 0, position);
                    }
                }
            });
            container.addView(itemView);
        }
        // Focusable with a background set and outside touches allowed, so a touch outside the row
        // closes it.
        mPopupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // The row is not attached yet, so it is measured here with UNSPECIFIED to get its natural
        // size before placing it.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        // Centers the row on the anchor: anchor left 100, anchor width 300, row width 200 gives x
        // = 100 + 50 = 150.
        int x = location[0] + (mAnchorView.getWidth() - container.getMeasuredWidth()) / 2;
        // Puts the row's bottom offsetY pixels above the anchor's top: top 500, row height 80,
        // offset 20 gives y = 400.
        int y = location[1] - container.getMeasuredHeight() - (int) mOffsetY;
        mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, x, y);
    }

    private void hidePopupListWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
