/*
 * Fills the rows of a bottom menu dialog from a list of strings. Each row gets a background by its
 * place: rounded alone, top, middle or bottom. When the menu has a title, the first row is styled
 * as a gray title and ignores taps, and listener indices are shifted so that they count only the
 * options below it.
 */
package com.elveza.modulebase.view.adapter;

import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.modulebase.R;
import com.elveza.modulebase.widget.BottomMenuDialog;

import java.util.ArrayList;

public class BottomMenuAdapter extends BaseAdapter {

    private boolean hasTitle = false;
    private ArrayList<String> items;
    private BottomMenuDialog.BottomMenuItemClickListener listener;
    /**
     * -1 means no custom text colour; otherwise a color resource applied to middle and bottom
     * rows.
     */
    private int selectedColorRes = -1;

    public BottomMenuAdapter(boolean hasTitle, BottomMenuDialog.BottomMenuItemClickListener listener, ArrayList<String> items) {
        this.items = items;
        this.hasTitle = hasTitle;
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColorRes = color;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, not an exception.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(AppContext.getAppContext()).inflate(R.layout.item_bottom_menu, null);
        }
        TextView tvItem = (TextView) convertView.findViewById(R.id.menu_item);
        tvItem.setText(items.get(position));

        // A single row gets the full background; with more rows the first, middle and last each
        // get their own.
        if (items.size() == 1) {
            tvItem.setBackgroundResource(R.drawable.selector_menu_btn);
        } else if (position == 0) {
            tvItem.setBackgroundResource(R.drawable.selector_menu_btn_top);
            // The title style overrides the top background just set.
            if (hasTitle) {
                tvItem.setBackgroundResource(R.drawable.btn_corners_bg_top);
                tvItem.setTextColor(ActivityCompat.getColor(AppContext.getAppContext(), R.color.gray));
                tvItem.setTextSize(16);
            }
        } else if (position < items.size() - 1) {
            if (selectedColorRes != -1) {
                tvItem.setTextColor(ActivityCompat.getColor(AppContext.getAppContext(), selectedColorRes));
            }
            tvItem.setBackgroundResource(R.drawable.selector_menu_btn_mid);
        } else {
            if (selectedColorRes != -1) {
                tvItem.setTextColor(ActivityCompat.getColor(AppContext.getAppContext(), selectedColorRes));
            }
            tvItem.setBackgroundResource(R.drawable.selector_menu_btn_bottom);
        }

        // A new listener is set on every call, so a recycled row reports its current position.
        if (hasTitle) {
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != 0) {
                        // Skips the title row, e.g. position 2 is reported as option 1.
                        listener.onItemClick(position - 1);
                    }
                }
            });
        } else {
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
        return convertView;
    }
}
