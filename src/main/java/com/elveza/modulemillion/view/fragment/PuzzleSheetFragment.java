/*
 * Shows one three-choice quiz question, or its result, as an overlay fragment, and picks its
 * behavior from the viewer flag and the sheet state passed in the arguments. onCreateView reads
 * the arguments and calls bindViews, which finds the views and calls dispatchState; that starts
 * either the question countdown or the result display and schedules the fragment's own removal.
 * While a question is shown, touches move the three RatioButtons through numeric states, and a
 * player's release reports the chosen item id through PuzzleCallback. The result path matches the
 * stored answer and the correct item id against the item ids kept as button tags, records the
 * outcome in FlagStore and reports it through the callback. Delayed work sits in three
 * WeakHandlers and two ValueAnimators, and it is cleared when the view or the fragment is
 * destroyed.
 */
package com.elveza.modulemillion.view.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.LoggerFactory;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.MsgView;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.model.ElapsedCounter;
import com.elveza.modulemillion.util.FlagStore;
import com.elveza.modulemillion.util.PuzzleKeys;
import com.elveza.modulemillion.util.SoundPlayer;
import com.elveza.modulemillion.view.widget.AnimTextView;
import com.elveza.modulemillion.view.widget.MagicProgressCircle;
import com.elveza.modulemillion.view.widget.RatioButton;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;

public class PuzzleSheetFragment extends Fragment {
    public static final String TAG = PuzzleSheetFragment.class.getSimpleName();

    private MagicProgressCircle progressCircle;
    private AnimTextView numberText;
    private ImageView circleImage;
    private TextView messageText;
    private RatioButton answer1Button;
    private RatioButton answer2Button;
    private RatioButton answer3Button;
    private MsgView tipView;

    /**
     * 是否为观战者，否为答题者
     */
    private boolean isViewer = false;
    private boolean answered = false;
    /**
     * Chosen by dispatchState: viewers use states 0 and 3, players use 1 and 2, and any other
     * value leaves the sheet unstarted.
     */
    private int sheetState = 1;
    private int placeId;

    /**
     * Each handler holds one kind of delayed task, so a task can be cancelled and reposted without
     * touching the others.
     */
    private WeakHandler startHandler = new WeakHandler();
    private WeakHandler tipHandler = new WeakHandler();
    private WeakHandler closeHandler = new WeakHandler();

    private Question question;
    private QuestionResult questionResult;
    /**
     * Passed unchanged to every button's setResultState; it is 0 when the argument is absent.
     */
    private int answerCntOption;

    private Vibrator vibrator;

    private SoundPlayer soundPlayer;

    /**
     * Must be set before the question is answered or judged, since the touch and result paths call
     * it without a null check.
     */
    private PuzzleCallback callback;
    private ValueAnimator progressAnimator, countdownAnimator;

