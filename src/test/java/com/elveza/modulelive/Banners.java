package com.elveza.modulelive;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The banners that a screen shows, as the banner jobs' tests reach them. */
public final class Banners {

    private Banners() {
    }

    /** Whether the screen shows banners, at least that many, the first with its picture. */
    public static boolean shown(View screen, int count) {
        ViewPager banners = pager(screen);
        return banners != null && banners.getAdapter().getCount() >= count
                && ((SimpleDraweeView) banners.findViewById(R.id.image)).getHierarchy().hasImage();
    }

    /**
     * The user swipes the banners to the nth and taps it, once it is laid out where the screen shows it (the banners
     * also turn by themselves).
     */
    public static void tap(View screen, int n) throws InterruptedException {
        LiveJobs.waitFor(() -> {
            ViewPager banners = pager(screen);
            banners.setCurrentItem(n, false);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (int i = 0; i < banners.getChildCount(); i++) {
                View page = banners.getChildAt(i);
                if (banners.getCurrentItem() == n && page.getWidth() > 0 && page.getLeft() == banners.getScrollX()) {
                    return page.performClick();
                }
            }
            return false;
        });
        LiveJobs.idle();
    }

    /** The shown pager of banners. */
    public static ViewPager pager(View view) {
        if (view.getId() == R.id.banner_view_pager && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
