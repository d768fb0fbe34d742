/*
 * A bottom sheet dialog that lists text rows, each with an optional icon, and reports the position
 * of the tapped row. The constructor inflates the layout and attaches one adapter. Callers then
 * supply items, optional ids, icons and a title through setters, and call show(). The adapter
 * reads the dialog's arrays, icon visibility and listener fields directly each time it binds a
 * row. show() forces the sheet to open fully expanded rather than peeking.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.R;

public class ListBottomSheetDialog extends BottomSheetDialog {
    private RecyclerView mRecyclerView;
    private SimpleBottomSheetAdapter mAdapter;
    private CharSequence[] items;
    private int[] itemIds;
    /**
     * Defaults to 0, which is View.VISIBLE, so icons show unless setIconVisible(false) is called.
     */
    private int mIconVisibility;
    private TextView mTitle;
    private BottomSheetItemClickListener mListener;
    private int[] iconDrawableIds;
    private Context mContext;

    public ListBottomSheetDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @Override
    public void show() {
        super.show();

        // design_bottom_sheet is the container the support BottomSheetDialog wraps the content in.
        // The state change is posted so it runs after the current layout pass of the newly shown
        // sheet.
        final View view = findViewById(R.id.design_bottom_sheet);
        view.post(new Runnable() {
            @Override
            public void run() {
                BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    private void initView() {
        // The root is null because setContentView below attaches the inflated view to the dialog.
        View contentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_report, null);
        mTitle = (TextView) contentView.findViewById(R.id.bottom_sheet_title);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.bottom_sheet_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SimpleBottomSheetAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A no-op default, so a tap before setItemListener is called does nothing instead of
        // failing on a null listener.
        mListener = new BottomSheetItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        };
        setContentView(contentView);
    }

    /**
     * Maps a clicked position to its entry in the parallel id array. setItemsIds must have been
     * called with at least as many ids as there are items; otherwise this throws.
     */
    public int getId(int position) {
        return itemIds[position];
    }

    ////////////////////////////////////  set data area  ////////////////////////////////////

    public void setItemListener(BottomSheetItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Resolves the array resource to text, then delegates to the varargs overload.
     */
    public void setItems(@ArrayRes int items) {
        setItems(mContext.getResources().getTextArray(items));
    }

    public void setItems(@NonNull CharSequence... items) {
        // The array is kept as given, not copied, and no adapter refresh is requested here.
        this.items = items;
    }

    public void setItemsIds(@NonNull int[] ids) {
        itemIds = ids;
    }

    public void setItemsIds(@ArrayRes int id) {
        setItemsIds(mContext.getResources().getIntArray(id));
    }

    /**
     * Icons are looked up by row position, so a non-empty array needs one drawable id per item.
     */
    public void setIconDrawableIds(int[] ids) {
        iconDrawableIds = ids;
    }

    public void setSheetTitle(int id) {
        mTitle.setText(mContext.getString(id));
    }

    public void setSheetTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleVisible(boolean isVisible) {
        mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIconVisible(boolean isVisible) {
        mIconVisibility = isVisible ? View.VISIBLE : View.GONE;
    }


    ////////////////////////////////////  inner class  ////////////////////////////////////


    public interface BottomSheetItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * Inner, not static, so it reads items, iconDrawableIds, mIconVisibility and mListener from
     * the enclosing dialog at bind time.
     */
    public class SimpleBottomSheetAdapter extends RecyclerView.Adapter<SimpleBottomSheetAdapter.StringViewHolder> {

        @Override
        public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sheet_list, parent, false);
            return new StringViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StringViewHolder holder, final int position) {
            holder.listText.setText(items[position]);
            // With a null or empty icon array, the image from the row layout is left as it is, but
            // mIconVisibility still applies below.
            if (iconDrawableIds != null && iconDrawableIds.length != 0) {
                holder.icon.setImageResource(iconDrawableIds[position]);
            }
            holder.icon.setVisibility(mIconVisibility);
            // The position is captured when the row is bound, while mListener is read at click
            // time, so a listener set later still receives taps.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // items must be set before the list is laid out, because the row count is read
            // straight from it.
            return items.length;
        }

        public class StringViewHolder extends RecyclerView.ViewHolder {

            TextView listText;
            View rootView;
            ImageView icon;

            public StringViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                icon = (ImageView) itemView.findViewById(R.id.sheet_item_image);
                listText = (TextView) itemView.findViewById(R.id.sheet_item_text);
            }
        }


    }
}
