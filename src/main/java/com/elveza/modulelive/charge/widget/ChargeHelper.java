/*
 * Static helpers for the charge widgets. Two overloads write a user name into a TextView and
 * append a VIP badge drawable as an image span, truncating the name so that name and badge fit
 * together. A third helper shortens coin counts. The two overloads differ only in how they work
 * out the width left for the name.
 */
package com.elveza.modulelive.charge.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.live.ui.DrawableImageSpan;
import com.elveza.modulelive.R;

public final class ChargeHelper {
    /**
     * 28 dip converted to pixels once, when the class loads. The field is public and not final, so
     * any caller can reassign it.
     */
    public static int MARGIN_ALL = DensityUtil.dipToPx(28.0f);

    /**
     * The name gets the screen width minus sizeX, minus the badge width, minus the width of star
     * followed by "  v". For example, a 1080 px screen with sizeX 200, a 60 px badge and 120 px of
     * star text leaves 700 px before the name is ellipsized at the end.
     */
    public static void setVipIcon(TextView textView, String userName, String star, Context context, int sizeX, int vipIcon) {
        if (ImageUrlUtil.isVipType(vipIcon)) {
            // Type 3 picks the blue square badge, and every other VIP type picks the default
            // square badge.
            Drawable drawable = context.getResources().getDrawable(vipIcon == 3 ? R.drawable.tag_me_vip_square_blue : R.drawable.tag_me_vip_square);
            // An ImageSpan draws its drawable inside its bounds, so the bounds are set to the
            // intrinsic size before the span is created.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            String real = (String) TextUtils.ellipsize(userName, textView.getPaint(), ((ScreenUtils.getScreenWidth() - sizeX) - drawable.getIntrinsicWidth()) - NumberFormatUtil.getTextWidth(textView.getPaint(), star + "  v"), TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(real + "  vip");
            // The two spaces stay as a gap after the name, and the span replaces the three
            // characters of "vip", from real.length() + 2 to the end. Flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new DrawableImageSpan(drawable), real.length() + 2, spannableString.length(), 33);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            return;
        }
        // Non-VIP users get the plain name with no truncation.
        textView.setText(userName);
    }

    /**
     * The width is taken from the view itself: its width minus its horizontal padding, the badge
     * width and the width of "  v". getWidth() returns 0 until the view has been laid out.
     */
    public static void setVipIcon(TextView textView, String userName, Context context, int vipIcon) {
        if (ImageUrlUtil.isVipType(vipIcon)) {
            Drawable drawable = context.getResources().getDrawable(vipIcon == 3 ? R.drawable.tag_me_vip_square_blue : R.drawable.tag_me_vip_square);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            String real = (String) TextUtils.ellipsize(userName, textView.getPaint(), textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight() - (drawable.getIntrinsicWidth() + NumberFormatUtil.getTextWidth(textView.getPaint(), "  v")), TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(real + "  vip");
            spannableString.setSpan(new DrawableImageSpan(drawable), real.length() + 2, spannableString.length(), 33);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            return;
        }
        textView.setText(userName);
    }

    /**
     * Above 10000, integer division gives whole units of ten thousand followed by 万, with the
     * remainder dropped, so 25800 becomes "2万". Exactly 10000 is returned unchanged as "10000"
     * because the test is strictly greater.
     */
    public static String getShortMyCoin(int myCoin) {
        if (myCoin > 10000) {
            return (myCoin / 10000) + "万";
        }
        return String.valueOf(myCoin);
    }
}
