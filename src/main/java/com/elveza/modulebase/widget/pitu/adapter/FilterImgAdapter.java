/*
 * Binds filter entries to list rows: each row shows the filter name and image, and the selected
 * one gets a visible indicator and a distinct text colour. Tapping a row's image area moves the
 * selection to that filter by name and reports the filter's resource id and name to the listener.
 * The selection flag lives in the FilterEntity objects themselves.
 */
package com.elveza.modulebase.widget.pitu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.pitu.model.FilterEntity;
import com.elveza.modulebase.R;
import com.elveza.modulebase.widget.pitu.widget.LiveSpecialEffectView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 直播滤镜标签列表
 */
public class FilterImgAdapter extends BaseQuickAdapter<FilterEntity, BaseViewHolder> {

  /**
   * May be null; taps still move the selection without it.
   */
  private LiveSpecialEffectView.OnPituChangedListener mListener;
  private Context mContext;

  public FilterImgAdapter(Context context, int layoutResId, List<FilterEntity> data,
      LiveSpecialEffectView.OnPituChangedListener listener) {
    super(layoutResId, data);
    this.mListener = listener;
    this.mContext = context;
  }

  public void setOnPituChangedListener(LiveSpecialEffectView.OnPituChangedListener listener) {
    this.mListener = listener;
  }


  /**
   * Both branches set visibility, background and text colour, so a recycled row never keeps
   * another row's selected look.
   */
  @Override protected void convert(BaseViewHolder holder, final FilterEntity filterEntity) {
    TextView tvFilterName = holder.getView(R.id.filter_type_name);
    tvFilterName.setText(filterEntity.getName());
    SimpleDraweeView sdvFilterImg = holder.getView(R.id.filter_img);
    sdvFilterImg.setImageURI(Uri.parse(filterEntity.getUrl()));
    View viewSelected = holder.getView(R.id.select_state);
    if (filterEntity.isSelected()) {
      viewSelected.setVisibility(View.VISIBLE);
      viewSelected.setBackgroundResource(R.drawable.bg_item_filter_select);
      tvFilterName.setTextColor(ContextCompat.getColor(mContext, R.color.filter_selected_color));
    } else {
      viewSelected.setVisibility(View.GONE);
      viewSelected.setBackgroundResource(R.drawable.bg_item_filter);
      tvFilterName.setTextColor(ContextCompat.getColor(mContext, R.color.white70));
    }

    // Set on each bind, so the click handler captures the entity shown in this row.
    holder.getView(R.id.filter_img_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateSelectedState(filterEntity.getName());
        if (mListener != null) {
          mListener.onFilterSelected(filterEntity.getResId(), filterEntity.getName());
        }
      }
    });
  }

  /**
   * Unselects only the first selected entry found, then selects the first entry whose name equals
   * the given name, and notifies each changed position. If no name matches, nothing ends up
   * selected. Tapping the current item unselects and reselects it.
   */
  public void updateSelectedState(String name) {
    for (int oldIndex = 0; oldIndex < this.getData().size(); oldIndex++) {
      if (this.getData().get(oldIndex).isSelected()) {
        this.getData().get(oldIndex).setSelected(false);
        notifyItemChanged(oldIndex);
        break;
      }
    }
    for (int i = 0; i < this.getData().size(); i++) {
      if (this.getData().get(i).getName().equals(name)) {
        this.getData().get(i).setSelected(true);
        notifyItemChanged(i);
        break;
      }
    }
  }
}
