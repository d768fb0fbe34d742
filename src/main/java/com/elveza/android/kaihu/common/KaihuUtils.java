/*
 * Static helpers for the account-opening screens. They build dialogs from inflated layouts, report
 * device and app details as JSON, reshape text, launch the dialer, contacts, camera, H5 and trade
 * pages, and upload photos. Each dialog wires its buttons to a ButtonCallback, which then owns
 * dismissal; with no callback the button just dismisses. extractHashCode hands the whole cookie to
 * KaihuHelper.setToken, and uploadImage sends KaihuHelper.getToken() with each upload.
 * openTradeWithCode chains these helpers: it reads the cookie, builds the URL, opens it through
 * openWebPage and then saves the phone number.
 */
package com.elveza.android.kaihu.common;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.entity.DeviceInfo;
import com.elveza.android.kaihu.ui.FullScreenDialog;
import com.elveza.android.kaihu.ui.MyToast;
import com.elveza.android.h5.service.H5Service;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.connect.EMRequest;
import com.elveza.trade.TradeSettings;
import com.elveza.kaihu.R;
import com.elveza.linkface.ui.EastmoneyCameraActivity;
import com.elveza.linkface.util.MemoryUtils;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.api.VideoConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and the class declares no fields, so its methods keep no in-memory state
 * of their own between calls.
 */
