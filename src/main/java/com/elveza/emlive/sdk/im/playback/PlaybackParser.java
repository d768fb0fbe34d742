/*
 * Turns raw playback text into PlayBackMessage objects. splitLines breaks the text into non-empty
 * lines. parseLine checks each line for a leading [HH:mm:ss.SSS] tag, stores the tag's inner time
 * string and passes the rest of the line to parseContent for JSON decoding. parseTimeToMillis
 * turns such a time string into milliseconds. The only shared state is the static compiled
 * patterns, which are never reassigned here.
 */
package com.elveza.emlive.sdk.im.playback;

import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.im.model.PlayBackMessage;
import com.elveza.emlive.sdk.im.model.PlayBackMessageContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlaybackParser {
    /**
     * Must match the whole line: a bracketed time with two-digit hour, minute and second and a
     * three-digit fraction at the very start, then any text including line breaks, so a line
     * holding only the tag still matches.
     */
    private static Pattern playBackLinePattern = Pattern.compile("^\\[[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}\\](\\s*)([\\s\\S]*)");
    /**
     * The same tag with no anchor or trailing groups; parseLine calls find on it to get the tag's
     * exact text and length.
     */
    private static Pattern timeTagPattern = Pattern.compile("\\[[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}\\]");
    static Pattern timePattern = Pattern.compile("[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\.[0-9]{3}");

    private static Pattern resultCodePattern = Pattern.compile("^resultCode\\:-?[1-9]\\d*$");

    /**
     * Splits on colons, then splits the third part on the dot, so "01:02:03.456" gives 1*3600000 +
     * 2*60000 + 3*1000 + 456 = 3723456. Null, empty, too few parts or a non-numeric field all
     * return 0, so a 0 result cannot be told apart from bad input. The fraction is added as is, so
     * it counts as milliseconds.
     */
    public static long parseTimeToMillis(String str) {
        long mils = 0;
        if (!TextUtils.isEmpty(str)) {
            String[] parts = str.split(":");
            if (parts.length >= 3) {
                String[] seconds = parts[2].split("\\.");
                if (seconds.length >= 2) {
                    try {
                        mils = Integer.valueOf(parts[0]) * 60 * 60 * 1000//hours
                                + Integer.valueOf(parts[1]) * 60 * 1000//minutes
                                + Integer.valueOf(seconds[0]) * 1000//seconds
                                + Integer.valueOf(seconds[1]);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return mils;
    }

    public static PlayBackMessage parseLine(String line) {
        PlayBackMessage message = null;
        Matcher timeMatcher;
        // A line without a leading time tag returns null instead of a message.
        if (playBackLinePattern.matcher(line).matches()) {
            message = new PlayBackMessage();
            timeMatcher = timeTagPattern.matcher(line);
            if (timeMatcher.find()) {
                String time = timeMatcher.group();
                message.setTime(extractTime(time));
                // The anchored pattern has already matched, so the first tag found starts at index
                // 0, and cutting its length off leaves only the text after it.
                String content = line.substring(time.length()).trim();
                // If the rest is empty or not JSON, the message still comes back with its time set
                // but no content.
                parseContent(message, content);
            } else {
                message = null;
            }
        }
        return message;
    }

    private static void parseContent(PlayBackMessage message, String content) {
        if (!TextUtils.isEmpty(content)
                && JsonUtil.isValidJson(content)) {
            try {
                // A decoding failure is logged and swallowed, so content stays unset and the
                // caller still gets the message.
                PlayBackMessageContent content1 = JsonUtil.fromJson(content, PlayBackMessageContent.class);
                message.setContent(content1);
            } catch (Exception e) {
                LogUtil.w("parse json:" + content + " to:" + PlayBackMessageContent.class.getName() + " Exception:" + e);
            }
        }
    }

    private static String extractTime(String timeTag) {
        // Drops the opening bracket and everything from the last closing bracket on, so
        // "[01:02:03.456]" becomes "01:02:03.456".
        return timeTag.substring(1, timeTag.lastIndexOf("]"));
    }

    /**
     * readLine splits on \n, \r or \r\n and keeps line order. Only zero-length lines are dropped,
     * so whitespace-only lines are kept and later make parseLine return null. On a read error, the
     * lines read so far are returned.
     */
    public static List<String> splitLines(String rawPlayBackString) {
        BufferedReader reader = new BufferedReader(new StringReader(rawPlayBackString));
        String lineStr;
        List<String> resultList = new ArrayList<>();
        try {
            while ((lineStr = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(lineStr)) {
                    resultList.add(lineStr);
                }
            }

        } catch (IOException e) {
            LogUtil.w("readLine IOException:" + e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                LogUtil.w("IOException:" + e.getMessage() + " when close reader");
            }
        }

        return resultList;
    }
}
