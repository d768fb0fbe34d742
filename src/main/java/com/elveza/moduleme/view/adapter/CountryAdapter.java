/*
 * Binds a list of Country rows showing each country's Chinese name, and supplies sticky group
 * headers built from each country's group tag, so a sticky-header decoration can group rows by
 * their tag's first character. setCountries stores the list both here and as the base adapter's
 * data. The header methods, getData and findPositionByLetter all read that stored list, so it must
 * be set before headers are asked for. Taps on a name go to an optional OnCountryClickListener.
 */
package com.elveza.moduleme.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.live.ui.sticky.StickyHeaderAdapter;
import com.elveza.moduleme.R;

import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<Country, BaseViewHolder> implements
        StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Kept alongside the base adapter's data. The sticky-header methods index into this list by
     * position, so it has to match the rows actually shown.
     */
    private List<Country> countries;
    private OnCountryClickListener listener;

    public CountryAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Country country) {
        bindItem(helper, country);
    }

    public void setListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    protected void bindItem(BaseViewHolder helper, final Country country) {
        TextView nameView = (TextView) helper.getView(R.id.country_name);
        nameView.setText(country.getChineseName());
        // A new listener is set on every bind and captures that bind's country, so a recycled view
        // reports its current row. The listener field is read at click time, so setListener may be
        // called after rows are bound.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountryClick(country);
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose group tag starts with the same character get the same id and share one
        // header; the char is widened to long, so tag "B" gives 66. There is no case folding here,
        // so "b" and "B" give different ids.
        return countries.get(position).getGroupTag().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View stickyHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_group_sticky,
                parent, false);
        return new RecyclerView.ViewHolder(stickyHeaderView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView groupTagView = (TextView) holder.itemView;
        // Concatenating with "" shows a null group name as the text "null" instead of throwing.
        groupTagView.setText(countries.get(position).getGroupName() + "");
    }

    @Override
    public int getStickyItemCount() {
        return countries == null ? 0 : countries.size();
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
        super.setNewData(countries);
    }

    @Override
    public List<Country> getData() {
        return countries;
    }

    public int findPositionByLetter(char c) {
        // Returns the first row whose tag's uppercased first character equals c, or -1 if none.
        // With tags "a" and "B", 'A' gives 0. A lowercase c never matches a letter tag, because
        // only the tag side is uppercased.
        for (int i = 0; i < getStickyItemCount(); i++) {
            if (countries.get(i).getGroupTag().toUpperCase().charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }

    public interface OnCountryClickListener {
        void onCountryClick(Country country);
    }
}
