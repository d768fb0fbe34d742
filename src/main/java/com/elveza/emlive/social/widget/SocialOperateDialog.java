/*
 * Wraps a MaterialDialog around the dialog_social_operate layout, which offers delete, shield and
 * report actions for one social post. The constructor inflates the view and builds the dialog. It
 * then binds the three action TextViews to this click listener and picks which ones to show by
 * comparing the post author's uid with the current user. Clicks go to an OperateSocialListener
 * along with the stored uid and socialId. A click never dismisses the dialog, so the caller
 * decides when to call dismiss().
 */
package com.elveza.emlive.social.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;

public class SocialOperateDialog implements View.OnClickListener {
    private MaterialDialog mMaterialDialog;

    private Context mContext;

    private View mView;

    private TextView mTvDel;

    private TextView mTvShield;

    private TextView mTvReport;

    private String mUid;

    private String mSocialId;

    private OperateSocialListener mOperateSocialListener;

    public SocialOperateDialog(Context context, String uid, String socialId) {
        mContext = context;
        mUid = uid;
        mSocialId = socialId;

        // The view is inflated with a null parent and handed to customView with false, so
        // MaterialDialog does not wrap it in a scroll view.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_social_operate, null);
        mMaterialDialog = new MaterialDialog.Builder(mContext)
                .customView(mView, false)
                .canceledOnTouchOutside(true)
                .build();

        // findView must run before initView, because initView changes the visibility of the views
        // that findView looks up.
        findView(mView);
        initView(uid);
    }

    public void setOperateSocialListener(OperateSocialListener listener){
        mOperateSocialListener = listener;
    }

    private void findView(View view){
        mTvDel = (TextView) view.findViewById(R.id.tv_social_del);
        mTvShield = (TextView) view.findViewById(R.id.tv_social_shield);
        mTvReport = (TextView) view.findViewById(R.id.tv_social_report);

        mTvReport.setOnClickListener(this);
        mTvDel.setOnClickListener(this);
        mTvShield.setOnClickListener(this);
    }

    /**
     * Only the author (uid equal to the current user's id) gets Delete, and anyone else gets
     * Report and Shield. Nothing here hides a view, so the layout's initial visibility decides the
     * rest. A null uid falls into the else branch.
     */
    private void initView(String uid) {
        String currentUserId = UserManager.getCurrentUser().getId();
        if(currentUserId.equals(uid)){
            mTvDel.setVisibility(View.VISIBLE);
        }
        else{
            mTvReport.setVisibility(View.VISIBLE);
            mTvShield.setVisibility(View.VISIBLE);
        }
    }

    public void show(){
        if(mMaterialDialog != null){
            mMaterialDialog.show();
        }
    }

    public void dismiss() {
        if(mMaterialDialog != null){
            mMaterialDialog.dismiss();
        }
    }

    /**
     * Each action is ignored if no listener has been set yet. Delete passes only the post id,
     * shield passes only the author uid, and report passes both.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_social_del) {
            if(mOperateSocialListener != null){
                mOperateSocialListener.onDelSocialClick(mSocialId);
            }
        }
        else if(v.getId() == R.id.tv_social_shield) {
            if(mOperateSocialListener != null){
                mOperateSocialListener.onShieldClick(mUid);
            }
        }
        else if(v.getId() == R.id.tv_social_report) {
            if(mOperateSocialListener != null){
                mOperateSocialListener.onReportClick(mUid, mSocialId);
            }
        }
    }

    public interface OperateSocialListener{
        void onDelSocialClick(String socialId);

        void onShieldClick(String uid);

        void onReportClick(String uid, String socialId);

    }
}
