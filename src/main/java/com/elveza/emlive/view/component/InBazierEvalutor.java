/*
 * Moves a heart along a cubic Bezier curve for an animator, with four control points picked once
 * in the constructor from the heart view's size and random offsets. The curve starts at the
 * horizontally centred heart position at endY and ends near the top at a random height. evaluate
 * ignores its start and end values and returns the curve point for the fraction it is given.
 */
package com.elveza.emlive.view.component;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.Random;

public class InBazierEvalutor implements TypeEvaluator {
    private PointF[] controlPoints = new PointF[4];// 能控制4个控制点

    public Bitmap likeBitmap = null;
    public int likeWidth;
    public int likeHeight;

    private HeartProperty point = null;

    private Random random = new Random();

    public long startTime = 0;

    private PeriscopeLayout heartView;


    public InBazierEvalutor(int endY, boolean rightPray, PeriscopeLayout heartView, int realHeartWidth) {
        point = new HeartProperty();
        this.heartView = heartView;
        likeWidth = likeHeight = realHeartWidth;

        int bezierY;
        // LMargin is the x that centres a heart of likeWidth in the view; the end x is half of
        // that.
        int LMargin = (heartView.getWidth() - likeWidth) / 2;//初始x
        int YChange = heartView.getHeight() / 6;
        int RMargin = LMargin / 2;//终点x

        // Size seeds are clamped so that the nextInt bounds below, seed / 2 and seed / 4, are at
        // least 1; for example a width of 0 becomes 2, and nextInt(1) returns 0.
        int widthSeed = heartView.getWidth() <= 2 ? 2 : heartView.getWidth();
        LogUtil.d("RoomHeartView", "widthSeed:" + widthSeed);
        int heightSeed = heartView.getHeight() <= 4 ? 4 : heartView.getHeight();
        LogUtil.d("RoomHeartView", "heightSeed:" + heightSeed);

        int diffWidth = random.nextInt(widthSeed / 2);
        int diffHeight = random.nextInt(heightSeed / 4);
        bezierY = diffHeight;

        // The start point is the centred heart at the caller's endY.
        controlPoints[0] = new PointF(LMargin, endY);

        // The two middle points set how the path bulges; with rightPray their x is diffWidth
        // itself, otherwise LMargin minus diffWidth. The end x moves by 0 to 59 in the matching
        // direction.
        if (rightPray) {
            controlPoints[1] = new PointF(diffWidth, YChange * 2 + bezierY);
            controlPoints[2] = new PointF(diffWidth, YChange + bezierY);
            controlPoints[3] = new PointF(RMargin + random.nextInt(60), bezierY);
        } else {
            controlPoints[1] = new PointF(LMargin - diffWidth, YChange * 2 + bezierY);
            controlPoints[2] = new PointF(LMargin - diffWidth, YChange + bezierY);
            controlPoints[3] = new PointF(RMargin - random.nextInt(60), bezierY);
        }
    }


    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF point = new PointF();
        PointF bezierPoint = pointOnCubicBezier(controlPoints, t);//t为fraction  获取贝塞尔曲线上某一点在fraction时的位置。
        point.x = bezierPoint.x;
        point.y = bezierPoint.y;
        return point;
    }

    /**
     * Uses the power form of the cubic; since ax + bx + cx equals cp[3] - cp[0], t = 0 gives cp[0]
     * and t = 1 gives cp[3].
     */
    private PointF pointOnCubicBezier(PointF[] cp, float t) {
        float ax, bx, cx;
        float ay, by, cy;
        float tSquared, tCubed;
        PointF result = new PointF();
        /* 计算多项式系数 */

        cx = 3.0F * (cp[1].x - cp[0].x);
        bx = 3.0F * (cp[2].x - cp[1].x) - cx;
        ax = cp[3].x - cp[0].x - cx - bx;

        cy = 3.0F * (cp[1].y - cp[0].y);
        by = 3.0F * (cp[2].y - cp[1].y) - cy;
        ay = cp[3].y - cp[0].y - cy - by;

        /* 计算t^2、t^3 */
        tSquared = t * t;
        tCubed = tSquared * t;

        result.x = (ax * tCubed) + (bx * tSquared) + (cx * t) + cp[0].x;
        result.y = (ay * tCubed) + (by * tSquared) + (cy * t) + cp[0].y;

        return result;
    }
}
