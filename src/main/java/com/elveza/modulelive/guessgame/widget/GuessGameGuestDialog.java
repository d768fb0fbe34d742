/*
 * Runs a guest's betting flow for a yes/no guessing game, using a GameInfoEntity passed in
 * serialized form through the fragment arguments. In state 1 the guest sees the odds and yes/no
 * buttons. Picking a side records the choice and reveals the bet amounts. Picking an amount
 * records it and shows a confirm summary, and confirming hands game ID, choice and bet to
 * OnGuestJoinGameListener before dismissing. updateGameState can be called again with fresh data:
 * state 4 or 5 swaps in a read-only closed view with counts and pool, and mGameState keeps a
 * state-1 refresh from undoing a guest's unfinished choices.
 */
package com.elveza.modulelive.guessgame.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.guessgame.model.GameInfoEntity;
import com.elveza.modulelive.R;

public class GuessGameGuestDialog extends GuessGameBaseDialog implements View.OnClickListener {

    /**
     * Values 1, 4 and 5 are compared against GameInfoEntity.getGameState(), while STEP_TWO and
     * STEP_THREE are only ever written to mGameState by showStepTwo and showStepThree.
     */
    private static final int GAME_STATE_STEP_ONE = 1;
    private static final int GAME_STATE_STEP_TWO = 2;
    private static final int GAME_STATE_STEP_THREE = 3;
    private static final int GAME_STATE_OPENING = 4;
    private static final int GAME_STATE_OPENED = 5;

    private TextView mGameSubject;
    private TextView mGameCount;
    private ImageView mGameStateImg;
    private ImageView mGameCloseBtn;
    private View mGameInfo;
    private TextView mBetMoney;
    private TextView mBetChoice;
    private View mDivider;

    private TextView mAffirmOdd;
    private TextView mAffirmCount;
    private TextView mSubjectStatic;

    private TextView mNegativeOdd;
    private TextView mNegativeCount;
    private TextView mGameTotalMoney;

    private Button mSureBtn;
    private Button mShell100;
    private Button mShell500;
    private Button mShell1000;
    private Button mCancelBtn;

    /**
     * 1 after the yes button, 0 after the no button; stays 0 if neither is tapped, so it then
     * reads as the "no" choice.
     */
    private int mGameChoice = 0;
    /**
     * -1 until an amount button sets 100, 500 or 1000, and it is passed to the listener as is.
     */
    private int mGameShellBet = -1;

    private GameInfoEntity mGameInfoEntity;

    /**
     * Local progress through the betting steps, separate from the server state; starting at
     * STEP_ONE lets the first updateGameState call draw step one.
     */
    private int mGameState = GAME_STATE_STEP_ONE;

    private OnGuestJoinGameListener mGuestJoinGameListener;
    private View mStepTwoView;
    private View mBetInfoView;
    private View mThirdStepBtns;
    private View mContentView;
    private View mAffirmBtn;
    private View mNegativeBtn;

    public static GuessGameGuestDialog newInstance(GameInfoEntity gameInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("guess_game_info", gameInfoEntity);

        GuessGameGuestDialog dialog = new GuessGameGuestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that mGameInfoEntity is set before initView dereferences it.
        mGameInfoEntity = (GameInfoEntity) getArguments().getSerializable("guess_game_info");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guess_game_guest;
    }

