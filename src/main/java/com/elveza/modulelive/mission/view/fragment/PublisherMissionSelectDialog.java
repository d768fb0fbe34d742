/*
 * Shows several incoming missions, one per page in a ViewPager, each page built by
 * PublisherMissionSelectAdapter from the same list with this dialog as its OutTimeListener. A
 * header shows the page index out of the total. A row of dots marks the current page when there is
 * more than one mission. The accept and reject buttons give way to an out-time label when the
 * current mission has expired. Page changes update currentMission, and a click on either button
 * reports that mission's action id to the ActionListener and dismisses the dialog.
 */
package com.elveza.modulelive.mission.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulelive.R;
import com.elveza.modulelive.mission.view.adapter.PublisherMissionSelectAdapter;
import com.elveza.modulelive.mission.widget.OutTimeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 有多个小任务的弹窗
 */

public class PublisherMissionSelectDialog extends SafeDialogFragment implements ViewPager
        .OnPageChangeListener, View.OnClickListener, OutTimeListener {
    /**
     * Copy of the argument list; it needs at least one entry, because onCreate takes index 0 as
     * the current mission.
     */
    private List<IncomingMission> missions;
    private IncomingMission currentMission;
    private TextView indexText;//第几个小任务
    private ViewPager viewPager;//滑动页
    private LinearLayout dotLayout;//布点
    private Button acceptBtn;//接受
    private Button rejectBtn;//拒绝
    private TextView outTimeText;//已超时
    /**
     * Index of the dot that is enabled now; onPageSelected disables it before enabling the new
     * one.
     */
    private int lastPosition = 0; //原来位置
    /**
     * Page on screen, compared with the positions that onOutTime reports.
     */
    private int currentPosition = 0; //当前位置
    private ActionListener actionListener;
    public interface ActionListener {
        /**
         * 接受点击
         *
         * @param id 任务id
         */
        void onAcceptClicked(long id);

        /**
         * 拒绝点击
         *
         * @param id 任务id
         */
        void onRejectClicked(long id);
    }

    public static PublisherMissionSelectDialog newInstance(ArrayList<IncomingMission> missions) {
        Bundle args = new Bundle();
        args.putSerializable("missionList", missions);
        PublisherMissionSelectDialog fragment = new PublisherMissionSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IncomingMission> list = (ArrayList<IncomingMission>) getArguments().getSerializable
                ("missionList");
        // A missing argument list gives an empty list here, so callers must pass a non-empty list
        // for the first mission to be taken as current.
        missions = new ArrayList<>();
        if (list != null) {
            missions.addAll(list);
        }
        currentMission = missions.get(0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // Width is 650/750 of the screen, e.g. 1080 px gives 936 px; onResume later sets a
                // fixed size.
                dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() * 650 / 750, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            }
        }
        View v = inflater.inflate(R.layout.dialog_mission_incoming, container, false);
        initView(v);
        initPager();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        assert window != null;
        // Runs after onCreateView, so the final window is 340 by 320 dp and centered, replacing
        // the width set there.
        window.setLayout(DensityUtil.dip2px(340), DensityUtil.dip2px(320));
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept_btn) {
            // Acts on the mission of the page on screen, so setActionListener must be called
            // before the user can click.
            actionListener.onAcceptClicked(currentMission.getActionId());
            dismiss();
        } else if (id == R.id.reject_btn) {
            actionListener.onRejectClicked(currentMission.getActionId());
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops the listener so the dialog no longer holds the caller after it closes.
        actionListener = null;
    }

    @Override
    public void onPageSelected(int i) {
        // Pages are counted from 0 and the header from 1, e.g. page 2 of 5 missions shows 小任务3/5.
        indexText.setText(formatIndex(i + 1, missions.size()));
        currentMission = missions.get(i);
        if (currentMission != null && currentMission.isOutTime()) {
            showOutTime();
        } else {
            showActionButtons();
        }
        // Dots exist only when initPager built them for more than one mission; lastPosition
        // changes only here.
        if (dotLayout.getChildCount() > 0) {
            View v = dotLayout.getChildAt(lastPosition);
            if (v != null) {
                v.setEnabled(false);
            }
            v = dotLayout.getChildAt(i);
            if (v != null) {
                v.setEnabled(true);
            }
            lastPosition = i;
        }
        currentPosition = i;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onOutTime(int position) {
        // Only the page on screen switches the buttons at once; other pages are handled when they
        // are selected.
        if (position == currentPosition) {
            showOutTime();
        }
        IncomingMission mission = missions.get(position);
        if (mission != null) {
            // Flag the dialog's copy so that onPageSelected shows the out-time label when this
            // page is visited again.
            mission.setOutTime(true);
        }
    }

    private void showActionButtons() {
        acceptBtn.setVisibility(View.VISIBLE);
        rejectBtn.setVisibility(View.VISIBLE);
        outTimeText.setVisibility(View.GONE);
    }

    private void showOutTime() {
        acceptBtn.setVisibility(View.GONE);
        rejectBtn.setVisibility(View.GONE);
        outTimeText.setVisibility(View.VISIBLE);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    private void initPager() {
        PublisherMissionSelectAdapter adapter = new PublisherMissionSelectAdapter(getChildFragmentManager(),
                missions, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // A single mission shows no dots; with more, the first dot is enabled to match page 0.
        if (missions.size() > 1) {
            initDots();
            dotLayout.getChildAt(0).setEnabled(true);
        }
    }

    private void initView(View view) {
        indexText = (TextView) view.findViewById(R.id.index);
        indexText.setText(formatIndex(1, missions.size()));
        viewPager = (ViewPager) view.findViewById(R.id.mission_pager);
        dotLayout = (LinearLayout) view.findViewById(R.id.mission_dot_view);
        acceptBtn = (Button) view.findViewById(R.id.accept_btn);
        rejectBtn = (Button) view.findViewById(R.id.reject_btn);
        outTimeText = (TextView) view.findViewById(R.id.out_time_text);

        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
    }

    private String formatIndex(int index, int total) {
        // E.g. index 1 and total 3 give 小任务1/3.
        return String.format(Locale.getDefault(), "小任务%d/%d", index, total);
    }

    private void initDots() {
        int count = missions.size();
        for (int i = 0; i < missions.size(); i++) {
            View v = new View(getContext());
            v.setBackgroundResource(R.drawable.dot_mission_bg_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px
                    (8), DensityUtil.dip2px(8));
            // Dots are 8 dp with a 10 dp right margin, none after the last; all start disabled and
            // onPageSelected enables the current one.
            if (i != count - 1) {
                params.setMargins(0, 0, DensityUtil.dip2px(10), 0);
            }
            v.setEnabled(false);
            dotLayout.addView(v, params);
        }
    }

}
