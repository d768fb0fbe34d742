/*
 * Draws a circular face-recognition progress ring with a centred percentage and a status label,
 * and runs a simulated progress count on a background thread until a result arrives. startProgress
 * starts a worker that raises progress one step at a time, slowing as it nears 100 and halting at
 * 97, then polls until requestStop or setResult sets stopRequested. The worker then moves progress
 * to max or 0 depending on result, clears its flags and calls the CompleteCallback on that worker
 * thread, not the UI thread. setProgress clamps each value and calls postInvalidate, so onDraw
 * reads progress, running and max on the UI thread.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.kaihu.R;

/**
 * 人脸识别进度条.
 */
public class FaceRecogProgressBar extends View {

    private int cricleColor;          // 圆环颜色
    private int cricleProgressColor;  // 圆环进度颜色
    private int roundProgressFullColor; //满进度颜色
    private int roundProgressEmptyColor; //空进度颜色
    private int textColor;            // 百分比下面文字的颜色
    private float textSize;           // 百分比下面文字的字体大小
    private int numberColor;          // 中间数字的颜色
    private float numberSize;           // 中间数字的字体大小

    private float roundWidth;         // 圆环的宽度
    private int max;                  // 最大进度
    private boolean textIsDisplayable;// 是否显示百分比

    /**
     * One Paint is reused for every ring and text. Its stroke width, style, colour and size carry
     * over from one draw to the next, so each section sets what it needs before drawing.
     */
    private Paint paint = new Paint();

    private CompleteCallback completeCallback;
    /**
     * The worker reads this after a stop to choose the final progress and label. It stays
     * RESULT_OK until setResult changes it.
     */
    private resultcode result  = resultcode.RESULT_OK ;

    //同步变量
    private volatile boolean running = false;
    /**
     * These three fields are shared between the UI thread and the worker. running marks an active
     * worker, stopRequested ends its waiting loop, and progress is written by the worker and read
     * by onDraw. volatile makes each write visible to the other thread.
     */
    private volatile boolean stopRequested = false;
    private volatile int progress = 0;

    public enum resultcode{
        RESULT_OK,
        RESULT_FAIL
    }

    public FaceRecogProgressBar(Context context) {
        this(context, null);
    }