    @Override
    protected void findView(View root) {
        mDivider = root.findViewById(R.id.divider);
        mGameInfo = root.findViewById(R.id.opened_info);
        mAffirmBtn = root.findViewById(R.id.btn_yes);
        mStepTwoView = root.findViewById(R.id.join_bets_view);
        mNegativeBtn = root.findViewById(R.id.btn_no);
        mBetInfoView = root.findViewById(R.id.bet_info);
        mContentView = root.findViewById(R.id.guess_game_content);
        mThirdStepBtns = root.findViewById(R.id.btns_2);

        mBetMoney = (TextView) root.findViewById(R.id.bet_money);
        mGameCount = (TextView) root.findViewById(R.id.guess_game_count);
        mBetChoice = (TextView) root.findViewById(R.id.bet_choice);
        mAffirmOdd = (TextView) root.findViewById(R.id.affirm_odd);
        gameStateTxt = (TextView) root.findViewById(R.id.guess_game_state);
        mGameSubject = (TextView) root.findViewById(R.id.guess_game_subject);
        mNegativeOdd = (TextView) root.findViewById(R.id.negative_odd);
        mAffirmCount = (TextView) root.findViewById(R.id.affirm_count);
        mSubjectStatic = (TextView) root.findViewById(R.id.static_subject);
        mNegativeCount = (TextView) root.findViewById(R.id.negative_count);
        mGameTotalMoney = (TextView) root.findViewById(R.id.guess_game_total);
        mSureBtn = (Button) root.findViewById(R.id.btn_sure);
        mShell100 = (Button) root.findViewById(R.id.shell_100);
        mShell500 = (Button) root.findViewById(R.id.shell_500);
        mShell1000 = (Button) root.findViewById(R.id.shell_1000);
        mCancelBtn = (Button) root.findViewById(R.id.btn_cancel);
        mGameStateImg = (ImageView) root.findViewById(R.id.game_close_state);
        mGameCloseBtn = (ImageView) root.findViewById(R.id.game_close_btn);
    }

    @Override
    protected void initView() {
        // Runs before the listeners are attached, so the state-specific view setup is already
        // applied when the guest can first tap.
        updateGameState(mGameInfoEntity);

        mAffirmOdd.setText(String.format(GlobalContext.getContext().getString(R.string.guess_odd), mGameInfoEntity.getAffirmativeOdd()));
        mNegativeOdd.setText(String.format(GlobalContext.getContext().getString(R.string.guess_odd), mGameInfoEntity.getNegativeOdd()));
        mGameSubject.setText(mGameInfoEntity.getTitle());

        mSureBtn.setOnClickListener(this);
        // The dialog instance is also registered as touch listener on each tappable view; that
        // callback comes from the base dialog.
        mSureBtn.setOnTouchListener(this);

        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setOnTouchListener(this);

        mShell100.setOnClickListener(this);
        mShell100.setOnTouchListener(this);

        mShell500.setOnClickListener(this);
        mShell500.setOnTouchListener(this);

        mShell1000.setOnClickListener(this);
        mShell1000.setOnTouchListener(this);

        mAffirmBtn.setOnClickListener(this);
        mAffirmBtn.setOnTouchListener(this);

        mNegativeBtn.setOnClickListener(this);
        mNegativeBtn.setOnTouchListener(this);

        mGameCloseBtn.setOnClickListener(this);
    }

