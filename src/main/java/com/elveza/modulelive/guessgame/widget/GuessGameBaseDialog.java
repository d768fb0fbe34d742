/*
 * Base for bottom-anchored guess-game dialogs. Subclasses give the layout through getLayoutRes and
 * fill their views in findView and then initView, which onCreateView calls after setting up the
 * dialog window. runCountDown drives a once-per-second countdown on a DelayHandler that rewrites
 * gameStateTxt. Pending ticks are removed when the countdown ends, when a new one starts and when
 * the dialog is dismissed. Helpers build two-colour labels for the player count, pool, choice,
 * stake, odds and expected winnings, and getWinShell computes the payout from the chosen side's
 * odd.
 */
package com.elveza.modulelive.guessgame.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.DelayHandler;
import com.elveza.android.util.GlobalContext;
import com.elveza.android.util.MoneyFormatUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.GameInfoInChannel;
import com.elveza.emlive.sdk.guessgame.model.GameInfoEntity;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.modulebase.util.span.SpannableUtil;
import com.elveza.modulelive.R;

public abstract class GuessGameBaseDialog extends SafeDialogFragment implements View.OnTouchListener{

    private static final String PREFIX_COLOR = "#9a5239";
    private static final String CONTENT_COLOR = "#d86e20";
    /**
     * 游戏剩余时间，单位毫秒
     */
    protected long remainTime;
    /**
     * Not assigned here; a subclass must set it, for example in findView, before a countdown tick
     * writes to it.
     */
    protected TextView gameStateTxt;
    private DelayHandler mWeakHandler = new DelayHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside touches and the back key both cancel the dialog; the window background is made
        // fully transparent.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#00000000")));
        }
        // findView and then initView run after inflation, so subclasses can look up children of
        // rootView.
        View rootView = inflater.inflate(getLayoutRes(), container);
        findView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null) {
            // Applied in onStart, once the dialog window exists: full screen width, 300 dp tall,
            // pinned to the bottom.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = DensityUtil.dp2px(300f);
            lp.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops any pending countdown tick so it does not keep writing to views after dismissal.
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    protected abstract int getLayoutRes();

    protected void findView(View rootView) {
    }

    protected void initView() {
    }

    protected void quitGame() {
    }

    protected void onCountDownGoing(String minute, String second) {
        gameStateTxt.setText("竞猜中｜" + minute + ":" + second + "封盘");
    }

    protected void onCountDownEnd() {
        gameStateTxt.setText(R.string.guess_game_waiting_close);
        mWeakHandler.removeCallbacksAndMessages(null);
    }

    protected void runCountDown(GameInfoEntity gameInfoEntity) {
        remainTime = getRemainTime(gameInfoEntity);
        // Clears any earlier countdown so that only one runnable keeps reposting itself.
        mWeakHandler.removeCallbacksAndMessages(null);
        Runnable countDownRunnable = new Runnable() {
            @Override
            public void run() {
                if (remainTime <= 0) {
                    onCountDownEnd();
                } else {
                    // Example: a remainTime of 125000 gives minute 2 and second 5, shown as 02 and
                    // 05; the next tick starts from 124000.
                    int minute = (int) (remainTime / 60 / 1000);
                    int second = (int) (remainTime / 1000 % 60);

                    String minuteTxt = null;
                    // Pads to two digits; 100 minutes or more shows three digits.
                    if (minute > 9) {
                        minuteTxt = String.valueOf(minute);
                    } else {
                        minuteTxt = "0" + minute;
                    }

                    String secondTxt = null;
                    if (second > 9) {
                        secondTxt = String.valueOf(second);
                    } else {
                        secondTxt = "0" + second;
                    }

                    onCountDownGoing(minuteTxt, secondTxt);

                    remainTime -= 1000;
                    // The runnable reposts itself until remainTime reaches zero or below, where
                    // onCountDownEnd clears the handler.
                    mWeakHandler.postDelayed(this, 1000L);
                }
            }
        };
        // The first label appears one second after the call and shows the value computed at the
        // call; a -1 from getRemainTime goes straight to onCountDownEnd on that first tick.
        mWeakHandler.postDelayed(countDownRunnable, 1000L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.92f);
                v.setScaleY(0.92f);
                break;

            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        // Returns false so the view's own click handling still gets the event; the 0.92 scale
        // gives a pressed look between down and up.
        return false;
    }

    protected void showQuitDialogTip() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.notify)
                .content(R.string.quit_game_tip)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // quitGame runs only on the positive button, after the prompt closes; the
                        // prompt cannot be dismissed by back or by an outside touch.
                        quitGame();
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .build().show();
    }

    protected int getWinShell(GameInfoInChannel gameInfoInChannel) {
        float multiply;
        // Uses the affirmative odd when isChoose is true and the negative one otherwise. The
        // product is truncated by the int cast: an odd of 1.85 and an amount of 3 give 5.55,
        // returned as 5.
        if (gameInfoInChannel.isChoose()) {
            multiply = gameInfoInChannel.getGameInfoEntity().getAffirmativeOdd();
        } else {
            multiply = gameInfoInChannel.getGameInfoEntity().getNegativeOdd();
        }

        return (int) (multiply * gameInfoInChannel.getAmount());
    }

    protected SpannableString createGameCountSpan(int count) {
        return SpannableUtil.createColorSpan("竞猜人数: ",
                count + "人",
                PREFIX_COLOR,
                CONTENT_COLOR);
    }

    protected SpannableString createGameTotalMoney(int totalMoney) {
        return SpannableUtil.createColorSpan("奖池总额: ",
                MoneyFormatUtil.formatMoney(totalMoney) + "贝壳",
                PREFIX_COLOR,
                CONTENT_COLOR);
    }

    protected SpannableString createGameChoice(int choice) {
        return SpannableUtil.createColorSpan("下注选项: ",
                choice == 1 ? "能" : "否",
                PREFIX_COLOR,
                CONTENT_COLOR);
    }

    protected SpannableString createGameBetMoney(int betMoney) {
        return SpannableUtil.createColorSpan("下注金额: ",
                betMoney + "贝壳",
                PREFIX_COLOR,
                CONTENT_COLOR);
    }

    protected SpannableString createGameOdd(float odd) {
        return SpannableUtil.createColorSpan("实时赔率: ",
                String.format(GlobalContext.get().getString(R.string.guess_odd), odd),
                PREFIX_COLOR,
                CONTENT_COLOR);
    }

    protected SpannableString createWinShell(int winShell) {
        return SpannableUtil.createHighlightSpan("竞猜成功预计可赢得",
                String.valueOf(winShell),
                "贝壳",
                CONTENT_COLOR);
    }

    private long getRemainTime(GameInfoEntity gameInfoEntity) {
        // The elapsed time is now minus getcTimeLong; once it exceeds the full game length of
        // getMins minutes, the method returns -1.
        long startTimeMill = gameInfoEntity.getcTimeLong();
        long now = System.currentTimeMillis();

        //下注几分钟，对应的游戏时间是几分钟，单位，分钟
        if (now - startTimeMill > gameInfoEntity.getMins() * 60 * 1000L) {
            return -1;
        } else {
            // Caps the result at the full length when the start time lies in the future. Example
            // with getMins 5, a total of 300000: elapsed 120000 gives 180000, elapsed -5000 gives
            // min(300000, 305000) = 300000, and elapsed exactly 300000 gives 0.
            return Math.min(gameInfoEntity.getMins() * 60 * 1000, gameInfoEntity.getMins() * 60 * 1000 - (now - startTimeMill));
        }
    }

}
