/*
 * Puts a CommentAdapter on the base live message list and appends chat items to it. initAdataper
 * must run before addData, because addData calls the adapter directly.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.modulemillion.view.adapter.CommentAdapter;

/**
 * Chat lines over the quiz video: each new line is appended and scrolled into view.
 */
public class MillionMessageLayout extends LiveMessageLayout {
    private CommentAdapter commentAdapter;

    public MillionMessageLayout(Context context) {
        super(context);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MillionMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this again installs a fresh adapter, so lines added earlier are no longer shown.
     */
    public void initAdataper(FragmentManager fragmentManager) {
        commentAdapter = new CommentAdapter(fragmentManager);
        getRecyclerView().setAdapter(commentAdapter);
    }

    public void addData(ChatMessageItem item) {
        commentAdapter.addMessage(item);
        // The last index is item count minus one, read after the add so it points at the new line.
        smoothScrollToPosition(commentAdapter.getItemCount() - 1);
    }
}