    /**
     * Builds a question-phase sheet; onCreateView reads these argument keys back.
     */
    public static PuzzleSheetFragment newInstance(int placeId, boolean viewer, int sheetState, Question question,
                                                  long remainSeconds) {
        Bundle bundle = new Bundle();
        bundle.putInt("place_id", placeId);
        bundle.putBoolean("is_viewer", viewer);
        bundle.putInt("sheet_state", sheetState);
        bundle.putSerializable("question", question);
        bundle.putLong("online_num", remainSeconds);
        PuzzleSheetFragment fragment = new PuzzleSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a result-phase sheet that carries a QuestionResult instead of a Question, plus the
     * option passed on to the result buttons.
     */
    public static PuzzleSheetFragment newInstanceWithResult(int placeId, boolean viewer, int sheetState,
                                                            QuestionResult result, long remainSeconds,
                                                            int answerCntOption) {
        Bundle bundle = new Bundle();
        bundle.putInt("place_id", placeId);
        bundle.putBoolean("is_viewer", viewer);
        bundle.putInt("sheet_state", sheetState);
        bundle.putSerializable("question_result", result);
        bundle.putLong("online_num", remainSeconds);
        bundle.putInt("answer_cnt_option", answerCntOption);
        PuzzleSheetFragment fragment = new PuzzleSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(PuzzleCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are read before bindViews, because bindViews ends by calling dispatchState,
        // which depends on sheetState, isViewer and the question data.
        View view = inflater.inflate(R.layout.fragment_puzzle_sheet, container, false);
        soundPlayer = new SoundPlayer(getContext());

        if(getArguments() != null){
            // Defaults to -1 when absent, which then becomes part of the preference key for the
            // stored answer.
            placeId = getArguments().getInt("place_id", -1);
            isViewer = getArguments().getBoolean("is_viewer", false);
            sheetState = getArguments().getInt("sheet_state");
            question = (Question)getArguments().getSerializable("question");
            questionResult = (QuestionResult) getArguments().getSerializable("question_result");
            answerCntOption = getArguments().getInt("answer_cnt_option", 0);
        }
        bindViews(view);
        // The top padding is the status bar height plus 29dp, so the sheet sits below the status
        // bar.
        view.setPadding(DensityUtil.dpToPx(10), StatusBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(29), DensityUtil.dpToPx(10), 0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending close, tip and countdown-start tasks so none of them runs against views
        // that no longer exist.
        startHandler.removeCallbacksAndMessages(null);
        tipHandler.removeCallbacksAndMessages(null);
        closeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(soundPlayer != null) {
            soundPlayer.release();
        }
        if(countdownAnimator != null) {
            // Listeners are removed before end() so that ending the animators does not fire the
            // progress end listener, which would touch the buttons and views.
            countdownAnimator.removeAllListeners();
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.end();
        }
        if(progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.end();
        }
    }

    private void bindQuestion(Question question) {
        // Needs at least three items; indexes 0 to 2 map to answer1 to answer3.
        List<QuestionItem> itemList = question.getItems();
        try {
            LogUtil.i(TAG, question.getContent() + "  " + LoggerFactory.decrypt(question.getContent(), ApiHosts.extraParam2));
            // The question text is shown prefixed with the question id and a dot, after passing
            // through LoggerFactory.decrypt with ApiHosts.extraParam2.
            messageText.setText(question.getId() + "." + LoggerFactory.decrypt(question.getContent(), ApiHosts.extraParam2));

            answer1Button.setTitleText(LoggerFactory.decrypt(itemList.get(0).getItemContent(), ApiHosts.extraParam2));
            answer2Button.setTitleText(LoggerFactory.decrypt(itemList.get(1).getItemContent(), ApiHosts.extraParam2));
            answer3Button.setTitleText(LoggerFactory.decrypt(itemList.get(2).getItemContent(), ApiHosts.extraParam2));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        // Tags are set outside the try, so item ids are bound even when a title fails to decode;
        // the tap callback and the result matching both read these tags.
        answer1Button.setTag(itemList.get(0).getItemId());
        answer2Button.setTag(itemList.get(1).getItemId());
        answer3Button.setTag(itemList.get(2).getItemId());
    }

    /**
     * 显示结果
     * 如果用户没有答案，就直接判断为错误；
     * 如果用户答错，就判断错误；
     */
    private void showResult() {
        bindQuestion(questionResult.getQuestionInfo());

        // Reads the answer saved under a key built from placeId and the question id; the default
        // "" makes the no-answer branch run.
        String userAnswer = PrefUtil.getString(PuzzleKeys.puzzleAnswerOptionKey(placeId, questionResult.getQuestionInfo().getId()), "");
        String correctItem = questionResult.getCorrectItem();
        List<QuestionItem> questionItemList = questionResult.getQuestionInfo().getItems();

        // Total selections across all three items, e.g. 120 + 30 + 50 = 200, handed to every
        // button to size its share.
        long allCount = questionItemList.get(0).getSelectCount() + questionItemList.get(1).getSelectCount() +
                questionItemList.get(2).getSelectCount();
        ElapsedCounter counter1 = new ElapsedCounter(6, questionItemList.get(0).getSelectCount());
        ElapsedCounter counter2 = new ElapsedCounter(6, questionItemList.get(1).getSelectCount());
        ElapsedCounter counter3 = new ElapsedCounter(6, questionItemList.get(2).getSelectCount());

        // The counter of the correct item gets count 2; if a wrong item was chosen, evaluateAnswer
        // later gives that item's counter count 3, so both show.
        if(correctItem.equals(answer1Button.getTag())) {
            counter1.setCount(2);
        } else if(correctItem.equals(answer2Button.getTag())) {
            counter2.setCount(2);
        } else if(correctItem.equals(answer3Button.getTag())) {
            counter3.setCount(2);
        }

        if(TextUtils.isEmpty(userAnswer)) {
            //用户没做选择，判定为答错
            if (!isViewer) {
                onNoAnswer();
            }

            //显示结果
            updateResultStates(counter1, counter2, counter3, allCount, answerCntOption);
        } else {
            //找到用户选择的答案，并进行判定
            if(userAnswer.equals(answer1Button.getTag())) {
                counter1 = evaluateAnswer(counter1, userAnswer, correctItem);
            } else if(userAnswer.equals(answer2Button.getTag())) {
                counter2 = evaluateAnswer(counter2, userAnswer, correctItem);
            } else {
                counter3 = evaluateAnswer(counter3, userAnswer, correctItem);
            }
            updateResultStates(counter1, counter2, counter3, allCount, answerCntOption);
        }
    }

    private ElapsedCounter evaluateAnswer(ElapsedCounter selectCounter, String userAnswer, String correctItem) {
        // A correct choice leaves the counter at 2, as set earlier; only a wrong choice changes
        // it.
        if(!userAnswer.equals(correctItem)) {
            selectCounter.setCount(3);
            PuzzleSheetFragment.this.onWrongAnswer();
        } else {
            PuzzleSheetFragment.this.onCorrectAnswer();
        }
        return selectCounter;
    }

    private void bindViews(View view) {
        progressCircle = (MagicProgressCircle)view.findViewById(R.id.progressCircle);
        numberText = (AnimTextView)view.findViewById(R.id.tvNumber);
        circleImage = (ImageView)view.findViewById(R.id.ivCircle);
        messageText = (TextView)view.findViewById(R.id.tvMessage);
        answer1Button = (RatioButton)view.findViewById(R.id.answer1);
        answer2Button = (RatioButton)view.findViewById(R.id.answer2);
        answer3Button = (RatioButton)view.findViewById(R.id.answer3);
        tipView = (MsgView)view.findViewById(R.id.puzzle_tip);


        // Used for the 100ms pulses on a viewer's release and on each of the last three countdown
        // steps.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Touch listeners are attached before dispatchState, which sets the initial button states
        // and touch enabling.
        bindTouchListeners();

        dispatchState();
    }

    private void bindTouchListeners(){
        answer1Button.setOnTouchListener(new AnswerTouchListener());
        answer2Button.setOnTouchListener(new AnswerTouchListener());
        answer3Button.setOnTouchListener(new AnswerTouchListener());
    }

    /**
     * Returning false while touch is disabled, or for a view that is not a RatioButton, leaves the
     * event unconsumed; otherwise the whole gesture is consumed.
     */
    public class AnswerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v instanceof RatioButton){

                RatioButton button = (RatioButton) v;
                if(!button.isTouchEnable()) {
                    return false;
                } else {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Press only changes state 1 to 4 for a viewer or 0 to 5 for a player;
                            // release acts on 4 or 5, so the press must come first.
                            if (button.getState() == 1 && isViewer){
                                button.setState(4);
                            } else if(button.getState() == 0 && !isViewer) {
                                button.setState(5);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A viewer's release restores state 1, plays a sound, vibrates for
                            // 100ms and shows the time-out tip, then hides the tip 1500ms later.
                            // Earlier hide tasks are removed first, so repeated taps keep the tip
                            // up for the full 1500ms after the last one.
                            if(button.getState() == 4){
                                soundPlayer.loadEliminatedSound();
                                button.setState(1);
                                vibrator.cancel();
                                vibrator.vibrate(100);
                                showStateView(2);

                                tipHandler.removeCallbacksAndMessages(null);
                                tipHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipView.setVisibility(View.GONE);
                                    }
                                }, 1500);
                            } else if(button.getState() == 5) {
                                // Marks the question answered so the countdown end does not reset
                                // the buttons, reports the item id held in the tag, and disables
                                // all three buttons against a second choice.
                                answered = true;
                                callback.onAnswerSelected(question.getQuestionId(), question.getId(), (String)v.getTag());
                                setTouchEnabled(false);
                                soundPlayer.loadTapSound();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private void dispatchState() {
        if(isViewer) {
            switch (sheetState) {
                case 0:
                    //启动题目动效
                    startViewerQuestion();
                    // 12500ms leaves 2000ms after the 10500ms countdown ends.
                    scheduleClose(12500);
                    break;
                case 3:
                    showViewerResult();
                    scheduleClose(5000);
                    break;
                default:
                    break;
            }
        } else {
            switch (sheetState) {
                case 1:
                    startPlayerQuestion();
                    scheduleClose(12500);
                    break;
                case 2:
                    showResult();
                    scheduleClose(5000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 1 shakes the timer icon, 2 is the time-out tip, 3 the right-answer tip and 4 the
     * wrong-answer tip; other values do nothing.
     */
    private void showStateView(int state) {
        switch (state) {
            case 1:
                showSpinner();
                break;
            case 2:
                showTimeOutTip();
                break;
            case 3:
                showRightAnswerTip();
                break;
            case 4:
                showWrongAnswerTip();
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        startHandler.removeCallbacksAndMessages(null);
        // The number countdown starts 500ms in and lasts 10000ms, so it ends at 10500ms, together
        // with the progress ring.
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PuzzleSheetFragment.this.startCountdownAnimation();
            }
        }, 500);
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressCircle.setSmoothPercent((float) animation.getAnimatedValue());
            }
        });
        progressAnimator.setDuration(10500L);
        progressAnimator.start();
        // The listener is attached after start(), which still works because onAnimationEnd fires
        // only when the animation finishes.
        progressAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch is turned off first, but setButtonsState(1) turns it back on for all three
                // buttons when no answer was given.
                PuzzleSheetFragment.this.setTouchEnabled(false);

                if(!answered) {
                    PuzzleSheetFragment.this.setButtonsState(1);
                }
                PuzzleSheetFragment.this.showStateView(1);
            }
        });
    }

