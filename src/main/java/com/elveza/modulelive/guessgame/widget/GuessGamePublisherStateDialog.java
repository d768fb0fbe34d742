/*
 * Shows the host the live state of one guess game, read from a GameInfoEntity passed in the
 * arguments bundle. State 1 shows the question, odds and counts for both answers with an active
 * quit button. State 4 also shows player count and reward pool, plus two mutually exclusive result
 * checkboxes that drive an open-result button. updateGuessGame swaps in a new entity and redraws
 * for those two states, and mGuessGameOpenResult carries the chosen answer from the checkboxes to
 * the click handler. Quit and open actions go to the listener registered through
 * setOnGameStateActionListener.
 */
package com.elveza.modulelive.guessgame.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.guessgame.model.GameInfoEntity;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulelive.R;

public class GuessGamePublisherStateDialog extends GuessGameBaseDialog implements View.OnClickListener {

    private Button mQuitBtn;
    private Button mCancelBtn;
    private ImageView mImageCloseBtn;

    private ImageView mYesImg;
    private ImageView mNoImg;
    private CheckBox mResultYesCB;
    private CheckBox mResultNoCB;

    private TextView mAnswerYesOdd;
    private TextView mAnswerYesCount;
    private TextView mAnswerNoOdd;
    private TextView mAnswerNoCount;

    private TextView mGuessGameSubject;
    private TextView mGuessGameMoney;
    private TextView mGuessGameCount;

    private View mContentView;

    private GameInfoEntity mGameInfoEntity;
    private OnGameStateActionListener mListener;

    /**
     * Chosen result to open the game with: 1 for the yes box, 0 for the no box, -1 while neither
     * is checked.
     */
    private int mGuessGameOpenResult = -1;


    /**
     * Stores the entity as a Serializable under the key that onCreate reads back, so the dialog
     * gets its data through its arguments.
     */
    public static GuessGamePublisherStateDialog newInstance(GameInfoEntity gameInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("guess_game_info", gameInfoEntity);
        GuessGamePublisherStateDialog dialog = new GuessGamePublisherStateDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled by newInstance in the code shown, so the dialog should be
        // created there.
        mGameInfoEntity = (GameInfoEntity) getArguments().getSerializable("guess_game_info");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guess_game_publisher_state;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the content height for the current state when the dialog starts.
        updateLayoutParams(mGameInfoEntity.getGameState());
    }

    @Override
    protected void findView(View view) {
        mYesImg = (ImageView) view.findViewById(R.id.answer_yes);
        mNoImg = (ImageView) view.findViewById(R.id.answer_no);
        mImageCloseBtn = (ImageView) view.findViewById(R.id.game_close_btn);
        mContentView = view.findViewById(R.id.guess_game_content);

        gameStateTxt = (TextView) view.findViewById(R.id.guess_game_state);

        mAnswerNoOdd = (TextView) view.findViewById(R.id.no_answer_odd);
        mAnswerYesOdd = (TextView) view.findViewById(R.id.yes_answer_odd);
        mAnswerNoCount = (TextView) view.findViewById(R.id.no_answer_count);

        mGuessGameCount = (TextView) view.findViewById(R.id.guess_game_count);
        mGuessGameMoney = (TextView) view.findViewById(R.id.guess_game_money);


        mAnswerYesCount = (TextView) view.findViewById(R.id.yes_answer_count);
        mGuessGameSubject = (TextView) view.findViewById(R.id.guess_game_subject);

        mResultNoCB = (CheckBox) view.findViewById(R.id.no_answer);
        mResultYesCB = (CheckBox) view.findViewById(R.id.yes_answer);
        mQuitBtn = (Button) view.findViewById(R.id.btn_quit);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initView() {
        mQuitBtn.setOnClickListener(this);
        mQuitBtn.setOnTouchListener(this);
        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setOnTouchListener(this);
        mImageCloseBtn.setOnClickListener(this);
        setGuessGameView();
    }

    /**
     * Sends the game ID to the listener and closes; mListener is used without a null check, so it
     * must be set before this runs.
     */
    @Override
    protected void quitGame() {
        mListener.onQuitGame(mGameInfoEntity.getGameID());
        dismiss();
    }

    /**
     * State 1 sets the content height to 115dp and state 4 to 140dp; other states keep the
     * layout's height. The cast needs a RelativeLayout parent.
     */
    private void updateLayoutParams(int gameState) {
        if (gameState == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = DensityUtil.dpToPx(115.0F);
            mContentView.setLayoutParams(params);
        } else if (gameState == 4) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(140.0F);
            mContentView.setLayoutParams(layoutParams);
        }
    }

