/*
 * Supplies a two-page pager. Page 0 is a centered placeholder text view and page 1 is a
 * LiveMessageLayout whose RecyclerView uses commentAdapter. Pages are built fresh in
 * instantiateItem and returned as their own keys, which isViewFromObject matches by identity.
 */
package com.elveza.modulemillion.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.modulemillion.R;

public class DanmuViewPagerAdapter extends PagerAdapter {
    /**
     * Points to the most recently created message page; each new instance of page 1 replaces it.
     */
    protected LiveMessageLayout messageLayout;
    private CommentAdapter commentAdapter;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        if (position == 0) {
            itemView = createEditView(container.getContext());
        } else {
            itemView = createMessageView(container.getContext());
        }
        // The view id is set to its position, 0 or 1.
        itemView.setId(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the container child at index position, so it relies on the child order matching
        // the page positions.
        container.removeView(container.getChildAt(position));
    }

    /**
     * 创建聊天信息窗口
     */
    private ViewGroup createMessageView(Context context) {
        messageLayout = new LiveMessageLayout(context);
        messageLayout.getRecyclerView().setAdapter(commentAdapter);
        return messageLayout;
    }

    /**
     * 创建编辑窗口
     */
    private View createEditView(Context context) {
        LinearLayout mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        TextView view = new TextView(context);
        view.setText("编辑");
        view.setBackgroundResource(R.color.home_blue);
        mContainer.addView(view);
        return mContainer;
    }
}