    /**
     * The delay goes straight to postDelayed, so the value is in milliseconds: 12500 for a
     * question, 5000 for a result.
     */
    private void scheduleClose(long seconds){
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same custom animations as show, and commitAllowingStateLoss lets the
                // removal proceed after the activity has saved its state.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.anim_dialog_show, R.anim.anim_dialog_hide);
                transaction.remove(PuzzleSheetFragment.this).commitAllowingStateLoss();
            }
        }, seconds);
    }

    /**
     * 启动答题出现的动效
     */
    private void startViewerQuestion() {
        soundPlayer.playQuestion();

        bindQuestion(question);
        // Viewers start in state 1, which their presses turn into 4; player presses act only on
        // state 0.
        setButtonsState(1);

        startCountdown();
    }

    /**
     * 启动 观战 展示结果的动效
     */
    private void showViewerResult() {
        soundPlayer.loadResultsSound();
        showResult();
        // Runs after showResult, so this tip replaces any tip the result path set.
        showStateView(2);
    }

    /**
     * 启动答题者出题的动效
     */
    private void startPlayerQuestion() {
        soundPlayer.playQuestion();
        startCountdown();

        bindQuestion(question);
        setButtonsState(0);
    }

    /**
     * 答对之后的行为
     */
    private void onCorrectAnswer() {
        // The question id must be numeric, otherwise Integer.parseInt throws NumberFormatException
        // before the sound and callback run.
        FlagStore.putFlag(Integer.parseInt(questionResult.getQuestionInfo().getId()), true);
        soundPlayer.loadCorrectSound();
        showStateView(3);
        callback.onAnswerCorrect(questionResult.getQuestionInfo().getId());
    }

    /**
     * 答错之后的行为
     */
    private void onWrongAnswer() {
        FlagStore.putFlag(Integer.parseInt(questionResult.getQuestionInfo().getId()), false);
        showStateView(4);
        callback.onAnswerWrong(questionResult.getQuestionInfo().getId());
    }

    /**
     * 没答时候的行为
     */
    private void onNoAnswer() {
        FlagStore.putFlag(Integer.parseInt(questionResult.getQuestionInfo().getId()), false);
        showStateView(4);
        callback.isFromH5();
    }

    private void updateResultStates(ElapsedCounter selectCounter1, ElapsedCounter selectCounter2, ElapsedCounter selectCounter3, long allCount, int answerCntOption) {
        answer1Button.setResultState(selectCounter1, allCount, answerCntOption);
        answer2Button.setResultState(selectCounter2, allCount, answerCntOption);
        answer3Button.setResultState(selectCounter3, allCount, answerCntOption);

        // Result sheets are read-only, so all three buttons stop taking touches after the result
        // is drawn.
        setTouchEnabled(false);
    }

    private void setButtonsState(int state){
        answer1Button.setState(state);
        answer2Button.setState(state);
        answer3Button.setState(state);

        // Any state change also enables touch on all three buttons.
        setTouchEnabled(true);
    }

    private void setTouchEnabled(boolean touchEnable) {
        answer1Button.setTouchEnable(touchEnable);
        answer2Button.setTouchEnable(touchEnable);
        answer3Button.setTouchEnable(touchEnable);
    }

    private void startCountdownAnimation() {
        circleImage.setVisibility(View.GONE);
        numberText.setVisibility(View.VISIBLE);

        // Counts 10 down to 0 over 10000ms with a linear interpolator, so each integer step lasts
        // about one second.
        countdownAnimator = ValueAnimator.ofInt(10, 0);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            int lastValue = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The update fires every frame, and comparing against lastValue makes each step
                // act once; 0 is skipped, so the text stops at 1 and the ring turns the accent
                // color with a 100ms pulse only on 3, 2 and 1.
                if (lastValue != value) {
                    if(value != 0) {
                        if(value <= 3){
                            progressCircle.setStartColor(getResources().getColor(R.color.million_colorAccent));
                            progressCircle.setEndColor(getResources().getColor(R.color.million_colorAccent));
                            vibrator.vibrate(100);
                        }
                        lastValue = value;
                        numberText.setProgress(lastValue);
                    }
                }
            }
        });
        countdownAnimator.setDuration(10000L);
        countdownAnimator.start();
    }

    private void showSpinner() {
        progressCircle.setSmoothPercent(0);

        if (numberText.getAnimation() != null) {
            numberText.getAnimation().cancel();
            numberText.clearAnimation();
        }
        numberText.setVisibility(View.GONE);
        circleImage.setVisibility(View.VISIBLE);
        // Rocks the icon between -10 and 10 degrees around its center; 20ms per pass with 15
        // reversing repeats gives 16 passes, about 320ms.
        Animation animation = new RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(20);
        animation.setRepeatCount(15);
        animation.setRepeatMode(Animation.REVERSE);
        circleImage.setAnimation(animation);
        animation.start();
    }

    private void showRightAnswerTip() {
        tipView.setVisibility(View.VISIBLE);
        tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.answer_right));
        tipView.setText(R.string.answer_right);
    }

    private void showWrongAnswerTip() {
        tipView.setVisibility(View.VISIBLE);
        tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.answer_wrong));
        tipView.setText(R.string.answer_wrong);
    }

    private void showTimeOutTip() {
        tipView.setVisibility(View.VISIBLE);
        tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        tipView.setText(R.string.puzzle_out);
    }

    /**
     * Adds the sheet to the given container with the show and hide animations, allowing state loss
     * like the removal in scheduleClose.
     */
    public void show(FragmentManager manager, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_show, R.anim.anim_dialog_hide);
        transaction.add(containerId, this);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Implemented by the host; onAnswerSelected gets the question's questionId, its id and the
     * tapped item id, and the correct and wrong calls get the result question's id.
     */
    public interface PuzzleCallback{
        void onAnswerSelected(String questionId, String questionSort, String answerId);
        void onAnswerCorrect(String questionResultId);
        void onAnswerWrong(String questionResultId);
        void isFromH5();
    }

}
