/*
 * Shows a dialog for filtering nearby people by gender and by how recently they were active,
 * starting from the choices saved in preferences. onCreateView inflates the layout, binds the
 * views in findView, and then initView reads the saved choices, paints them and registers click
 * handling. Each tap on a gender or time option calls setSexChoose or setTimeChoose, which stores
 * the value in mSexSift or mTimeSift and repaints that whole group so at most one option in it
 * looks selected. The confirm button passes both values to the SiftCallback, if one is set, and
 * then dismisses the dialog.
 */
package com.elveza.modulesocial.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.modulebase.base.BaseDialogFragment;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulesocial.R;
import com.umeng.analytics.MobclickAgent;

public class NearPersonSiftDialog extends BaseDialogFragment implements View.OnClickListener, SexSiftView.OnChooseListener {

    /**
     * Gender codes. These are the values read from the near_person_gender preference and passed as
     * siftResult to SiftCallback.
     */
    public static final int CHOOSE_ALL = 0;
    public static final int CHOOSE_MALE = 1;
    public static final int CHOOSE_FEMALE = 2;
    /**
     * Time codes reuse the values 0 to 2 that the gender codes also use, so the two must be kept
     * apart. They are read from near_person_time and passed as timeResult.
     */
    public static final int CHOOSE_3_DAY = 0;
    public static final int CHOOSE_1_DAY = 1;
    public static final int CHOOSE_1_HOUR = 2;

    /**
     * The share of the screen width the dialog takes. On a display 1080 px wide, (int)(1080 *
     * 0.7866667F) gives 849 px.
     */
    private static final float DIALOG_WIDTH_PERCENT = 0.7866667F;

    private TextView mAllSexTV;
    private View mMaleLayout;
    private TextView mMaleTV;
    private View mFemaleLayout;
    private TextView mFemaleTV;
    private TextView mThreeDayText;
    private TextView mOneDayText;
    private TextView mOneHourText;
    private Button mSureBtn;

