/*
 * TypeEvaluator that returns points on a cubic Bézier curve. The four control points are fixed
 * once in the constructor from the host view's size plus random offsets. evaluate ignores its
 * start and end values and uses only the fraction t.
 */
package com.elveza.modulelive.live.widget;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elveza.android.util.haitunutil.LogUtil;

import java.util.Random;

public class InBazierEvalutor implements TypeEvaluator {

    private PointF cp[] = new PointF[4];
    public Bitmap likeBitmap = null;
    private HeartProperty point = null;
    private Random random = new Random();
    public long startTime = 0;
    private PeriscopeLayout heartView;
    public int likeWidth;
    public int likeHeight;

    /**
     * 根据四个点,计算出插值器
     *
     * @param generateLeftDaoHeart
     * @param heartView
     */
    public InBazierEvalutor(int DIST_WITH_HEATER, boolean generateLeftDaoHeart, PeriscopeLayout heartView, int LIKE_IMAGE_WIDTH) {
        this.point = new HeartProperty();

        this.heartView = heartView;
        this.likeWidth = LIKE_IMAGE_WIDTH;
        this.likeHeight = LIKE_IMAGE_WIDTH;

        // Centers the image horizontally, for example a width of 400 and an image of 60 give
        // STARTX 170 and INTERVAL 85. A height of 600 gives STARTY 100.
        int STARTX = ((heartView.getWidth()) - likeWidth) / 2;
        int STARTY = (heartView.getHeight()) / 6;

        int INTERVAL = STARTX / 2;

        int widthSeed = heartView.getWidth();
        // Keeps the bounds passed to nextInt at 1 or more, since width / 2 and height / 4 would
        // otherwise be zero or less.
        widthSeed = widthSeed <= 2 ? 2 : widthSeed;
        LogUtil.d("RoomHeartView", "widthSeed:" + widthSeed);

        int HEIGTH_SEED = heartView.getHeight();
        HEIGTH_SEED = HEIGTH_SEED <= 4 ? 4 : HEIGTH_SEED;
        LogUtil.d("RoomHeartView", "heightSeed:" + HEIGTH_SEED);

        //点1生成的  '位置随机'
        int randomX = random.nextInt(widthSeed / 2);
        int randomY = random.nextInt(HEIGTH_SEED / 4);

        cp[0] = new PointF(STARTX, DIST_WITH_HEATER);
        // The left variant pulls the middle points toward the left edge. The right variant mirrors
        // them to STARTX minus randomX. Both end near the top within a random 0 to 59 pixels of
        // INTERVAL.
        if (generateLeftDaoHeart) {
            cp[1] = new PointF(0 + randomX, STARTY * 2 + randomY);
            cp[2] = new PointF(0 + randomX, STARTY + randomY);
            cp[3] = new PointF(INTERVAL + random.nextInt(60), randomY);
        } else {
            cp[1] = new PointF(STARTX - randomX, STARTY * 2 + randomY);
            cp[2] = new PointF(STARTX - randomX, STARTY + randomY);
            cp[3] = new PointF(INTERVAL - random.nextInt(60), randomY);
        }
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF output = new PointF();
        PointF point = pointOnCubicBezier(cp, t);
        output.x = point.x;
        output.y = point.y;
        return output;
    }

    /**
     * Polynomial form a t³ + b t² + c t + P0, which gives P0 at t = 0 and P3 at t = 1. For x from
     * 170 through 20 and 20 to 85, c = -450, b = 450 and a = -85, so t = 0.5 gives 46.875.
     */
    private PointF pointOnCubicBezier(PointF[] cp, float t) {
        PointF output = new PointF();
        float ax, bx, cx, ay, by, cy;
        float tSquared, tCubed;
        cx = 3.0f * (cp[1].x - cp[0].x);
        bx = 3.0f * (cp[2].x - cp[1].x) - cx;
        ax = cp[3].x - cp[0].x - cx - bx;
        cy = 3.0f * (cp[1].y - cp[0].y);
        by = 3.0f * (cp[2].y - cp[1].y) - cy;
        ay = cp[3].y - cp[0].y - cy - by;
        tSquared = t * t;
        tCubed = t * tSquared;
        output.x = (cx * t) + ((bx * tSquared) + (ax * tCubed)) + cp[0].x;
        output.y = (ay * tCubed) + (by * tSquared) + (cy * t) + cp[0].y;
        return output;

    }

}
