/*
 * Shows a guest the bet already placed in a channel's guessing game, using a GameInfoInChannel
 * passed in serialized form through the fragment arguments. It shows the side chosen, the odds for
 * that side, the amount and the reward pool. updateGameState can be called again with fresh data
 * and switches on the game state: state 1 runs the countdown and shows expected winnings with
 * share buttons, state 4 ends the countdown and keeps them with closed text, and state 5 shows the
 * outcome and hides sharing. Share taps go to OnShareWayListener as an integer code, and the close
 * icon dismisses.
 */
package com.elveza.modulelive.guessgame.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.GameInfoInChannel;
import com.elveza.emlive.sdk.guessgame.model.GameInfoEntity;
import com.elveza.modulelive.R;

public class GuessGameGuestInDialog extends GuessGameBaseDialog implements View.OnClickListener {

    private TextView mGameBet;
    private TextView mGameOdds;
    private TextView mGameChoice;
    private TextView mGamePredictEarnShell;
    private TextView mGameTotalShell;
    private TextView mGameOpenResult;
    private TextView mShareTimelineCircle;
    private TextView mShareWechat;
    private TextView mShareWeibo;
    private TextView mShareQq;
    private TextView mGuessGameSubject;

    private ImageView mImgClose;

    private View mShareWayView;
    private View mContentView;

    private GameInfoInChannel mGameInfoInChannel;

    private OnShareWayListener mListener;

    public static GuessGameGuestInDialog newInstance(GameInfoInChannel gameInfoInChannel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("guess_game_info", gameInfoInChannel);

        GuessGameGuestInDialog dialog = new GuessGameGuestInDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that initView and onStart can dereference mGameInfoInChannel.
        mGameInfoInChannel = (GameInfoInChannel) getArguments().getSerializable("guess_game_info");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_game_guest_in;
    }

    @Override
    protected void findView(View root) {

        mImgClose = (ImageView) root.findViewById(R.id.game_close_btn);
        mShareWayView = root.findViewById(R.id.share_ways);
        mContentView = root.findViewById(R.id.guess_game_content);
        mGameBet = (TextView) root.findViewById(R.id.guess_game_bet);
        mGameOdds = (TextView) root.findViewById(R.id.guess_game_odd);
        mGameChoice = (TextView) root.findViewById(R.id.guess_game_choice);
        gameStateTxt = (TextView) root.findViewById(R.id.guess_game_state);
        mGamePredictEarnShell = (TextView) root.findViewById(R.id.earn_hint);
        mGameTotalShell = (TextView) root.findViewById(R.id.guess_game_total);
        mGameOpenResult = (TextView) root.findViewById(R.id.guess_game_open_result);
        mGuessGameSubject = (TextView) root.findViewById(R.id.guess_game_subject);
        mShareQq = (TextView) root.findViewById(R.id.share_qq);
        mShareWeibo = (TextView) root.findViewById(R.id.share_weibo);
        mShareWechat = (TextView) root.findViewById(R.id.share_weixin);
        mShareTimelineCircle = (TextView) root.findViewById(R.id.share_time_line);
    }

    @Override
    protected void initView() {
        mGuessGameSubject.setText(mGameInfoInChannel.getGameInfoEntity().getTitle());

        updateGameState(mGameInfoInChannel);

        mImgClose.setOnClickListener(this);
        mShareQq.setOnClickListener(this);
        mShareWeibo.setOnClickListener(this);
        mShareWechat.setOnClickListener(this);
        mShareTimelineCircle.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the height for the current state again each time the dialog starts, on top of
        // whatever super.onStart did.
        updateLayoutParams(mGameInfoInChannel.getGameInfoEntity().getGameState());
    }

