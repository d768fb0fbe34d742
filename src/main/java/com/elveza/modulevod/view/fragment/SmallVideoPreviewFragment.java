/*
 * Plays a local recording in a loop as a preview, with options to add a label and a stock before
 * publishing. It must be hosted by SmallVideoRecordActivity, because it casts getActivity() to
 * that class to read needResult and to call colorLabel and showConfirmDialog. The player is
 * created in onCreateView, paused and resumed with the lifecycle, and released in onDestroy, while
 * player events hide the cover, turn on looping and drive the progress bar. On publish, the
 * activity either gets the video and cover paths as its result (when needResult is set) or opens
 * the social publish screen with the label and stock, and then finishes in both cases.
 */
package com.elveza.modulevod.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.activity.SmallVideoRecordActivity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class SmallVideoPreviewFragment extends BaseFragment implements View.OnClickListener,
        PlayEventListener {
    private EMLivePlayer player;
    private String videoPath;
    private EMLiveVideoView2 videoView;
    private SimpleDraweeView coverView;
    private View addLabelLayout;
    private View addStockLayout;
    private TextView labelText;
    private TextView stockText;
    private View closeButton;
    private ProgressBar progressBar;
    private boolean publishRequested = false;

    public static SmallVideoPreviewFragment newInstance(String videoPath, String labelName, int type) {
        SmallVideoPreviewFragment fragment = new SmallVideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_video_path", videoPath);
        bundle.putString("label_name", labelName);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("type", 0);
        // A local file path; the cover path is derived from it both here and when publishing.
        videoPath = getArguments().getString("key_video_path");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_video_preview, container, false);
        videoView = (EMLiveVideoView2) view.findViewById(R.id.video_view);
        coverView = (SimpleDraweeView) view.findViewById(R.id.video_cover);
        // The cover file path comes from VideoCoverUtils.toCoverPath, the same path later returned
        // as extra_image.
        coverView.setImageURI(UriUtil.getUriForFile(new File(VideoCoverUtils.toCoverPath(videoPath))));
        progressBar = (ProgressBar)view.findViewById(R.id.play_progress);
        addLabelLayout = view.findViewById(R.id.layout_add_lable);
        addStockLayout = view.findViewById(R.id.layout_add_stock);
        labelText = (TextView) view.findViewById(R.id.tv_add_lable);
        stockText = (TextView) view.findViewById(R.id.tv_add_stock);
        closeButton = view.findViewById((R.id.close));

        view.findViewById(R.id.back).setOnClickListener(this);
        (view.findViewById(R.id.publish)).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setupTopShadow(view);

        // When the activity expects a result, the label and stock controls are hidden, since only
        // the video and cover paths are returned.
        if (((SmallVideoRecordActivity) getActivity()).needResult){
            addLabelLayout.setVisibility(View.GONE);
            labelText.setVisibility(View.GONE);
            addStockLayout.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
        }

        addLabelLayout.setOnClickListener(this);
        addStockLayout.setOnClickListener(this);
        // Names that are present replace the layout texts after being styled by the activity's
        // colorLabel; missing or empty names leave the placeholder texts.
        refreshLabelAndStock();
        startPlayer();
        return view;
    }

    private void setupTopShadow(View contentView) {
        View introShadow = contentView.findViewById(R.id.top_shadow);
        StatusBarUtil.fitStatusBar(getActivity(), new View[]{introShadow, progressBar});
    }

    private void refreshLabelAndStock() {
        Bundle bundle = getArguments();
        String labelName = bundle != null ? bundle.getString("label_name") : null;
        String stockName = bundle != null ? bundle.getString("stock_name") : null;
        if(!TextUtils.isEmpty(labelName)) {
            labelText.setText(((SmallVideoRecordActivity)getActivity()).colorLabel(labelName));
       }
        if(!TextUtils.isEmpty(stockName)) {
            stockText.setText(((SmallVideoRecordActivity)getActivity()).colorLabel(labelName));
        }
    }

    public void setLabelText(SpannableString span) {
        labelText.setText(span);
    }

    public void setStockText(SpannableString span) {
        stockText.setText(span);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is attached again before each resume, including the first one right after
        // onCreateView.
        player.setPlayerView(videoView);
        player.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener and view before release stops player events from reaching this
        // fragment after it is destroyed.
        player.stopPlay(true);
        player.setPlayListener((PlayEventListener) null);
        player.setPlayerView((EMLiveVideoView2) null);
        player.release();
    }

    @Override
    public void onClick(View v) {
        ClickUtil.preventDoubleClick(v, 500);
        int id = v.getId();
        if (id == R.id.back) {
            ((SmallVideoRecordActivity)getActivity()).showConfirmDialog(false, R.string.cancel_record_heart_video);
        } else if (id == R.id.publish) {
            publishRequested = true;
            // A text still equal to its placeholder string resource becomes null, so nothing is
            // sent for a label or stock that was never picked.
            String label = (!TextUtils.equals(getString(R.string.small_video_add_label), labelText.getText())) ? labelText.getText().toString() : null;
            String stock = (!TextUtils.equals(getString(R.string.small_video_add_stock), stockText.getText())) ? stockText.getText().toString() : null;
            if (((SmallVideoRecordActivity) getActivity()).needResult){
                Intent intent = new Intent();
                intent.putExtra("extra_video", videoPath);
                intent.putExtra("extra_image", VideoCoverUtils.toCoverPath(videoPath));
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                AppNavigator.openSocialPublishWithImage(getActivity(), videoPath, label, stock);
            }
            getActivity().finish();
        } else if (id == R.id.layout_add_lable) {
            // This search starts from the fragment, so its result with request code 38 comes back
            // to the fragment; the stock search below starts from the activity, so its result with
            // code 46 goes to the activity.
            AppNavigator.openSearchLabelFromFragment(this, 38);
        } else if (id == R.id.close) {
            // Close hands off to the activity's own back handling.
            getActivity().onBackPressed();
        } else if (id == R.id.layout_add_stock) {
            AppNavigator.openSearchForResult(getActivity(), false, 46);
        }
    }

    @Override
    public void onPlayEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case 2003:
                coverView.setVisibility(View.GONE);
                break;
            case 2004:
                // Looping is turned on at this event, so the preview repeats until the fragment is
                // paused or destroyed.
                player.setLoop(true);
                break;
            case 2005:
                updateProgressFromEvent(bundle);
                break;
            case 2006:
                // playback finished
                progressBar.setProgress(0);
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        //do nothing
    }

    private void startPlayer() {
        // A new player is made on each call; its only caller is onCreateView. Type 5 is passed
        // because the path is always local, and render mode 1 is fixed.
        player = new EMLivePlayer(AppContext.getAppContext());
        player.setPlayerView(videoView);
        player.enableHardwareDecode(false);
        player.setRenderMode(1);
        player.setConfig(new StreamConfig());
        player.setPlayListener(this);
        player.startPlay(videoPath, 5);
    }

    private void updateProgressFromEvent(Bundle bundle) {
        int progress = bundle.getInt("EVT_PLAY_PROGRESS");
        int duration = bundle.getInt("EVT_PLAY_DURATION");
        // The max is only reset when the reported duration changes, so with a 15000 max and
        // progress 7500 the bar shows half full.
        if (duration != progressBar.getMax()) {
            progressBar.setMax(duration);
        }
        progressBar.setProgress(progress);
    }
}
