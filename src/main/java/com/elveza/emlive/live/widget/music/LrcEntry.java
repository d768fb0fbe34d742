/*
 * Parses LRC lyrics from a file or a string into entries of a start time in milliseconds and a
 * text. Each time tag becomes its own entry, and the list is sorted by time through compareTo. A
 * drawing caller then calls init on each entry with a paint and width to build a centered
 * StaticLayout. After that, getStaticLayout and getTextHeight give its size.
 */
package com.elveza.emlive.live.widget.music;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一行LRC歌词 实例
 */

class LrcEntry implements Comparable<LrcEntry> {
    /**
     * Milliseconds from the start of the song.
     */
    private long time;              //TIME点
    private String text;            //歌词文本

    private TextPaint paint;
    private StaticLayout staticLayout;

    private LrcEntry(long time, String text) {
        this.time = time;
        this.text = text;
    }

    /**
     * Must run before getStaticLayout returns non-null. The layout wraps the text to the given
     * width with no extra line spacing.
     */
    void init(TextPaint textPaint, int width) {
        paint = textPaint;
        staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.f, 0.f, false);
    }

    long getTime() {
        return time;
    }

    StaticLayout getStaticLayout() {
        return staticLayout;
    }

    /**
     * Line count times text size: for example, 2 wrapped lines at 40px give 80. Returns 0 before
     * init.
     */
    float getTextHeight() {
        if (paint == null || staticLayout == null) {
            return 0;
        }

        return staticLayout.getLineCount() * paint.getTextSize();
    }

    @Override
    public int compareTo(LrcEntry another) {
        if (another == null) {
            return -1;
        }

        // Orders entries by ascending time.
        return (int) (this.time - another.getTime());
    }

    /**
     * 根据歌词文件获取歌词对象
     *
     * @param lrcFile
     * @return 解析好的歌词对象List
     */
    static List<LrcEntry> parseLrc(File lrcFile) {
        List<LrcEntry> entryList = null;

        // A null or missing file returns null rather than an empty list.
        if (lrcFile != null && lrcFile.exists()) {
            entryList = new ArrayList<>();
            // On an IOException, the entries read so far are kept and still sorted.
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile), "utf-8"));
                String lrcLine;
                while ((lrcLine = br.readLine()) != null) {
                    List<LrcEntry> entries = parseLine(lrcLine);
                    if (entries != null && !entries.isEmpty()) {
                        entryList.addAll(entries);
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Collections.sort(entryList);
        }

        return entryList;
    }

    /**
     * 根据歌词文本返回歌词对象
     *
     * @param lrcStr
     * @return
     */
    static List<LrcEntry> parseLrc(String lrcStr) {
        List<LrcEntry> entryList = null;

        // Empty or null text returns null.
        if (TextUtils.isEmpty(lrcStr)) {
            LogUtil.d("em_music lrc text is null");
        } else {
            entryList = new ArrayList<>();

            // Splits on newline only. A trailing carriage return is removed by the trim in
            // parseLine.
            String[] lrcArray = lrcStr.split("\\n");
            for (String lrcLine : lrcArray) {
                List<LrcEntry> entries = parseLine(lrcLine);
                if (entries != null && !entries.isEmpty()) {
                    entryList.addAll(entries);
                }
            }

            Collections.sort(entryList);

            LogUtil.d("em_music lrc :" + JsonUtil.toJson(entryList));
        }

        return entryList;
    }

    /**
     * 解析歌词的每一行
     *
     * @param lrcLine
     * @return
     */
    private static List<LrcEntry> parseLine(String lrcLine) {
        // [00:38.72][02:13.93]Are you proud of pride or is it just me?
        List<LrcEntry> entries = null;
        if (!TextUtils.isEmpty(lrcLine)) {
            lrcLine = lrcLine.trim();

            // A line needs at least one [mm:ss.xx] tag with exactly two digits per field, followed
            // by at least one character of text. Lines with only tags, or in other forms such as
            // [ti:...], return null.
            Matcher lineMatcher = Pattern.compile("((\\[\\d\\d:\\d\\d\\.\\d\\d\\])+)(.+)").matcher(lrcLine);
            if (lineMatcher.matches()) {
                //时间部分：[00:38.72][02:13.93]
                String times = lineMatcher.group(1);
                //歌词部分：Are you proud of pride or is it just me?
                String text = lineMatcher.group(3);

                entries = new ArrayList<>();
                Matcher timeMatcher = Pattern.compile("\\[(\\d\\d):(\\d\\d)\\.(\\d\\d)\\]").matcher(times);
                while (timeMatcher.find()) {
                    long min = Long.parseLong(timeMatcher.group(1));
                    long sec = Long.parseLong(timeMatcher.group(2));
                    long mil = Long.parseLong(timeMatcher.group(3));

                    // For example, [01:02.50] gives 60000 + 2000 + 500 = 62500 ms, since the last
                    // field counts hundredths of a second.
                    long time = min * 60 * 1000 + sec * 1000 + mil * 10;
                    // Every tag on the line yields its own entry with the same text.
                    entries.add(new LrcEntry(time, text));
                }
            }
        }

        return entries;
    }
}