    /**
     * The current selections. initChoose fills them from preferences, and the confirm button
     * reports them.
     */
    private int mSexSift;
    private int mTimeSift;
    private SiftCallback mSiftCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags this dialog's statistics session before any of its views exist.
        mSessionDataObject.setSessionOrder("page.fjdrsx");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_person_sift, container);
        // findView must run before initView, because initView dereferences every view that
        // findView binds.
        findView(view);
        initView();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog gets its content, so the title is
        // removed here while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // A first width from ScreenUtils. onStart sets the width again from the activity's
            // display metrics.
            dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * DIALOG_WIDTH_PERCENT), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setWindowAnimations(R.style.reward_social_animation);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause form a pair, so the tracked page time covers
        // only the span between resume and pause.
        MobclickAgent.onPageStart("page_fjdrsx");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fjdrsx");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // -2 is WRAP_CONTENT. The width is applied again here from the hosting activity's
            // display metrics, using the same fraction as in onCreateDialog.
            getDialog().getWindow().setLayout((int)(metrics.widthPixels * DIALOG_WIDTH_PERCENT), -2);
        }
    }

    public void setSiftCallback(SiftCallback siftCallback){
        this.mSiftCallback = siftCallback;
    }

    private void findView(View view) {
        mThreeDayText = (TextView) view.findViewById(R.id.text_1);
        mOneDayText = (TextView) view.findViewById(R.id.text_2);
        mOneHourText = (TextView) view.findViewById(R.id.text_3);
        mSureBtn = (Button) view.findViewById(R.id.sure_btn);

        mAllSexTV = (TextView) view.findViewById(R.id.sift_sex_all);
        mMaleLayout = view.findViewById(R.id.sift_sex_male);
        mMaleTV = (TextView)view.findViewById(R.id.sift_sex_male_tv);
        mFemaleLayout = view.findViewById(R.id.sift_sex_female);
        mFemaleTV = (TextView)view.findViewById(R.id.sift_sex_female_tv);
    }

    private void initView() {
        initChoose();

        mOneDayText.setOnClickListener(this);
        mThreeDayText.setOnClickListener(this);
        mOneHourText.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        mAllSexTV.setOnClickListener(this);
        mMaleLayout.setOnClickListener(this);
        mFemaleLayout.setOnClickListener(this);
    }

    private void initChoose(){
        // If a preference is missing, the choice falls back to all genders and three days.
        mSexSift = PrefUtil.getInt("near_person_gender", CHOOSE_ALL);
        mTimeSift = PrefUtil.getInt("near_person_time",CHOOSE_3_DAY);

        setSexChoose(mSexSift);
        setTimeChoose(mTimeSift);
    }

    /**
     * Used for a plain text option, so both the text colour and the background are set on the
     * TextView itself.
     */
    private void setTextChoose(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.blue_0096ff));
            textView.setBackgroundResource(R.drawable.bg_white_click);
        } else {
            textView.setTextColor(getResources().getColor(R.color.home_gray_8));
            textView.setBackgroundResource(R.color.sift_choose_bg);
        }
    }

    /**
     * Used for an option whose label sits inside a container view. The label gets the colour, and
     * the container gets the background.
     */
    private void setTextChoose(TextView textView, View tagView, boolean selected) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.blue_0096ff));
            tagView.setBackgroundResource(R.drawable.bg_white_click);
        } else {
            textView.setTextColor(getResources().getColor(R.color.home_gray_8));
            tagView.setBackgroundResource(R.color.sift_choose_bg);
        }
    }

    private void setTimeChoose(int timeChoose) {
        mTimeSift = timeChoose;
        // All three options are repainted, so the earlier selection is cleared whenever a new one
        // is made.
        setTextChoose(mOneDayText,timeChoose == CHOOSE_1_DAY);
        setTextChoose(mOneHourText, timeChoose == CHOOSE_1_HOUR);
        setTextChoose(mThreeDayText,timeChoose == CHOOSE_3_DAY);
    }

    private void setSexChoose(int sexChoose){
        mSexSift = sexChoose;
        setTextChoose(mAllSexTV,sexChoose == CHOOSE_ALL);
        setTextChoose(mMaleTV,mMaleLayout,sexChoose == CHOOSE_MALE);
        setTextChoose(mFemaleTV,mFemaleLayout,sexChoose == CHOOSE_FEMALE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by comparing the view id with the ids of the bound views, so every
        // one of these ids in the layout must be distinct.
        if(id == mSureBtn.getId()){
            if(mSiftCallback != null){
                // Reports what is selected right now. If the user tapped nothing, that is the pair
                // restored from preferences.
                mSiftCallback.onReturnSiftResult(mSexSift,mTimeSift);
            }
            dismiss();
        }else if(id == mOneDayText.getId()){
            setTimeChoose(CHOOSE_1_DAY);
            StatisticsManager.getInstance().putButtonData("fjdrss.1day");
        }else if(id == mOneHourText.getId()){
            setTimeChoose(CHOOSE_1_HOUR);
            StatisticsManager.getInstance().putButtonData("fjdrss.1hour");
        }else if(id == mThreeDayText.getId()){
            setTimeChoose(CHOOSE_3_DAY);
            StatisticsManager.getInstance().putButtonData("fjdrss.3day");
        }else if(id == mAllSexTV.getId()){
            setSexChoose(CHOOSE_ALL);
        }else if(id == mMaleLayout.getId()){
            setSexChoose(CHOOSE_MALE);
        }else if(id == mFemaleLayout.getId()){
            setSexChoose(CHOOSE_FEMALE);
        }
    }

    @Override
    public void onChoose(int sexChoose){
        // Only stores the gender and logs a statistic for it. Unlike setSexChoose, it does not
        // repaint the options. A value outside 0 to 2 is stored but not logged.
        this.mSexSift = sexChoose;
        switch (mSexSift){
            case CHOOSE_ALL:
                StatisticsManager.getInstance().putButtonData("fjdrss.qb");
                break;
            case CHOOSE_MALE:
                StatisticsManager.getInstance().putButtonData("fjdrss.nan");
                break;
            case CHOOSE_FEMALE:
                StatisticsManager.getInstance().putButtonData("fjdrss.nv");
                break;
            default:
                break;
        }

    }

    /**
     * Receives the gender code and the time code, each 0 to 2, when the confirm button is tapped.
     */
    public interface SiftCallback{
        void onReturnSiftResult(int siftResult,int timeResult);
    }

}