    public void updateGameState(GameInfoEntity gameInfoEntity) {
        // Replacing the stored entity first lets showStepOne and showClosedView read the new odds,
        // counts and pool.
        mGameInfoEntity = gameInfoEntity;
        updateLayoutParams(mGameInfoEntity.getGameState());
        // State values other than 1, 4 and 5 fall through the switch, and updateLayoutParams also
        // ignores them, so such updates change nothing visible.
        switch (gameInfoEntity.getGameState()) {
            case GAME_STATE_STEP_ONE:
                // A refresh in state 1 redraws step one only while the guest has not yet picked a
                // side. Once step two or three is showing, the pending choice and bet stay on
                // screen.
                if (mGameState == GAME_STATE_STEP_ONE) {
                    showStepOne();
                }
                break;

            case GAME_STATE_OPENING:
                // Calls onCountDownEnd only for OPENING; the OPENED branch relies on the countdown
                // having been ended earlier or never started.
                onCountDownEnd();
                gameStateTxt.setText(R.string.guess_game_close);
                mGameState = GAME_STATE_OPENING;
                showClosedView();
                mGameStateImg.setImageResource(R.drawable.img_game_closed);
                mAffirmBtn.setBackgroundResource(R.drawable.btn_game_gray_yes);
                mNegativeBtn.setBackgroundResource(R.drawable.btn_game_gray_no);
                break;

            case GAME_STATE_OPENED:
                gameStateTxt.setText(R.string.guess_game_opened);
                mGameState = GAME_STATE_OPENED;
                showClosedView();
                mGameStateImg.setImageResource(R.drawable.img_game_opened);
                // A result of 1 highlights the yes side; any other value, including 0, highlights
                // the no side.
                if (gameInfoEntity.getGameResult() == 1) {
                    mAffirmBtn.setBackgroundResource(R.drawable.btn_game_bright_yes);
                    // Runs after showClosedView, so this colour overrides the grey it set just
                    // above for the winning side only.
                    mAffirmOdd.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.game_bet_info));
                    mAffirmCount.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.game_bet_info));
                    mNegativeBtn.setBackgroundResource(R.drawable.btn_game_gray_no);
                } else {
                    mAffirmBtn.setBackgroundResource(R.drawable.btn_game_gray_yes);
                    mNegativeOdd.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.game_bet_info));
                    mNegativeCount.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.game_bet_info));
                    mNegativeBtn.setBackgroundResource(R.drawable.btn_game_bright_no);
                }
                break;
        }
    }

    /**
     * Sets the content height to 45dp for state 1 and 70dp for state 4. Any other state, such as
     * 5, keeps whatever height the view last had.
     */
    private void updateLayoutParams(int state) {
        if (state == GAME_STATE_STEP_ONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = DensityUtil.dp2px(45.0F);
            mContentView.setLayoutParams(params);
        } else if (state == GAME_STATE_OPENING) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = DensityUtil.dp2px(70.0F);
            mContentView.setLayoutParams(params);
        }
    }

    /**
     * Pins both odds labels to the top of their parents for the closed view, in contrast to the
     * vertical centring applied in showStepOne. addRule adds to the existing params without
     * clearing rules added earlier.
     */
    private void updateGameCountParams() {
        RelativeLayout.LayoutParams paramsAffirmOdd = (RelativeLayout.LayoutParams) mAffirmOdd.getLayoutParams();
        paramsAffirmOdd.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mAffirmOdd.setLayoutParams(paramsAffirmOdd);

        RelativeLayout.LayoutParams paramsNegativeOdd = (RelativeLayout.LayoutParams) mNegativeOdd.getLayoutParams();
        paramsNegativeOdd.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mNegativeOdd.setLayoutParams(paramsNegativeOdd);
    }

    private void showStepOne() {
        mGameState = GAME_STATE_STEP_ONE;
        // Starts the base dialog's countdown from the entity each time step one is drawn.
        runCountDown(mGameInfoEntity);
        // Odds are reformatted from the current entity because a state-1 refresh may carry new
        // odds.
        mAffirmOdd.setText(String.format(GlobalContext.getContext().getString(R.string.guess_odd), mGameInfoEntity.getAffirmativeOdd()));
        mNegativeOdd.setText(String.format(GlobalContext.getContext().getString(R.string.guess_odd), mGameInfoEntity.getNegativeOdd()));

        // Hides the bet views, result views and counts that later steps or the closed view may
        // have shown, so step one is the same whatever came before.
        mStepTwoView.setVisibility(View.GONE);
        mThirdStepBtns.setVisibility(View.GONE);
        mGameStateImg.setVisibility(View.GONE);
        mBetInfoView.setVisibility(View.GONE);
        mGameInfo.setVisibility(View.GONE);
        mAffirmCount.setVisibility(View.GONE);
        mNegativeCount.setVisibility(View.GONE);

        mAffirmOdd.setVisibility(View.VISIBLE);
        mNegativeOdd.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams paramsAffirmOdd = (RelativeLayout.LayoutParams) mAffirmOdd.getLayoutParams();
        paramsAffirmOdd.addRule(RelativeLayout.CENTER_VERTICAL);
        mAffirmOdd.setLayoutParams(paramsAffirmOdd);

        RelativeLayout.LayoutParams paramsNegativeOdd = (RelativeLayout.LayoutParams) mNegativeOdd.getLayoutParams();
        paramsNegativeOdd.addRule(RelativeLayout.CENTER_VERTICAL);
        mNegativeOdd.setLayoutParams(paramsNegativeOdd);

        // Restores the bright yes/no backgrounds, which a closed state may have replaced with grey
        // ones.
        mNegativeBtn.setBackgroundResource(R.drawable.btn_game_bright_no);
        mAffirmBtn.setBackgroundResource(R.drawable.btn_game_bright_yes);
    }

    private void showStepTwo() {
        mGameState = GAME_STATE_STEP_TWO;
        mStepTwoView.setVisibility(View.VISIBLE);
        // Hides the confirm buttons so that returning to step two from step three does not leave
        // them showing.
        mThirdStepBtns.setVisibility(View.GONE);
    }

    private void showStepThree() {
        mGameState = GAME_STATE_STEP_THREE;
        // Subject, static subject and divider are hidden to make room for the bet summary;
        // showClosedView makes them visible again.
        mGameSubject.setVisibility(View.GONE);
        mSubjectStatic.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mStepTwoView.setVisibility(View.GONE);
        mBetInfoView.setVisibility(View.VISIBLE);
        mThirdStepBtns.setVisibility(View.VISIBLE);

        // Both summary texts are built from the values stored by onClick just before this call.
        mBetChoice.setText(createGameChoice(mGameChoice));
        mBetMoney.setText(createGameBetMoney(mGameShellBet));

    }

    /**
     * Shared by states 4 and 5: greys out all odds and counts, shows the closed-state views, hides
     * every betting step and disables the yes/no buttons so no further choice can be made.
     */
    private void showClosedView() {
        updateGameCountParams();
        mAffirmOdd.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.home_gray_8));
        mAffirmCount.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.home_gray_8));
        mNegativeOdd.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.home_gray_8));
        mNegativeCount.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.home_gray_8));

        mGameStateImg.setVisibility(View.VISIBLE);
        mSubjectStatic.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mGameSubject.setVisibility(View.VISIBLE);
        mAffirmCount.setVisibility(View.VISIBLE);
        mAffirmOdd.setVisibility(View.VISIBLE);
        mNegativeCount.setVisibility(View.VISIBLE);
        mNegativeOdd.setVisibility(View.VISIBLE);
        mGameInfo.setVisibility(View.VISIBLE);
        mStepTwoView.setVisibility(View.GONE);
        mThirdStepBtns.setVisibility(View.GONE);
        mBetInfoView.setVisibility(View.GONE);

        mAffirmBtn.setEnabled(false);
        mNegativeBtn.setEnabled(false);

        mAffirmCount.setText(String.format(GlobalContext.getContext().getString(R.string.game_guess_count_people), mGameInfoEntity.getAffirmativeCount()));
        mNegativeCount.setText(String.format(GlobalContext.getContext().getString(R.string.game_guess_count_people), mGameInfoEntity.getNegativeCount()));
        // Total participants is the sum of both sides, for example 12 no and 30 yes gives 42.
        int total = mGameInfoEntity.getNegativeCount() + mGameInfoEntity.getAffirmativeCount();
        mGameCount.setText(createGameCountSpan(total));
        mGameTotalMoney.setText(createGameTotalMoney(mGameInfoEntity.getRewardPollAmount()));
    }

    @Override
    public void onClick(View v) {
        // Confirm dismisses only when a listener is set; without one the tap leaves the dialog
        // open and sends nothing.
        if (v.getId() == R.id.btn_sure) {
            if (mGuestJoinGameListener != null) {
                mGuestJoinGameListener.onJoinGame(mGameInfoEntity.getGameID(), mGameChoice, mGameShellBet);
                dismiss();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_yes) {
            // Yes is stored as 1 and no as 0; this is the value passed on as gameChoice.
            mGameChoice = 1;
            showStepTwo();
        } else if (v.getId() == R.id.btn_no) {
            mGameChoice = 0;
            showStepTwo();
        } else if (v.getId() == R.id.shell_100) {
            // Each amount button stores its fixed bet and goes straight to the confirm summary, so
            // tapping another amount while in step three replaces the bet shown.
            mGameShellBet = 100;
            showStepThree();
        } else if (v.getId() == R.id.shell_500) {
            mGameShellBet = 500;
            showStepThree();
        } else if (v.getId() == R.id.shell_1000) {
            mGameShellBet = 1000;
            showStepThree();
        } else if (v.getId() == R.id.game_close_btn) {
            dismiss();
        }
    }

    public void setGuestJoinGameListener(OnGuestJoinGameListener listener) {
        mGuestJoinGameListener = listener;
    }

    /**
     * Receives the game ID from the entity, the 1/0 choice and the bet from 100, 500 or 1000, or
     * -1 if no amount was chosen.
     */
    public interface OnGuestJoinGameListener {
        void onJoinGame(int gameId, int gameChoice, int shellBet);
    }

}