    public void updateGameState(GameInfoInChannel gameInfoInChannel) {
        mGameInfoInChannel = gameInfoInChannel;
        // The bet details are refreshed on every update, before the state switch, so every state
        // shows the latest odds and pool.
        setGameInfoView();
        GameInfoEntity gameInfoEntity = mGameInfoInChannel.getGameInfoEntity();
        updateLayoutParams(gameInfoEntity.getGameState());
        switch (gameInfoEntity.getGameState()) {
            case 1:
                runCountDown(gameInfoEntity);
                updateOnGoingState();
                break;

            case 4:
                updateOpeningState();
                break;

            case 5:
                updateOpenedState();
                break;
        }
    }

    /**
     * States 1 and 4 get a 230dp content area and state 5 gets 190dp; any other value leaves the
     * height unchanged.
     */
    private void updateLayoutParams(int state) {
        if (state == 1 || state == 4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = DensityUtil.dp2px(230.0F);
            mContentView.setLayoutParams(params);
        } else if (state == 5) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = DensityUtil.dp2px(190.0F);
            mContentView.setLayoutParams(params);
        }
    }

    private void updateOnGoingState() {
        mGameOpenResult.setVisibility(View.GONE);
        mGamePredictEarnShell.setVisibility(View.VISIBLE);
        mShareWayView.setVisibility(View.VISIBLE);
        // Expected winnings come from the base dialog's getWinShell for this bet and are formatted
        // by createWinShell.
        mGamePredictEarnShell.setText(createWinShell(getWinShell(mGameInfoInChannel)));
    }

    private void setGameInfoView() {
        // isChoose true maps to choice 1 with the affirmative odds, false to choice 0 with the
        // negative odds, matching the 1/0 convention used for createGameChoice.
        mGameChoice.setText(createGameChoice(mGameInfoInChannel.isChoose() ? 1 : 0));
        mGameOdds.setText(createGameOdd(mGameInfoInChannel.isChoose() ?
                mGameInfoInChannel.getGameInfoEntity().getAffirmativeOdd() :
                mGameInfoInChannel.getGameInfoEntity().getNegativeOdd()));

        mGameBet.setText(createGameBetMoney(mGameInfoInChannel.getAmount()));
        mGameTotalShell.setText(createGameTotalMoney(mGameInfoInChannel.getGameInfoEntity().getRewardPollAmount()));
    }

    private void updateOpeningState() {
        onCountDownEnd();
        // The opening state reuses the ongoing layout, so expected winnings and share buttons stay
        // visible while only the state text changes.
        updateOnGoingState();

        gameStateTxt.setText(R.string.guess_game_close);
    }

    private void updateOpenedState() {
        onCountDownEnd();

        gameStateTxt.setText(R.string.guess_game_opened);
        mGameOpenResult.setVisibility(View.VISIBLE);
        mGamePredictEarnShell.setVisibility(View.GONE);
        mShareWayView.setVisibility(View.GONE);
        // A positive shell count shows the amount won. A count of 0 for a guest who joined shows
        // the loss text. In any other case, such as not joined, the result text is left as it was.
        if (mGameInfoInChannel.getShellNum() > 0) {
            mGameOpenResult.setText(String.format(GlobalContext.getContext().getString(R.string.guess_game_earn_money),
                    mGameInfoInChannel.getShellNum()));
        } else if (mGameInfoInChannel.isJoinGame() && mGameInfoInChannel.getShellNum() == 0) {
            mGameOpenResult.setText(R.string.guess_game_lost_money);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_weixin) {
            if (mListener != null) {
                mListener.onShareClick(0);
            }
        } else if (v.getId() == R.id.share_qq) {
            if (mListener != null) {
                mListener.onShareClick(3);
            }
        } else if (v.getId() == R.id.share_weibo) {
            if (mListener != null) {
                mListener.onShareClick(2);
            }
        } else if (v.getId() == R.id.share_time_line) {
            if (mListener != null) {
                mListener.onShareClick(1);
            }
        } else if (v.getId() == R.id.game_close_btn) {
            dismiss();
        }
    }

    public interface OnShareWayListener {
        void onShareClick(int type);
    }

    public void setOnShareWayListener(OnShareWayListener listener) {
        mListener = listener;
    }
}
