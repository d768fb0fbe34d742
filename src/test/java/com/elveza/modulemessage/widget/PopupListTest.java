/*
 * A Robolectric unit test for PopupList. After init, a long press on the anchor shows a
 * PopupWindow whose content row holds one TextView per item, in list order. A click on an item
 * calls the listener with the anchor and the item's index, then dismisses the window.
 */
package com.elveza.modulemessage.widget;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupListTest {

    @Test
    public void longPressShowsItemsAndClickReportsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        final View anchor = new View(activity);
        root.addView(anchor);
        activity.setContentView(root);

        // One-element arrays let the anonymous listener store what it receives, since captured
        // locals must be effectively final; -1 and null mean the listener was not called.
        final int[] clicked = {-1};
        final View[] clickedAnchor = {null};
        new PopupList().init(activity, anchor, Arrays.asList("Cancel", "Delete"), 0f,
                new PopupList.OnPopupListClickListener() {
                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        clickedAnchor[0] = contextView;
                        clicked[0] = position;
                    }
                });

        // No popup exists before the long press, so the window found afterwards is the one
        // PopupList showed.
        assertNull(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow());
        // performLongClick returns true only if a long-click handler took the press.
        assertTrue(anchor.performLongClick());

        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        LinearLayout row = (LinearLayout) popup.getContentView();
        assertEquals(2, row.getChildCount());
        assertEquals("Delete", ((TextView) row.getChildAt(1)).getText().toString());

        // Clicking child 1 must report position 1 with the anchor as context view, and close the
        // window.
        row.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(anchor, clickedAnchor[0]);
        assertFalse(popup.isShowing());
    }
}
