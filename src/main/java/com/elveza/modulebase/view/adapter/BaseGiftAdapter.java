/*
 * Provides the shared base for gift grid adapters, whose subclasses supply the view holders. Each
 * cell is sized to a fraction of the screen width and bound through bindPrice, bindIcon and
 * bindSelection. A tap on a cell flips that gift's selected flag and reports the gift to the click
 * listener. setSelectedGift then moves the single tracked selection, redrawing the old and new
 * cells by their index in the list.
 */
package com.elveza.modulebase.view.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.R;
import com.elveza.modulebase.widget.OnGiftClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BaseGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BaseGiftAdapter.class.getSimpleName();

    /**
     * Stored for subclasses; not read in this class.
     */
    protected boolean selectable;
    protected List<GiftItem> gifts;
    protected OnGiftClickListener clickListener;

    /**
     * Index of selectedGift in gifts, or -1 when there is none or it was not found.
     */
    private int selectedPosition = -1;
    private GiftItem selectedGift;

    public BaseGiftAdapter(List<GiftItem> gifts) {
        this.gifts = gifts;
        setHasStableIds(true);
    }

    public void onResume() {
    }

    /**
     * Redraws only the tracked cell; does nothing while no gift is tracked.
     */
    public void refreshSelection() {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * If the previous gift is still in the list and has the same gift number, only its cell is
     * redrawn and the fields stay unchanged. Otherwise, when the new gift is flagged selected, the
     * old gift's flag is cleared, its cell is redrawn, and the new gift and its index become the
     * tracked selection.
     */
    public void setSelectedGift(GiftItem selectedGift) {
        GiftItem former = this.selectedGift;
        if (former != null) { //需要取消之前选中item
            int formerPos = gifts.indexOf(former);
            if (formerPos >= 0) { //并且存在，直接更新UI
                if (selectedGift.getGiftNo() == former.getGiftNo()) {
                    notifyItemChanged(formerPos);
                    return;
                } else {
                    if (selectedGift.isSelected()) { //取消之前打勾
                        former.setSelected(false);
                    }
                    notifyItemChanged(formerPos);
                }
            }
        }

        //开始更新选中item
        this.selectedGift = selectedGift;
        // indexOf uses equals, so the index is -1 when the gift is not in the list, and no cell is
        // redrawn.
        this.selectedPosition = gifts.indexOf(this.selectedGift);
        if (selectedPosition >= 0) { //如果存在
            notifyItemChanged(selectedPosition);
        }
    }

    public List<GiftItem> getGifts() {
        return gifts;
    }

    @UiThread
    public void addGifts(List<GiftItem> gifts) {
        // Appends to the list the adapter holds, so the caller's list passed to the constructor
        // grows too; the whole grid is then redrawn.
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
        LogUtil.d(TAG, "em_add_gift resetData finished");
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cell size is fixed before the subclass builds its holder, so every cell gets the same
        // width.
        ViewGroup.LayoutParams layoutParams = createLayoutParams(parent);
        return createViewHolder(parent, viewType, layoutParams);
    }

    protected void bindPrice(GiftItem gift, GiftViewHolder holder) {
        holder.getPriceView().setVisibility(View.VISIBLE);
        holder.getNameView().setVisibility(View.VISIBLE);
        // Diamond gifts show their diamond count, the others their shell count, each through its
        // own format string.
        holder.getPriceView().setText(gift.isDiamondGift() ?
                String.format(AppContext.getAppContext().getString(R.string.gift_price), gift.getDiamondNum()) :
                String.format(AppContext.getAppContext().getString(R.string.gift_price_shell), gift.getShellNum()));
        holder.getNameView().setText(gift.getGiftName());
    }

    protected void bindIcon(GiftItem gift, GiftViewHolder holder) {
        String webpUrl = gift.getWebpPreviewUrl();
        if (!TextUtils.isEmpty(webpUrl)) {
            //set tag to avoid duplicated request
            Object tag = holder.iconView.getTag(R.id.key_tag_gift_icon);
            // The URL last requested is stored on the view under its own key, so rebinding a cell
            // with the same URL does not start a new request.
            boolean shouldLoadIcon = (tag == null || !TextUtils.equals((String) tag, webpUrl));
            if (shouldLoadIcon) {
                holder.iconView.setTag(R.id.key_tag_gift_icon, webpUrl);
                loadWebp(webpUrl, holder.iconView);
            }

            //manipulate animatable
            DraweeController controller = holder.iconView.getController();
            // The animation runs only for a selected gift; a controller whose image has not loaded
            // yet has no animatable, and nothing changes.
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    if (gift.isSelected()) {
                        animatable.start();
                    } else {
                        animatable.stop();
                    }
                }
            }
        }
    }

    private void loadWebp(String url, SimpleDraweeView iconView) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(iconView.getController())
                .build();
        iconView.setController(controller);
    }

    protected void bindSelection(GiftItem gift, GiftViewHolder viewHolder) {
        if (gift.isSelected()) {
            viewHolder.getSelectionView().setSelected(true);
        } else {
            viewHolder.getSelectionView().setSelected(false);
        }
    }

    private ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        WindowManager windowManager = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width is split evenly among the columns, e.g. a 1080 px screen and 4 columns give 270 px
        // cells.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        return new ViewGroup.LayoutParams(screenWidth / getSpanCount(),
                AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.gift_send_view_item_height));
    }

    /**
     * Default column count; subclasses may override it to change the cell width.
     */
    protected int getSpanCount() {
        return 4;
    }

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams layoutParams);

    public static abstract class GiftViewHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView iconView;
        protected TextView priceView;
        protected TextView nameView;
        protected View selectionView;

        public GiftViewHolder(View itemView, final BaseGiftAdapter adapter, final OnGiftClickListener clickListener) {
            super(itemView);
            //the view creation should be done by child
            initViews(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives -1 when the holder is not bound to a row; the range
                    // check also rejects positions past the current list.
                    int position = getAdapterPosition();
                    List<GiftItem> items = adapter.getGifts();
                    if (position < items.size() && position >= 0) {
                        GiftItem gift = items.get(position);
                        // The flag is toggled before the listener is told, so the listener sees
                        // the new state.
                        gift.setSelected(!gift.isSelected());
                        if (clickListener != null) {
                            clickListener.onGiftClick(gift);
                        }
                    } else {
                        LogUtil.d(TAG, "em_gift click invalid position:" + position);
                    }
                }
            });
        }

        protected abstract void initViews(View view);

        public TextView getPriceView() {
            return priceView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public View getSelectionView() {
            return selectionView;
        }
    }
}
