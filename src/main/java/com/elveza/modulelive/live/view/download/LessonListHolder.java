/*
 * A list item holder that can own a horizontal RecyclerView of lessons. The inner list and its
 * RecommendLessonAdapter exist only when the two-argument constructor gets true. setLessons passes
 * new data to that adapter.
 */
package com.elveza.modulelive.live.view.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.elveza.modulebase.base.BaseLinearLayoutManager;
import com.elveza.modulebase.view.adapter.ItemViewHolder;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.adapter.RecommendLessonAdapter;

import java.util.ArrayList;
import java.util.List;

public class LessonListHolder extends ItemViewHolder{

    private RecyclerView recyclerView;
    private RecommendLessonAdapter adapter;

    public LessonListHolder(View itemView) {
        // This default holder has no inner list, so setLessons on it has no effect.
        this(itemView, false);
    }

    public LessonListHolder(View itemView, boolean mHasRecyclerView) {
        super(itemView);
        // Only in this case is R.id.recycler_view looked up, so layouts without that view must
        // pass false.
        if (mHasRecyclerView) {
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView(R.id.recycler_view);
        // 0: horizontal orientation
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(itemView.getContext(), 0, false));
        // The adapter starts with an empty list so it is usable before any lessons arrive.
        adapter = new RecommendLessonAdapter(new ArrayList<Lesson>());
        recyclerView.setAdapter(adapter);
    }


    public void setLessons(List<Lesson> data) {
        // The adapter is null when the holder was built without an inner list.
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

}