    private void setGuessGameView() {
        // The subject is rewritten only when the text differs from the entity's title.
        if (!mGameInfoEntity.getTitle().equals(mGuessGameSubject.getText())) {
            mGuessGameSubject.setText(mGameInfoEntity.getTitle());
        }
        mAnswerYesOdd.setText(String.format(GlobalContext.get().getString(R.string.guess_odd), mGameInfoEntity.getAffirmativeOdd()));
        mAnswerYesCount.setText(String.format(GlobalContext.get().getString(R.string.guess_count), mGameInfoEntity.getAffirmativeCount()));

        mAnswerNoOdd.setText(String.format(GlobalContext.get().getString(R.string.guess_odd), mGameInfoEntity.getNegativeOdd()));
        mAnswerNoCount.setText(String.format(GlobalContext.get().getString(R.string.guess_count), mGameInfoEntity.getNegativeCount()));

        // Running game: countdown, quit enabled, large answer images, and money, count and result
        // boxes hidden.
        if (mGameInfoEntity.getGameState() == 1) {
            runCountDown(mGameInfoEntity);
            updateLayoutParams(mGameInfoEntity.getGameState());

            mQuitBtn.setEnabled(true);
            mYesImg.setImageResource(R.drawable.img_game_yes);
            mNoImg.setImageResource(R.drawable.img_game_no);
            mGuessGameMoney.setVisibility(View.GONE);
            mGuessGameCount.setVisibility(View.GONE);
            mResultYesCB.setVisibility(View.GONE);
            mResultNoCB.setVisibility(View.GONE);

        } else if (mGameInfoEntity.getGameState() == 4) {
            // Closed game: the view switches to result picking, with small answer images, totals
            // shown and the quit button relabelled to open the result.
            onCountDownEnd();
            updateLayoutParams(mGameInfoEntity.getGameState());

            gameStateTxt.setText(R.string.guess_game_close);

            mYesImg.setImageResource(R.drawable.img_game_yes_small);
            mNoImg.setImageResource(R.drawable.img_game_no_small);

            mResultYesCB.setVisibility(View.VISIBLE);
            mResultNoCB.setVisibility(View.VISIBLE);
            mGuessGameMoney.setVisibility(View.VISIBLE);
            mGuessGameCount.setVisibility(View.VISIBLE);
            // Players are the sum of both sides, e.g. 12 yes plus 8 no shows 20.
            int peopleCount = mGameInfoEntity.getAffirmativeCount() + mGameInfoEntity.getNegativeCount();
            mGuessGameCount.setText(createGameCountSpan(peopleCount));
            mGuessGameMoney.setText(createGameTotalMoney(mGameInfoEntity.getRewardPollAmount()));

            mCancelBtn.setBackgroundResource(R.drawable.img_game_ok);
            // Checking yes sets result 1 and unchecks no; that uncheck fires the no listener with
            // false, which only reruns updateOpenGameBtn, and since yes is still checked the
            // result stays 1. Both listeners are replaced each time this branch runs.
            mResultYesCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        mGuessGameOpenResult = 1;
                        mResultNoCB.setChecked(false);
                    }
                    updateOpenGameBtn();
                }
            });

            mResultNoCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        mGuessGameOpenResult = 0;
                        mResultYesCB.setChecked(false);
                    }
                    updateOpenGameBtn();
                }
            });
            mQuitBtn.setText(R.string.guess_game_result);
            // Sets the open button from the current boxes right away, disabled when neither is
            // checked.
            updateOpenGameBtn();
        }
    }

    /**
     * With neither box checked the result drops back to -1, so unchecking the only checked box
     * both disables the button and clears the choice.
     */
    private void updateOpenGameBtn() {
        if (mResultYesCB.isChecked() || mResultNoCB.isChecked()) {
            mQuitBtn.setEnabled(true);
            mQuitBtn.setBackgroundResource(R.drawable.img_game_ok);
        } else {
            mGuessGameOpenResult = -1;
            mQuitBtn.setEnabled(false);
            mQuitBtn.setBackgroundResource(R.drawable.img_game_cancel);
        }

    }

    /**
     * Each new entity is stored, but only states 1 and 4 redraw the view; any other state keeps
     * the last drawing.
     */
    public void updateGuessGame(GameInfoEntity gameInfoEntity) {
        mGameInfoEntity = gameInfoEntity;
        switch (gameInfoEntity.getGameState()) {
            case 4:
            case 1:
                setGuessGameView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens on the quit button until a listener is set; in state 1 it shows the quit
        // prompt, in state 4 it opens the game with the chosen result or shows a hint if none is
        // chosen.
        if (v.getId() == R.id.btn_quit) {
            if (mListener != null) {
                if (mGameInfoEntity.getGameState() == 1) {
                    showQuitDialogTip();
                } else if (mGameInfoEntity.getGameState() == 4) {
                    if (mGuessGameOpenResult != -1) {
                        mListener.onOpenGame(mGameInfoEntity.getGameID(), mGuessGameOpenResult);
                        dismiss();
                    } else {
                        DialogUtil.showMessage(R.string.open_choose_unchecked);
                    }
                }
            }
        } else if (v.getId() == R.id.btn_cancel || v.getId() == R.id.game_close_btn) {
            dismiss();
        }
    }

    public void setOnGameStateActionListener(OnGameStateActionListener onGameStateActionListener) {
        this.mListener = onGameStateActionListener;
    }

    /**
     * onOpenGame gets 1 for the yes answer or 0 for the no answer, as set by the result
     * checkboxes.
     */
    public interface OnGameStateActionListener {
        void onOpenGame(int gameId, int result);
        void onQuitGame(int gameId);
    }

}