public class KaihuUtils {
    /**
     * Tries the dialer first, which only pre-fills the number. Only if starting that activity
     * throws does it try a direct call, which on the platform needs the call-phone permission. A
     * failure of that second attempt is swallowed, so the caller gets no signal either way.
     */
    public static void dialPhone(final Context context, final String phoneNumber) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent callIntent = new Intent();
                callIntent.setAction("android.intent.action.CALL");
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(callIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. Each info is
     * null-checked before reading its state.
     */
    public static boolean isNetworkConnected(Context context) {
        // "connectivity" is the platform key for the connectivity service, the same value as
        // Context.CONNECTIVITY_SERVICE.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        boolean wifiConnected;
        wifiConnected = manager.getNetworkInfo(1) != null
                && NetworkInfo.State.CONNECTED == manager.getNetworkInfo(1).getState();
        boolean mobileConnected = false;
        if (manager.getNetworkInfo(0) != null) {
            mobileConnected = NetworkInfo.State.CONNECTED == manager.getNetworkInfo(0).getState();
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Despite the name, it hands the text to a MyToast and shows it; no Dialog object is created
     * here.
     */
    public static void showLoadingDialog(Context context, String msg) {
        MyToast toast = new MyToast(context);
        toast.setMessage(msg);
        toast.show();
    }

    /**
     * Passes cancelable=false, so neither the back key nor an outside touch closes the dialog;
     * only the button's handling does.
     */
    public static void showConfirmDialog(Context context, String content, ButtonCallback callback) {
        showCancelableDialog(context, content, false, callback);
    }

    /**
     * Only the button text is customised; the title falls back to the default set in
     * showCommonDialog.
     */
    public static void showTitledDialog(Context context, String content, String confirmBtnText, ButtonCallback callback) {
        showCommonDialog(context, null, content, confirmBtnText, null, false, callback);
    }

    public static void showCancelableDialog(Context context, String content, boolean cancelable, ButtonCallback callback) {
        showCommonDialog(context, null, content, null, null, cancelable, callback);
    }

    /**
     * One cancelable flag drives both back-key and outside-touch dismissal. The body shows msg
     * when it is non-empty, otherwise the customeStr span. When a callback is given it replaces
     * the default dismiss, so the callback must close the dialog itself if it should close.
     */
    public static void showCommonDialog(Context context, String title, String msg, String confirmBtnText,
                                        SpannableString customeStr, boolean cancelable, final ButtonCallback callback) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_common, null);

        final TextView text_dialog_accept = view.findViewById(R.id.text_dialog_accept);
        TextView text_have_call = view.findViewById(R.id.text_have_call);
        TextView text_kaihu_common_dialog_title = view.findViewById(R.id.text_kaihu_common_dialog_title);
        // If msg is empty and customeStr is null, the body is set to null and shows nothing.
        text_have_call.setText(!TextUtils.isEmpty(msg) ? msg : customeStr);
        if (!TextUtils.isEmpty(confirmBtnText)) {
            text_dialog_accept.setText(confirmBtnText);
        }
        text_dialog_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onButtonClick(dialog, text_dialog_accept);
                }
            }
        });
        if (TextUtils.isEmpty(title)) {
            // An empty or null title is replaced with the fixed heading "提示" rather than hiding
            // the title view.
            text_kaihu_common_dialog_title.setText("提示");
        } else {
            text_kaihu_common_dialog_title.setText(title);
        }

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The right button runs the callback, or dismisses when there is none. The left button always
     * dismisses and never reaches the callback. Note that the parameter order differs from
     * showCommonDialog: the span comes before the button text.
     */
    public static void showTwoButtonDialog(Context context, String title, String msg, SpannableString customStr,
                                           String confirmBtnText, boolean cancelable, final ButtonCallback callback) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_two_btn, null);

        final TextView text_dialog_right_btn = view.findViewById(R.id.text_dialog_right_btn);
        TextView text_dialog_left_btn = view.findViewById(R.id.text_dialog_left_btn);
        TextView text_have_call = view.findViewById(R.id.text_have_call);
        TextView text_kaihu_common_dialog_title = view.findViewById(R.id.text_kaihu_common_dialog_title);
        text_have_call.setText(!TextUtils.isEmpty(msg) ? msg : customStr);
        if (!TextUtils.isEmpty(confirmBtnText)) {
            text_dialog_right_btn.setText(confirmBtnText);
        }
        text_dialog_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onButtonClick(dialog, text_dialog_right_btn);
                }
            }
        });
        text_dialog_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (TextUtils.isEmpty(title)) {

            // Unlike showCommonDialog, an empty title hides the title view instead of filling in a
            // default.
            text_kaihu_common_dialog_title.setVisibility(View.GONE);
        } else {
            text_kaihu_common_dialog_title.setText(title);
        }
        // Needed so ClickableSpans in the body, such as those from highlightDigits, receive taps;
        // without it the spans render but clicks do nothing.
        text_have_call.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示协议下载的弹窗
     */
    public static void showProtocolDialog(final Context context, final List<ProtocolInfo> protocols, final List<ProtocolInfo> downLoadProtocols, final ButtonCallback callback) {
        // Both lists are needed: protocols fills the visible rows and downLoadProtocols gives the
        // index passed on a tap. If either is null, no dialog is shown.
        if (protocols == null || downLoadProtocols == null) {
            return;
        }
        final Dialog dialog;
        dialog = new Dialog(context, R.style.KaihuCommonDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog can be closed only by the close image, the confirm button or a row tap.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_title, null);
        ListView listView = view.findViewById(R.id.list_kaihu_papers);
        listView.setAdapter(new ProtocolAdapter(context, protocols));

        final TextView confirmBtn = view.findViewById(R.id.text_dialog_accept);
        ImageView btn_dialog_close = view.findViewById(R.id.image_dialog_close);
        TextView tv_dialog_title = view.findViewById(R.id.text_dialog_title);

        tv_dialog_title.setText("开户协议");

        btn_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onButtonClick(dialog, confirmBtn);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Maps the tapped row to its index in downLoadProtocols by protocol ID. For
                // example, row 0 with ID "B" in a download list [A, B] becomes 1. If several
                // entries match, the last one wins; if none match, the row index is passed
                // unchanged.
                String firstDownLoadId = protocols.get(position).getProtocolID();
                for (int i = 0; i < downLoadProtocols.size(); i++) {
                    String id = downLoadProtocols.get(i).getProtocolID();
                    if (firstDownLoadId.equals(id)) {
                        position = i;
                    }
                }

                Intent intent = new Intent(context, KaihuPaperActivity.class);
                // KaihuPaperActivity receives this index under "protocol_position".
                intent.putExtra("protocol_position", position);
                context.startActivity(intent);

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 展示积分弹窗
     */
    public static void showPointsDialog(Context context, String tip, String points,
                                        String btn1, String btn2,
                                        final ButtonCallback callback1, final ButtonCallback callback2) {
        // Built on FullScreenDialog instead of a plain Dialog, and not cancelable, so only the
        // close image dismisses it.
        final FullScreenDialog dialog = new FullScreenDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_points, null);

        ImageView btnClose = view.findViewById(R.id.image_dialog_close);
        Button btnFirst = view.findViewById(R.id.btn_dialog_point_trade);
        Button btnSecond = view.findViewById(R.id.btn_dialog_point_invite);
        TextView textTip = view.findViewById(R.id.text_dialog_tip);
        TextView textPoint = view.findViewById(R.id.text_dialog_point);

        // Each text is replaced only when the argument is non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(tip)) {
            textTip.setText(tip);
        }

        if (!TextUtils.isEmpty(points)) {
            textPoint.setText(points);
        }

        if (!TextUtils.isEmpty(btn1)) {
            btnFirst.setText(btn1);
        }

        if (!TextUtils.isEmpty(btn2)) {
            btnSecond.setText(btn2);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Neither point button dismisses the dialog itself. A null callback leaves the tap with no
        // effect, so callers must dismiss inside their callbacks.
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback1 != null) {
                    callback1.onButtonClick(dialog, view);
                }
            }
        });

        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback2 != null) {
                    callback2.onButtonClick(dialog, view);
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示不可取消弹窗
     */
    public static void showNoCancelDialog(Context context, boolean cancelable, String msg, String content, final ButtonCallback callback) {
        // Whether it can be cancelled comes entirely from the cancelable argument; msg fills the
        // title and content fills the body.
        final Dialog dialog;
        dialog = new Dialog(context, R.style.KaihuPopDialogStyle);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_kaihu_no_cancle, null);

        TextView tv_kaihu_dialog_no_cancel_title = view.findViewById(R.id.tv_kaihu_dialog_no_cancel_title);
        TextView tv_kaihu_dialog_no_cancel_content = view.findViewById(R.id.tv_kaihu_dialog_no_cancel_content);
        Button btn = view.findViewById(R.id.tv_kaihu_dialog_no_cancel_btn);

        tv_kaihu_dialog_no_cancel_title.setText(msg);
        tv_kaihu_dialog_no_cancel_content.setText(content);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    dialog.dismiss();
                } else {
                    callback.onButtonClick(dialog, v);
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    public static String getDeviceInfoJson(Context context) {

        // Builds {"code":"0","data":<DeviceInfo as JSON>,"msg":""} by hand, with only the data
        // part produced by Gson.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String packageName = context.getPackageName();
        String versionName = getAppVersionName(context);
        // The value named versionCode actually carries the OS release string, while the app's
        // version name travels separately.
        String versionCode = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String serlcde = null;
        try {
            // Without the phone-state permission this throws SecurityException. The identifier
            // then stays null, and Gson's default settings leave null fields out of the JSON.
            serlcde = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        DeviceInfo device_Info = new DeviceInfo("Android", packageName,
                versionName, versionCode, model, serlcde);
        StringBuilder string = new StringBuilder();
        string.append("{\"code\":").append("\"").append("0").append("\"");
        string.append(",").append("\"data\":").append(new com.google.gson.GsonBuilder().create().toJson(device_Info));
        string.append(",").append("\"msg\":").append("\"").append("\"");
        string.append("}");

        String deviceinfo = string.toString();
        Log.i("KaihuRule", deviceinfo);
        return deviceinfo;
    }

    /**
     * Returns "" when getPackageInfo fails and yields null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * Any lookup failure is printed and turned into a null result for the caller to check.
     */
    private static PackageInfo getPackageInfo(Context context) {

        String packageName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Each row is a freshly built TextView 41dp tall showing the protocol name in 《》. The recycled
     * view is never reused, and getItem and getItemId return fixed placeholders. Row taps are
     * therefore resolved by position against the dialog's own list, not through the adapter.
     */
    static class ProtocolAdapter extends BaseAdapter {

        private List<ProtocolInfo> protocols;
        private Context context;

        public ProtocolAdapter(Context context, List<ProtocolInfo> protocols) {
            this.protocols = protocols;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return protocols == null ? 0 : protocols.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 41.0f));
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(14f);
            textView.setTextColor(context.getResources().getColor(R.color.color_blue_kaihu));
            textView.setText("《" + protocols.get(i).getProtocolName() + "》");
            textView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            textView.setPadding(DensityUtil.dip2px(context, 20f), DensityUtil.dip2px(context, 10f),
                    0, DensityUtil.dip2px(context, 10f));
            return textView;
        }
    }

    /**
     * Receives the dialog and the clicked view so the handler can decide whether and when to
     * dismiss.
     */
    public interface ButtonCallback {
        void onButtonClick(Dialog dialog, View v);
    }

    /**
     * Converts full-width characters to half-width. The ideographic space (12288) becomes an ASCII
     * space (32), and characters strictly between U+FF00 and U+FF5F move down by 65248. For
     * example, '１' (65297) becomes '1' (49) and 'Ａ' (65313) becomes 'A' (65). Everything else is
     * copied unchanged.
     */
    public static String toHalfWidth(String QJstr) {
        char[] c = QJstr.toCharArray();
        //判断是否是全角空格的关键，因为一般的半角空格是32，而全角空格是12288。
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '　') {
                c[i] = ' ';
            }
            //对于其他在半角和全角之间偏移量是65248的字符，可以用下面的判断方式
            else if (c[i] > '＀' && c[i] < '｟') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Encodes at JPEG quality 80 and returns null for a null bitmap. The bytes can still be read
     * after close, because closing a ByteArrayOutputStream has no effect on its buffer.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);// 把压缩后的数据存放到out中
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] bytes = out.toByteArray();
            data = bytes;
        }

        return data;
    }

    /**
     * 数字类型的文字高亮
     *
     * @param contents        带高亮文字的内容
     * @param highLightColor  高亮颜色
     * @param workUnderLine   下划线
     * @return str
     */
    public static SpannableString highlightDigits(
            Context myContext,
            String contents,
            @ColorRes int highLightColor,
            boolean workUnderLine,
            final View.OnClickListener onClickListener
    ) {
        // The span runs from the first digit to just past the last digit, so any non-digits
        // between them are highlighted too. For example, "code 1a2 ok" gives start 5 and end 8,
        // covering "1a2". With no digits at all, both stay 0 and every span is empty.
        int start = 0, end = 0;
        //首个数字出现的位置起点
        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            if (c >= '0' && c <= '9') {
                start = i;
                break;
            }
        }
        //最后一个数字之后的位置作为终点
        for (int i = contents.length() - 1; i >= 0; i--) {
            char c = contents.charAt(i);
            if (c >= '0' && c <= '9') {
                end = i + 1;
                break;
            }
        }
        SpannableString span = new SpannableString(contents);
        //设置高亮
        span.setSpan(
                new ForegroundColorSpan(myContext.getResources().getColor(highLightColor)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        //设置下划线
        if (workUnderLine) {
            span.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //设置点击事件
        if (onClickListener != null) {
            // The clickable span turns off its own underline, so an underline appears only when
            // workUnderLine adds an UnderlineSpan. Clicks reach the listener only if the TextView
            // has LinkMovementMethod set.
            span.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onClickListener.onClick(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下滑线
                            ds.setUnderlineText(false);
                        }
                    },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return span;
    }

    /**
     * 数字类型的文字高亮
     *
     * @param contents       带高亮文字的内容
     * @param highLightColor 高亮颜色
     */
    public static SpannableString highlightDigitsWithListener(
            Context myContext,
            String contents,
            @ColorRes int highLightColor,
            final View.OnClickListener onClickListener
    ) {
        //不带下划线
        return highlightDigits(myContext, contents, highLightColor, false, onClickListener);
    }

    /**
     * 数字类型的文字高亮.
     * 不带点击重定向事件.
     *
     * @param contents       带高亮文字的内容
     * @param highLightColor 高亮颜色
     */
    public static SpannableString highlightDigitsPlain(Context myContext, String contents, @ColorRes int highLightColor) {
        //不带下划线
        return highlightDigits(myContext, contents, highLightColor, false, null);
    }

    /**
     * 去除空格
     */
    public static String removeWhitespace(String str) {
        // Null becomes "". The pattern also matches empty strings, but replacing those with ""
        // changes nothing, so the net effect is removing every whitespace character.
        if (str == null) {
            return "";
        }
        Pattern p = Pattern.compile("\\s*");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Appends a space after every fourth character, including at the very end when the length is a
     * multiple of four. For example, "12345678" becomes "1234 5678 " and "12345" becomes "1234 5".
     * Null or empty input gives "".
     */
    public static String formatWithSpaces(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((i + 1) % 4 == 0) {
                stringBuilder.append(c).append(" ");
            } else {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Opens the system insert-contact screen with the name and phone prefilled and the phone type
     * set to work mobile. The user still confirms the save there.
     */
    public static void insertContact(Context context, String name, String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        context.startActivity(intent);
    }

    public static void copyToClipboard(String text) {
        // Uses the application-wide context, so it can be called without an activity. When that
        // context is unavailable, nothing is copied and no message is shown.
        Context context = AppContext.getAppContext();
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "kaihu"; after copying, the confirmation "复制成功" goes through
            // showLoadingDialog.
            ClipData clip = ClipData.newPlainText("kaihu", text);
            clipboard.setPrimaryClip(clip);
            KaihuUtils.showLoadingDialog(context, "复制成功");
        }
    }

    public static void openCameraPlaceholder(Context context, Fragment fragment, String code, String token, int reqeustCode) {
    }

    /**
     * 打开系统相机
     *
     * @param context 上下文
     * @param fragment fragment
     * @param token 照片保存路径
     * @param resultCode 请求码
     */
    public static void openCamera(Context context, Fragment fragment, String token, int resultCode) {
        // The token is used as the output file path for the photo. The result comes back to the
        // fragment's onActivityResult under resultCode, whichever camera is used. Any exception is
        // printed and no camera opens.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                long r = MemoryUtils.getAvailableMemory(context);
                Log.d("Recognition sdk", "memory=" + r);
                SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                // The memory threshold comes from preferences key "lowMemory", defaulting to
                // 150000000. The system camera is used only when available memory meets it and the
                // system does not report low memory; otherwise the in-app camera activity gets the
                // path as "filepath".
                long lowMemory = sp.getLong("lowMemory", 150000000);
                if (r >= lowMemory && !MemoryUtils.isLowMemory(context)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(token)));
                    fragment.startActivityForResult(intent, resultCode);
                } else {
                    Intent intent = new Intent(context, EastmoneyCameraActivity.class);
                    intent.putExtra("filepath", token);
                    fragment.startActivityForResult(intent, resultCode);
                }
            } else {
                // Without mounted external storage, no camera opens and the user is told to check
                // the storage device.
                showLoadingDialog(context, "请检查存储设备");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片上传
     */
    public static void uploadImage(final Bitmap bitmap, final String url, final int type, final Handler handler) {

        // The form parameters are always empty; only the JPEG bytes and the token are sent.
        final Map<String, String> params = new HashMap<>();
        // Compression and the network call run on a new worker thread. The handler delivers the
        // result on its own looper, so UI work belongs in the handler.
        EMThreadFactory.newThread(ThreadPriority.NORMAL)
                .start(new Runnable() {
                    @Override
                    public void run() {
                        byte[] bitmapByte = bitmapToJpegBytes(bitmap);
                        String message = "";
                        try {
                            message = MultipartUploader.postMultipartWithCookie(url, params, bitmapByte, KaihuHelper.getToken());

                        } catch (IOException exception) {
                            exception.printStackTrace();

                        }
                        Log.d("Fragment", "返回结果:" + message);
                        if (message != null) {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("content", message);
                            EMRequest emRequest = new EMRequest();
                            // The bundle also carries a fresh EMRequest's id and the caller's
                            // type, so the handler can tell several uploads apart.
                            data.putInt("id", emRequest.id);
                            data.putInt("type", type);
                            msg.setData(data);
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 加载本地图片
     */
    public static void loadLocalImage(ImageView imageView, String imgPath, int phold) {
        Bitmap locaBitmap = null;
        // A cached file decoded into a bitmap is shown directly. If there is no cache path or
        // decoding fails, ImageLoader loads imgPath with phold as the placeholder.
        String cachPath = ImageLoader.getCachePath(imgPath);
        if (cachPath != null) {
            locaBitmap = BitmapFactory.decodeFile(cachPath);
        }
        if (locaBitmap != null) {
            imageView.setImageBitmap(locaBitmap);
        } else {
            ImageLoader.load(imgPath, imageView, phold);
        }
    }

    /**
     * 打开H5页面
     */
    public static void openWebPage(Context context, String url) {
        // An empty or null url is ignored. Otherwise the H5 module supplies the intent, which is
        // sent with the url and isdisplayfuncid=false.
        if (!TextUtils.isEmpty(url)) {
            H5Service h5Service = ModuleManager.getService(H5Service.class);
            Intent intent = h5Service.getIntent(context);
            intent.putExtra("url", url);
            intent.putExtra("isdisplayfuncid", false);
            context.startActivity(intent);
        }
    }


    /**
     * 判断颜色值，默认为蓝色
     */
    public static int parseColorOrDefault(String colorStr, String defaultColor) {
        // The fallback chain is: colorStr if it parses, else defaultColor, else #3382e2 when
        // defaultColor itself fails to parse.
        String color = "#3382e2";
        int colorInt;
        try {
            colorInt = Color.parseColor(defaultColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            colorInt = Color.parseColor(color);
        }
        if (!TextUtils.isEmpty(colorStr)) {
            // Normalises the input before parsing: "0xff0000" becomes "#ff0000" and "ff0000"
            // becomes "#ff0000". replaceAll swaps every "0x" in the string, not just the leading
            // one. An unparsable result keeps the fallback chosen above.
            if (colorStr.startsWith("0x")) {
                colorStr = colorStr.replaceAll("0x", "#");
            }
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            try {
                colorInt = Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return colorInt;
    }

    public static void openTradeWithCode(Context mContext, String code) {
        // Reading the hash code also stores the whole cookie as the KaihuHelper token. With an
        // empty cookie, hashcode is null and the query contains the literal text "hashcode=null".
        String hashcode = extractHashCode(
                KaihuPreferences.getInterfaceCookie(mContext));
        String baseUrl = isTestServer() ? VideoConfig.TEST_TRADE_URL
                : VideoConfig.TRADE_URL;
        String query = "hashcode=" + hashcode
                + "&dynamicCode=" + code
                + "&nondfapp=notrade";
        // Picks the joiner from the base URL's shape. "path" gets "?query", "path?" gets the query
        // appended directly, and "path?a=1" gets "&query".
        if (baseUrl.contains("?")) {
            if (baseUrl.endsWith("?")) {
                baseUrl += query;
            } else {
                baseUrl += "&" + query;
            }
        } else {
            baseUrl += "?" + query;
        }
        KaihuUtils.openWebPage(mContext, baseUrl);
        // After the trade page is opened, the saved home phone number is stored as the trade
        // mobile.
        String mobile = KaihuPreferences.getHomePhoneNum(mContext);
        Log.d("Kaihu", "保存的手机号：" + mobile);
        TradeSettings.saveTradeMobile(mContext, mobile);
    }

    /**
     * The global config value is trimmed, then compared with one fixed test-host prefix; any other
     * value counts as production.
     */
    public static boolean isTestServer() {
        String targetUrl = TradeGlobalConfig.globalConfig.get().trim();
        return targetUrl.startsWith("http://10.10.82.94/");
    }

    /**
     * Splits the cookie on ';', trims each part, and keeps what follows the first five characters
     * of parts starting with "hash". For example, "a=1; hash=XYZ" gives "XYZ". If several parts
     * match, the last wins; none gives "" and an empty cookie gives null.
     */
    public static String extractHashCode(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        // This is a side effect: KaihuHelper's token is replaced with the raw cookie before any
        // parsing happens.
        KaihuHelper.setToken(cookie);
        String regx = ";";
        String[] cookieArray = cookie.split(regx);
        String hashcode = "";
        for (String item : cookieArray) {
            item = item.trim();
            if (item.startsWith("hash")) {
                hashcode = item.substring(5, item.length());
            }
        }
        return hashcode;
    }

    /**
     * Gives back a value stored Base64-encoded (KaihuPreferences.setAccountId); "" for an empty
     * value.
     */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        // Expects input without line breaks (NO_WRAP). The decoded bytes become a String in the
        // platform default charset.
        return new String(android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP));
    }

    /**
     * 是否可见
     */
    public static boolean isVisible(View view) {
        // Both INVISIBLE and GONE count as not visible; only VISIBLE returns true.
        return view.getVisibility() == View.VISIBLE;
    }
}
