/*
 * Lists names with a delete button on each row. A delete removes that row from the adapter's data
 * and then notifies the SocialLoadingView given at construction, if there is one.
 */
package com.elveza.modulesocial.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.SocialLoadingView;

import java.util.List;

public class ImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private SocialLoadingView callback;

    public ImageListAdapter(int layoutResId, List<String> data, SocialLoadingView callback) {
        super(layoutResId, data);
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    protected void bindImage(final BaseViewHolder holder, String name) {
        holder.a(R.id.item_name, name);
        ImageView delete = holder.a(R.id.delete_button);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after earlier rows are removed. It is -1 when the holder no longer
                // maps to an item, and then nothing is removed.
                int pos = holder.getAdapterPosition();
                if (pos != -1) {
                    remove(pos);
                    // showEmpty is called after every removal, whether or not the list has become
                    // empty.
                    if (callback != null) {
                        callback.showEmpty();
                    }
                }
            }
        });
    }

}
