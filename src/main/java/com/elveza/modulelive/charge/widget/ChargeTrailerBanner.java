/*
 * Banner that hosts a RecyclerTurnShowView from partial_charge_trailer_banner and sets it up for
 * page snapping and turning. Callers supply the adapter and then call startTurnAndLoadAnim. Host
 * lifecycle resume and pause are passed straight through to the recycler view.
 */
package com.elveza.modulelive.charge.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.modulebase.widget.RecyclerTurnShowView;
import com.elveza.modulelive.R;

public class ChargeTrailerBanner extends ConstraintLayout implements LifeCycleEvent {
   private RecyclerTurnShowView mRecyclerView;

   public ChargeTrailerBanner(Context context) {
      this(context, null);
   }

   public ChargeTrailerBanner(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ChargeTrailerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // findView must run before initView, because initView dereferences mRecyclerView.
      this.inflateView();
      this.findView();
      this.initView();
   }

   private void inflateView() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.partial_charge_trailer_banner, this, true);
   }

   private void initView() {
      this.mRecyclerView.setPagerSnapHelper();
      this.mRecyclerView.initDefaultTurn();
      this.mRecyclerView.changeLayoutManager();
      // Tells the RecyclerView that adapter content changes do not alter its own size.
      this.mRecyclerView.setHasFixedSize(true);
   }

   private void findView() {
      this.mRecyclerView = (RecyclerTurnShowView)this.findViewById(R.id.recycler_view);
   }

   public void setAdapter(RecyclerView.Adapter adapter) {
      this.mRecyclerView.setAdapter(adapter);
   }

   public void startTurnAndLoadAnim() {
      this.mRecyclerView.startTurnAndLoadAnimation();
   }

   public RecyclerTurnShowView getRecyclerView() {
      return this.mRecyclerView;
   }

   /**
    * The null check covers a layout that has no recycler_view id.
    */
   public void onBaseResume() {
      if(this.mRecyclerView != null) {
         this.mRecyclerView.onBaseResume();
      }

   }

   public void onBasePause() {
      if(this.mRecyclerView != null) {
         this.mRecyclerView.onBasePause();
      }

   }

   /**
    * Destroy needs no work in this class.
    */
   public void onBaseDestroy() {
   }
}