    public FaceRecogProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRecogProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmFaceRecogProgressBar);
        cricleColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_roundColor, Color.RED);
        cricleProgressColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_roundProgressColor, Color.GREEN);
        roundProgressFullColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_roundProgressFullColor, Color.GREEN);
        roundProgressEmptyColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_roundProgressEmptyColor,Color.GREEN);
        textColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_recogTextColor, Color.GREEN);
        // These defaults apply when the attribute is absent. Dimension defaults are raw pixels, so
        // the text defaults to 15 px and the ring to 5 px.
        textSize = typedArray.getDimension(R.styleable.EmFaceRecogProgressBar_recogTextSize, 15);
        numberColor = typedArray.getColor(R.styleable.EmFaceRecogProgressBar_numberColor, Color.GREEN);
        numberSize = typedArray.getDimension(R.styleable.EmFaceRecogProgressBar_numberSize, 15);

        roundWidth = typedArray.getDimension(R.styleable.EmFaceRecogProgressBar_roundWidth, 5);
        max = typedArray.getInteger(R.styleable.EmFaceRecogProgressBar_max, 100);
        textIsDisplayable = typedArray.getBoolean(R.styleable.EmFaceRecogProgressBar_textIsDisplayable, true);


        // recycle hands the TypedArray back for reuse, so no attribute may be read after this
        // point.
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same value is used as both x and y of the centre, so the ring is laid out by width.
        // For example, a 200 px wide view with roundWidth 10 gets centre 100 and radius 95, so the
        // 10 px stroke spans 90 to 100 from the centre and fits inside the width.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - roundWidth/2); // 圆环的半径

        //绘制圆环
        paint.setColor(cricleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setAntiAlias(true); // 消除锯齿
        // Paint still holds the stroke width of 0 left by the label section, or the default 0 on
        // the first draw, so this outline is a hairline.
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环



        // 绘制百分比数字
        if(progress == 0) {
            paint.setStrokeWidth(0);
            paint.setColor(numberColor);
            paint.setTextSize(numberSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            String number = 0 + "%";
            float textWidth = paint.measureText(number);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(number, centre - textWidth / 2, centre + numberSize / 4, paint); // 画出进度百分比
        }



        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(cricleProgressColor);  // 设置进度的颜色
        // oval is the centre line of the main band; both the progress arc and the filled wedge use
        // it.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限
        paint.setStrokeWidth(roundWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.roundProgressEmptyColor);
        // This ring is grown by roundWidth/4 on each side and stroked at half width, so it covers
        // the outer half of the main band. With radius 95 and roundWidth 10, it is drawn at 97.5
        // with a 5 px stroke, spanning 95 to 100.
        RectF newOval = new RectF(centre - radius - roundWidth / 4, centre - radius- roundWidth / 4, centre + radius + roundWidth/4, radius + centre + roundWidth/4);
        canvas.drawArc(newOval, 0, 360, false, paint);

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cricleProgressColor);
        // The sweep uses integer maths and runs clockwise from 0 degrees (3 o'clock). For example,
        // progress 25 of max 100 gives 9000 / 100 = 90 degrees.
        canvas.drawArc(oval, 0, 360 * progress / max, false, paint); // 根据进度画圆弧

        paint.setColor(this.roundProgressFullColor);  // 设置进度的颜色
        paint.setStyle(Paint.Style.FILL);
        if(progress != 0)
        {
            // With useCenter true and FILL style, this paints a pie wedge from the centre over the
            // same sweep.
            canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
        }


        // 绘制百分比数字
        paint.setStrokeWidth(0);
        paint.setColor(numberColor);
        paint.setTextSize(numberSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // The percent is truncated. 97 of 100 shows 97%, but 97 of 200 shows 48%, and 1 of 200
        // gives 0, which neither number block draws.
        int percent = (int)(((float)progress / (float)max) * 100);  // 中间的进度百分比
        float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if(textIsDisplayable && percent != 0) {
            // Placing the baseline numberSize / 4 below the centre roughly centres the digits
            // vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + numberSize / 4, paint); // 画出进度百分比
        }

        // 绘制百分比下面的文字
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体
        String noticText;
        // These thresholds use max, and an active run always shows the recognizing label. Progress
        // 0 shows the failure label, which is also the label before any run.
        if(progress > 0 && (running || progress < max) )
        {
            noticText = "正在识别";
        }else if (progress >= max )
        {
            // This branch is reached after a RESULT_OK stop, when the worker has set progress to
            // max and cleared running.
            noticText = "识别成功";
        }else {noticText = "识别失败";}

        float noticTextWidth = paint.measureText(noticText);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The label sits 40 px plus half the number size below the centre, under the percentage.
        canvas.drawText(noticText, centre - noticTextWidth / 2, centre + numberSize/2 + 40, paint);


    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // A max of 0 is rejected here.
        if (max <= 0) {
            throw new IllegalArgumentException("max must be greater than 0");
        }
        // onDraw and setProgress both read max, so a new value changes the clamp and every sweep
        // and percent computed after it.
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A call while running is true does nothing, so at most one worker runs per view. This method
     * does not clear stopRequested: a stop requested while idle, such as setResult before this
     * call, makes the new worker skip both loops and finish at once.
     */
    public synchronized void startProgress()
    {
        System.out.println("onDraw isDoing: " + running);
        //同步变量，避免重复执行
        if(!running){
            //非执行状态置正在执行
            running = true;
            //重置进度为0
            progress = 0;

            // The worker counts toward a fixed 100 rather than max, and setProgress clamps each
            // step to max.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    //每步的间隔时间
                    int duSleep = 30;

                    //进度小于100，GO
                    while (!stopRequested && progress<100){

                        //剩余进度设置
                        int left = 100 - progress ;

                        // Leaving the climb with 3 remaining keeps the bar at 97 until a result
                        // arrives.
                        if(left <= 3){
                            break;
                        }

                        //根据剩余进度调整间隔
                        if(left < 5)
                        {
                            // The delay only grows as left shrinks: 30 ms while 30 or more remain,
                            // then 100, 300, 500 and 800 ms. Starting from 0, the first 71 steps
                            // sleep about 2.1 s and the last 26 about 7.3 s.
                            duSleep = 800;
                        }else if(left < 10){
                            duSleep = 500;
                        }else if(left < 20){
                            duSleep = 300;
                        }else if(left < 30){
                            duSleep = 100;
                        }


                        // progress here is the view's own field. setProgress then clamps it and
                        // posts a redraw from this non-UI thread.
                        progress = progress + 1;
                        setProgress(progress);

                        try {
                            Thread.sleep(duSleep);

                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and the loop carries on with the next
                            // step.
                            e.printStackTrace();
                        }


                    }

                    //等待外部停止信号
                    while (!stopRequested){
                        try {
                            // The stop flag is polled once a second, so completion can lag
                            // setResult by up to about one second.
                            Thread.sleep(10*100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if(stopRequested)
                    {
                        // Both flags are already cleared when the callback runs, so a
                        // startProgress call made from the callback starts a fresh worker.
                        stopRequested = false;
                        running = false;
                        String noticText;
                        if(result == resultcode.RESULT_FAIL)
                        {
                            // A failed result drops progress to 0, which onDraw shows as 0% with
                            // the failure label.
                            setProgress(0);
                            noticText = "识别失败";
                        }else {
                            noticText = "识别成功";
                            setProgress(max);
                        }

                        if(completeCallback != null)
                        {
                            // This runs on the worker thread, so the receiver must move any UI
                            // work to the main thread itself.
                            completeCallback.onComplete(noticText);
                        }

                    }

                }
            }).start();
        }
    }

    /**
     * This only raises the flag; the worker notices it at its next check.
     */
    public synchronized void requestStop()
    {
        //设置停止标志
        stopRequested = true;
    }



    /**
     * 设置当前进度。需要同步
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw. Values above max are clamped, so 150 with max 100 stores 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            // postInvalidate is needed rather than invalidate because the worker thread calls this
            // method.
            this.progress = progress;
            // 刷新界面
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * The colour and size setters do not request a redraw, so a new value appears only at the next
     * invalidate.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * The callback receives the final label text that the worker chose.
     */
    public void setCompleteCallback(CompleteCallback completeCallback){
        this.completeCallback = completeCallback;
    }

    public interface CompleteCallback{
        void onComplete(String result);
    }

    /**
     * This records the outcome and requests a stop; the waiting worker reads result after it
     * wakes.
     */
    public void setResult(resultcode result){
        this.result = result;
        requestStop();
    }

    public resultcode getResult(){
        return this.result;
    }
}
