/*
 * Watches the SMS provider and, on each change, reads the newest inbox message and reports whether
 * its body holds a six-digit code. One shared instance keeps the context, listener and observer.
 * start replaces any earlier registration, and stop unregisters the observer and drops the
 * listener. The observer runs on the main looper, so readLatestCode and the listener callback both
 * run on the main thread.
 */
package com.elveza.android.kaihu.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收件箱新短信，从中取出 6 位数字验证码
 */
public class SmsCodeWatcher {

    public interface SmsCodeListener {
        void onSmsResult(boolean success, String code);
    }

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds require exactly six digits that are not part of a longer run: "code 123456."
     * yields 123456, while "1234567" yields nothing.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");
    private static final SmsCodeWatcher sInstance = new SmsCodeWatcher();

    private Context mContext;
    private SmsCodeListener mListener;
    private ContentObserver mObserver;

    private SmsCodeWatcher() {
    }

    public static SmsCodeWatcher getInstance() {
        return sInstance;
    }

    public void start(Context context, SmsCodeListener listener) {
        // Calling stop first means at most one observer is registered, however often start is
        // called.
        stop();
        // Only the application context is kept, so a watcher left running does not hold on to the
        // caller's Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readLatestCode();
            }
        };
        try {
            // Any change under the SMS root triggers a read, including its descendants and not
            // just inbox changes. If permission is denied, the watcher is left without an observer
            // and the listener is never called.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
        } catch (SecurityException e) {
            e.printStackTrace();
            mObserver = null;
        }
    }

    public void stop() {
        if (mContext != null && mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
        mObserver = null;
        mListener = null;
    }

    private void readLatestCode() {
        // After stop the listener is null, so a late change notification does nothing.
        if (mContext == null || mListener == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
            // Only the first row of the date-descending inbox query is read. A body with no code
            // still reaches the listener as a failure with a null code, and every notification
            // repeats the callback, even for the same message.
            if (cursor != null && cursor.moveToFirst()) {
                String code = extractCode(cursor.getString(0));
                mListener.onSmsResult(code != null, code);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static String extractCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        // find returns the first qualifying run, so a body holding two codes yields the earlier
        // one.
        return matcher.find() ? matcher.group(1) : null;
    }
}
