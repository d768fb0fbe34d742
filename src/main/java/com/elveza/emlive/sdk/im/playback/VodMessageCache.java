/*
 * Caches replay chat messages on external storage as text files, one folder per channel under
 * vod_message, with each file named by the start and end of the time span it covers. Reads pick
 * one file whose span fully covers the requested span and keep only the lines whose time prefix
 * falls inside that span. Writes skip spans already covered; otherwise they extend a neighbouring
 * file on the left or right, join two neighbours into one file, or write a fresh file, renaming
 * files so the span in the name grows with the content. Each line holds the message time, an
 * underscore and the message as JSON. Both public entry points do blocking file I/O and are meant
 * for worker threads; the only mutable static state they share is the debug flag.
 */
package com.elveza.emlive.sdk.im.playback;

import android.support.annotation.WorkerThread;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.im.model.DataInterval;
import com.elveza.emlive.sdk.im.model.PlayBackMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;

/**
 * 回看聊天记录的缓存
 */
public final class VodMessageCache {

    /**
     * Log tag, also used by FileDeleter so its deletions appear under the same name.
     */
    static final String TAG = VodMessageCache.class.getSimpleName();

    /**
     * 格式为:[开始时间]_[结束时间].txt 的文件
     */
    private static Pattern FILE_NAME_PATTERN = Pattern.compile("^[0-9]\\d*_[1-9]\\d*\\.txt$");

    /**
     * Gates only the extra per-file listing and the message-count log in getPlayBackMessages;
     * every other log line is written regardless.
     */
    private static boolean debugEnabled = false;

    /**
     * Throwing here blocks instantiation even through reflection, since every member is static.
     */
    private VodMessageCache() {
        throw new AssertionError();
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 返回 [startTime, endTime] 范围内的消息列表
     */
    @WorkerThread
    public static List<PlayBackMessage> getPlayBackMessages(int channelId, long startTime, long endTime) {
        // Stays null when the channel is -1, storage is not mounted, the folder or any matching
        // file is missing, or no single file covers the whole span; an empty list instead means a
        // covering file was read but held no message in range.
        List<PlayBackMessage> messageList = null;
        // A channelId of -1 is treated as no channel at all.
        if (channelId != -1 && StorageUtils.isExternalStorageMounted()) {
            String rootPath = getCacheRootPath();
            if (rootPath == null) {
                LogUtil.d(TAG, "em_vod rootPath is null");
            } else {
                // Cache layout is <external files dir>/vod_message/<channelId>/<start>_<end>.txt.
                File channelFolder = new File(rootPath + "vod_message", String.valueOf(channelId));
                if (!channelFolder.exists()) {
                    LogUtil.d(TAG, "em_vod lrc folder not exist");
                } else {
                    // Keeps only names made of digits, an underscore, digits not starting with
                    // zero, then .txt; for example 0_60000.txt matches, while 100_0.txt and
                    // notes.txt do not.
                    File[] intervalFiles = channelFolder.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            Matcher m = FILE_NAME_PATTERN.matcher(pathname.getName());
                            return m.matches();
                        }
                    });
                    // File.listFiles returns null when the path is not a directory or cannot be
                    // read, so both null and empty end here.
                    if (intervalFiles == null || intervalFiles.length == 0) {
                        LogUtil.d(TAG, "em_vod lrc no file found in " + channelFolder.getAbsolutePath());
                    } else {
                        LogUtil.d(TAG, "em_vod found " + intervalFiles.length + " lrc message files in " + channelFolder.getAbsolutePath());
                        if (debugEnabled) {
                            for (File p : intervalFiles) {
                                LogUtil.d(TAG, "em_vod found lrc file:" + p.getName());
                            }
                        }
                        List<FileInterval> fileIntervals = loadIntervalFiles(intervalFiles);
                        // Only full coverage counts: with files 0_100 and 100_200, a request for
                        // [50,150] finds no file and returns null, even though the two files
                        // together span it.
                        File file = findFileContaining(startTime, endTime, fileIntervals);
                        if (file == null) {
                            LogUtil.d(TAG, "em_vod duration:[" + startTime + ":" + endTime + "] not included in any of exist lrc file");
                        } else {
                            messageList = readMessagesFromFile(startTime, endTime, file);
                            if (debugEnabled) {
                                logMessageCount(messageList, startTime, endTime);
                            }
                        }
                    }//end inner else
                }//end outer else
            }
        } else {
            LogUtil.d(TAG, "em_vod channelId is -i or sd not available");
        }
        return messageList;
    }

    private static void logMessageCount(List<PlayBackMessage> messageList, long startTime, long endTime) {
        if (messageList == null || messageList.size() == 0) {
            LogUtil.d(TAG, "em_vod no message found for [" + startTime + ":" + endTime + "]");
        } else {
            LogUtil.d(TAG, "em_vod found " + messageList.size() + " messages for [" + startTime + ":" + endTime + "]");
        }
    }

    /**
     * 读取文件中 [startTime, endTime] 范围内的消息
     * 每行格式为: [时间]_[JSON]
     */
    private static List<PlayBackMessage> readMessagesFromFile(long startTime, long endTime, File file) {
        List<PlayBackMessage> messageList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // Every line is scanned to the end of the file; nothing stops early on time, so lines
            // do not need to be sorted for reading to work.
            reader = new BufferedReader(new FileReader(file));
            String read;
            while ((read = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(read)) {
                    addMessageIfInRange(startTime, endTime, read, messageList);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "em_vod getMessageList exception:" + e);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return messageList;
    }

    /**
     * 将一行JSON字符串转回对象, 并添加到列表中
     */
    private static void addMessageIfInRange(long startTime, long endTime, String read, List<PlayBackMessage> messageList) {
        // Splits on the first underscore only, so underscores inside the JSON are kept: a line
        // t_{"a":"x_y"} gives time t and JSON {"a":"x_y"}.
        int idx = read.indexOf("_");
        if (idx != -1) {
            String timeStr = read.substring(0, idx);
            // Lines whose prefix fails PlaybackParser.timePattern are skipped quietly instead of
            // failing the whole read.
            if (!TextUtils.isEmpty(timeStr) && PlaybackParser.timePattern.matcher(timeStr).matches()) {
                long msgTime = PlaybackParser.parseTimeToMillis(timeStr);
                // Both ends are inclusive, matching the [startTime, endTime] contract; a message
                // stamped exactly at endTime is returned.
                if (msgTime >= startTime && msgTime <= endTime) {
                    String json = read.substring(idx + 1);
                    if (!TextUtils.isEmpty(json) && JsonUtil.isValidJson(json)) {
                        PlayBackMessage message = JsonUtil.fromJson(json, PlayBackMessage.class);
                        if (message != null) {
                            messageList.add(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * 缓存 [startTime, endTime] 时间段的聊天记录
     */
    @WorkerThread
    public static void saveMessages(int channelId, final long startTime, final long endTime, List<PlayBackMessage> messages) {
        // Saving needs a real channel, mounted storage, at least 50 MB free and a non-empty list;
        // if any is missing it returns without writing or logging.
        if (channelId != -1 && StorageUtils.isExternalStorageMounted() && StorageUtils.getAvailableSizeMb() >= 50
                && messages != null && messages.size() != 0) {
            String rootPath = getCacheRootPath();
            if (rootPath != null) {
                File rootFolder = new File(rootPath + "vod_message");
                if (rootFolder.exists() || rootFolder.mkdirs()) {
                    // Trimming runs before anything is written, so one channel folder may be
                    // removed even when this save then finds its span already cached; the 50 MB
                    // limit counts all channels together.
                    trimCacheDirectory(rootFolder, 50);
                    File lrcFolder = new File(rootPath + "vod_message", String.valueOf(channelId));
                    // A missing or empty channel folder has nothing to merge with, so the list
                    // goes straight into a new start_end file.
                    if (!lrcFolder.exists() || lrcFolder.listFiles().length == 0) {
                        String fileName = writeNewFile(lrcFolder, startTime, endTime, messages);
                        LogUtil.d(TAG, "em_vod save message list create folder and write to new file:" + fileName);
                    } else {
                        File file;
                        // loadIntervalFiles drops names that do not match the pattern, so stray
                        // files in the folder do not take part in merging.
                        List<FileInterval> intervalList = loadIntervalFiles(lrcFolder.listFiles());
                        // 判断内容是否已缓存
                        if ((file = findFileContaining(startTime, endTime, intervalList)) != null) {
                            LogUtil.d(TAG, "em_vod file:" + file.getAbsolutePath() + " contains the data for [" + startTime + ":" + endTime + "] do not need to save again");
                        } else {
                            // The merge helpers remove overlapping messages from this list in
                            // place, so the caller's list can be shorter after this call returns.
                            mergeIntoIntervals(startTime, endTime, messages, intervalList, lrcFolder);
                        }
                    }
                }
            }
        } // end if
    }

    /**
     * 如果文件夹>=cacheLimit, 删除缓存时间最早的文件夹
     * @param rootFolder 缓存根目录
     * @param cacheLimit 不能为负数，单位是M
     */
    private static void trimCacheDirectory(File rootFolder, long cacheLimit) {
        // Start time is taken only to log how long the size scan took.
        long start = System.currentTimeMillis();
        if (rootFolder.exists()) {
            try {
                // FileUtils.sizeOfDirectory sums the sizes of all files under the root,
                // recursively.
                long size = FileUtils.sizeOfDirectory(rootFolder);
                LogUtil.d(TAG, "em_vod take " + (System.currentTimeMillis() - start) + " ms to calculate size of" +
                        rootFolder.getAbsolutePath() + ", size is:" + size + " bytes");
                if (size > 0) {
                    // With cacheLimit 50 the threshold is 50 * 1024 * 1024 = 52,428,800 bytes;
                    // only one folder is removed per call, so the cache can stay above the limit
                    // until later saves trim further.
                    if (size >= cacheLimit * 1024 * 1024) {
                        deleteOldestDirectory(rootFolder);
                    } else {
                        LogUtil.d(TAG, "em_vod do not need to delete file");
                    }
                }
            } catch (Exception e) {
                // If the size cannot be measured, the whole cache root, with every channel folder
                // in it, is removed.
                try {
                    FileUtils.forceDelete(rootFolder);
                } catch (Exception e1) {
                    LogUtil.d(TAG, "em_vod delete:" + rootFolder.getAbsolutePath() + " exception:" + e1);
                }
            }
        }
    }

    /**
     * 按修改时间删除最老的一个文件夹
     * @param rootFolder root目录
     */
    private static void deleteOldestDirectory(File rootFolder) {
        // The children of the root are the per-channel folders.
        File[] files = rootFolder.listFiles();
        if (files != null && files.length > 0) {
            File oldestFile = findOldestDirectory(files);
            if (oldestFile != null && oldestFile.exists() && oldestFile.isDirectory()) {
                LogUtil.d(TAG, "em_vod oldestFileTime:" + DateTimeUtil.formatDateTime(oldestFile.lastModified()) + ", oldest file is:" + oldestFile);
                String name = oldestFile.getName();
                try {
                    // FileUtils.deleteDirectory removes the folder together with all files inside
                    // it.
                    FileUtils.deleteDirectory(oldestFile);
                    LogUtil.d(TAG, "em_vod file " + name + " deleted");
                } catch (IOException e) {
                    LogUtil.d(TAG, "delete file " + name + " exception:" + e);
                }
            }
        }
    }

    /**
     * 找到修改时间最旧的文件夹
     * @param files 数组不能为空
     */
    private static File findOldestDirectory(File[] files) {
        // Keyed by modification time, so two folders with the same timestamp collapse into one
        // entry and the one later in the array is the one returned.
        LongSparseArray<File> sparseArray = new LongSparseArray<>();
        // -1 means no directory has been seen yet; if files holds no directory the method returns
        // null.
        long oldestFileTime = -1;
        for (File file : files) {
            if (file.isDirectory()) {
                long lastModifiedTime = file.lastModified();
                sparseArray.put(lastModifiedTime, file);
                if (oldestFileTime == -1) {
                    oldestFileTime = lastModifiedTime;
                } else {
                    if (oldestFileTime > lastModifiedTime) {
                        oldestFileTime = lastModifiedTime;
                    }
                }
            }
        }
        File oldestFile = null;
        if (oldestFileTime != -1) {
            oldestFile = sparseArray.get(oldestFileTime);
        }
        return oldestFile;
    }

    /**
     * 1. 和左右区间的数据合并
     * 2. 和左区间的数据合并
     * 3. 和右区间合并
     * 4. 直接写入到新文件中
     */
    private static void mergeIntoIntervals(final long startTime, final long endTime, List<PlayBackMessage> messages, List<FileInterval> intervalList,
            File lrcFolder) {
        // 找到左和右区间
        // 左区间: 包含startTime
        DataInterval left = new DataInterval(-1, -1);
        // 右区间: 包含endTime
        DataInterval right = new DataInterval(-1, -1);
        File leftFile, rightFile;
        // left and right start at (-1, -1) and are overwritten in place when a neighbour is found;
        // the branches below use DataInterval.isValid to tell found from not found.
        findNeighborIntervals(startTime, endTime, intervalList, left, right);
        // case 1
        if (left.isValid() && right.isValid()) {
            // The file is looked up again by span, because DataInterval carries only the times and
            // not the file it came from.
            FileInterval fiLeft = findFileByInterval(left, intervalList);
            FileInterval fiRight = findFileByInterval(right, intervalList);
            if (fiLeft != null && fiRight != null) {
                leftFile = fiLeft.getFile();
                rightFile = fiRight.getFile();
                LogUtil.d(TAG, "em_vod save message list, merge list between " + leftFile.getAbsolutePath() + " and " + rightFile.getAbsolutePath());
                mergeBothSides(leftFile, messages, rightFile);
            }
        }
        // case 2
        else if (left.isValid()) {
            FileInterval fiLeft = findFileByInterval(left, intervalList);
            if (fiLeft != null) {
                leftFile = fiLeft.getFile();
                LogUtil.d(TAG, "em_vod save message list, merge list to " + leftFile.getAbsolutePath());
                mergeLeftFile(leftFile, messages, endTime);
            }
        }
        // case 3
        else if (right.isValid()) {
            FileInterval fiRight = findFileByInterval(right, intervalList);
            if (fiRight != null) {
                rightFile = fiRight.getFile();
                LogUtil.d(TAG, "em_vod save message list, merge " + rightFile.getAbsolutePath() + " to list");
                mergeRightFile(startTime, messages, rightFile);
            }
        }
        // case 4
        else {
            String fileName = writeNewFile(lrcFolder, startTime, endTime, messages);
            LogUtil.d(TAG, "em_vod save message list to new file:" + fileName);
        }
    }

    /**
     * 找到时间区间对应的File
     */
    private static FileInterval findFileByInterval(DataInterval interval, List<FileInterval> intervalList) {
        for (FileInterval fi : intervalList) {
            // Matches through DataInterval.equals, and the first matching entry wins.
            if (interval.equals(fi.getInterval())) {
                return fi;
            }
        }
        return null;
    }

    /**
     * 合并列表数据到左区间的文件中
     * 1. 以左区间文件最后一条消息的时间为基准 删除列表中小于等于该时间的数据
     * 2. 读取列表将它们拼接到左区间内的数据之后
     * 3. 重命名
     */
    private static void mergeLeftFile(File leftFile, List<PlayBackMessage> messages, long endTime) {
        // 以左区间文件最后一条消息的时间为基准 删除列表中小于等于该时间的数据
        PlayBackMessage lastMessageOfFile = getLastMessageOfFile(leftFile);
        // If no line of the file parses into a message, nothing is written and the file keeps its
        // name.
        if (lastMessageOfFile != null) {
            long timeL = PlaybackParser.parseTimeToMillis(lastMessageOfFile.getTime());
            // 列表中与文件重叠的数据, 待删除
            if (timeL > PlaybackParser.parseTimeToMillis(messages.get(0).getTime())) {
                removeBefore(messages, timeL);
            }
            // New lines go after the existing ones, so the file stays in time order only when the
            // list is sorted ascending.
            appendMessagesToFile(leftFile, messages);
            // 文件重命名
            String name = leftFile.getName();
            String leftStart = extractStartPart(name);
            // The new end is the requested endTime, not the time of the last appended message:
            // 0_100.txt saved with [50,150] becomes 0_150.txt.
            String leftFileName = leftStart + "_" + endTime + ".txt";
            // The target path is built by replacing the file name text inside the absolute path.
            File renamed = new File(leftFile.getAbsolutePath().
                    replace(name, leftFileName));
            if (leftFile.renameTo(renamed)) {
                LogUtil.d(TAG, "em_vod rename leftFileName to " + leftFileName + " succeed");
            } else {
                LogUtil.d(TAG, "em_vod rename leftFileName to " + leftFileName + " failed");
            }
            leftFile.delete();
        } else {
            LogUtil.d(TAG, "em_vod merge failed, can not get last message of file ");
        }
    }

    private static void appendMessagesToFile(File file, List<PlayBackMessage> messages) {
        BufferedWriter writer = null;
        try {
            // Opened in append mode with UTF-8; an IOException is only printed, so lines written
            // before it stay in the file.
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true), Charsets.UTF_8));
            for (PlayBackMessage message : messages) {
                writer.write(formatMessageLine(message));
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * 合并列表数据到右区间的文件中
     * 1. 从当前的右区间导出第一条消息作为基准 删除列表中大于等于基准的数据
     * 2. 拼接列表到文件中
     * 3. 合并完成后删除右区间文件
     */
    private static void mergeRightFile(long startTime, List<PlayBackMessage> messages, File rightFile) {
        // 从右区间导出第一条消息作为基准 删除列表中大于等于基准的数据
        PlayBackMessage firstMessageOfFile = getFirstMessageOfFile(rightFile);
        if (firstMessageOfFile != null) {
            long timeF = PlaybackParser.parseTimeToMillis(firstMessageOfFile.getTime());
            // 只有尾部部分才有多余的数据, 待删除
            if (PlaybackParser.parseTimeToMillis(messages.get(messages.size() - 1).getTime()) > timeF) {
                removeAfter(messages, timeF);
            }

            String name = rightFile.getName();
            String rightEndPart = extractEndPart(name);
            // The new start is the requested startTime: 200_300.txt saved with [150,250] becomes
            // 150_300.txt.
            String rightFileName = startTime + "_" + rightEndPart + ".txt";
            File newFile = new File(rightFile.getAbsolutePath().
                    replace(name, rightFileName));

            // The right file is copied into a new file rather than renamed, because the list lines
            // must come before its existing content.
            appendFileToList(messages, rightFile, newFile);
        } else {
            LogUtil.d(TAG, "em_vod merge failed, can not get first message of file");
        }
    }

    /**
     * 合并list和source到target中,并删除source文件
     */
    private static void appendFileToList(List<PlayBackMessage> messages, File source, File target) {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            // parent may not exist
            File parent = target.getParentFile();
            // The parent is the channel folder; it is created if it is missing.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The stream below opens in append mode, so if a file with the target name already
            // exists the lines are added after its content.
            if (!target.exists()) {
                target.createNewFile();
            }
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(target, true), Charsets.UTF_8));
            for (PlayBackMessage message : messages) {
                writer.write(formatMessageLine(message));
                writer.newLine();
            }
            // The source lines are copied as they are, without being parsed again.
            reader = new BufferedReader(new FileReader(source));
            String line;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
            }
            LogUtil.d(TAG, "em_vod write list and:" + source.getName() + " to:" + target.getName() + " finished");
            // The source is deleted only after every line has been copied; an exception before
            // this point leaves the source in place, with the target possibly half written.
            source.delete();
        } catch (Exception e) {
            LogUtil.i(TAG, "em_vod appendFileToList exception:" + e);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * 合并左右时间区间内的数据
     * 1. 从左区间中获取最后一条消息作为基准, 删除列表中小于等于该消息时间的数据
     * 2. 从右区间中获取第一条消息作为基准, 删除列表中大于等于该消息时间的数据
     * 3. 将列表和右区间文件的数据追加到左区间文件中
     * 4. 重命名左区间文件, 删除右区间文件
     */
    private static void mergeBothSides(File leftFile, List<PlayBackMessage> messages, File rightFile) {
        // 从左区间中获取最后一条消息作为基准, 删除列表中小于等于该消息时间的数据
        // 从右区间中获取第一条消息作为基准, 删除列表中大于等于该消息时间的数据
        PlayBackMessage lastMessageOfLeftFile = getLastMessageOfFile(leftFile);
        PlayBackMessage firstMessageOfRightFile = getFirstMessageOfFile(rightFile);
        // Both boundary messages are needed; if either file yields none, neither file is changed.
        if (lastMessageOfLeftFile != null & firstMessageOfRightFile != null) {
            long timeL = PlaybackParser.parseTimeToMillis(lastMessageOfLeftFile.getTime());
            long timeF = PlaybackParser.parseTimeToMillis(firstMessageOfRightFile.getTime());

            // Only messages strictly between the two boundaries survive: with the left file ending
            // at 90 and the right starting at 210, list times 80, 100, 200 and 220 keep only 100
            // and 200.
            keepMessagesInRange(messages, timeL, timeF);
            appendListAndFile2File(leftFile, messages, rightFile);
        }
    }

    /**
     * 合并list和rightFile 到leftFile中的尾部, 并删除rightFile
     * 然后重命名
     */
    private static void appendListAndFile2File(File leftFile, List<PlayBackMessage> messages, File rightFile) {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(leftFile, true), Charsets.UTF_8));
            for (PlayBackMessage message : messages) {
                writer.write(formatMessageLine(message));
                writer.newLine();
            }
            reader = new BufferedReader(new FileReader(rightFile));
            String line;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
            }

            // The name joins the left start and the right end: merging 0_100.txt and 200_300.txt
            // gives 0_300.txt.
            String newName = extractStartPart(leftFile.getName()) + "_" +
                    extractEndPart(rightFile.getName()) + ".txt";

            File target = new File(leftFile.getAbsolutePath().replace(leftFile.getName(), newName));
            if (leftFile.renameTo(target)) {
                LogUtil.d(TAG, "em_vod rename " + leftFile.getName() + " to " + newName + " succeed");
            } else {
                LogUtil.d(TAG, "em_vod rename " + leftFile.getName() + " to " + newName + " failed");
            }
            leftFile.delete();
            // The right file is deleted after its lines have been copied into the left file.
            rightFile.delete();
        } catch (Exception e) {
            LogUtil.i(TAG, "em_vod appendListAndFile2File exception:" + e);
            e.printStackTrace();
        } finally {
            // 保证流被关闭
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * 查找到当前时间相邻的左右2个区间
     */
    private static void findNeighborIntervals(long startTime, long endTime, List<FileInterval> intervalList,
            DataInterval left, DataInterval right) {
        // Every interval is tested against both rules, so if several qualify, the last one in list
        // order wins for each side.
        for (FileInterval fi : intervalList) {
            DataInterval interval = fi.getInterval();
            // startTime >= left.start
            if (startTime <= interval.getEnd() && startTime >= interval.getStart() && endTime > interval.getEnd()) {
                left.setStart(interval.getStart());
                left.setEnd(interval.getEnd());
                LogUtil.d(TAG, "em_vod find left:" + left + " for [" + startTime + ":" + endTime + "]");
            }
            // endTime <= right.end
            if (endTime >= interval.getStart() && endTime <= interval.getEnd() && startTime <interval.getStart()) {
                right.setStart(interval.getStart());
                right.setEnd(interval.getEnd());
                LogUtil.d(TAG, "em_vod find right:" + right + " for [" + startTime + ":" + endTime + "]");
            }
        }
    }

    /**
     * 返回包含[startTime, endTime]对应的文件
     * 找到就返回对应的file，未找到返回null
     */
    private static File findFileContaining(long startTime, long endTime, List<FileInterval> intervalList) {
        File result = null;
        for (FileInterval fi : intervalList) {
            DataInterval di = fi.getInterval();
            // Both ends are inclusive, and the first covering file in list order is returned;
            // File.listFiles gives no ordering guarantee.
            if (di.getStart() <= startTime && di.getEnd() >= endTime) {
                result = fi.getFile();
                break;
            }
        }
        return result;

    }

    /**
     * 将List<PlayBackMessage>写入到[start, end]单独的文件中
     * 如果文件存在抛弃原文件
     *
     * @param messageList 数据数量保证大于0
     * @return 创建的文件名称
     * 如果创建失败, 返回null
     */
    private static String writeNewFile(File msgFileDir, long start, long end, List<PlayBackMessage> messageList) {
        // For start 120 and end 180 this gives 120_180.txt.
        String fileName = buildFileName(start, end);
        if (!msgFileDir.exists()) {
            msgFileDir.mkdirs();
        }
        File newFile = new File(msgFileDir.getAbsolutePath(), fileName);
        // The old file is removed so the content is written from scratch, even though the stream
        // below opens in append mode.
        if (newFile.exists()) {
            // 文件已存在, 抛弃原文件
            newFile.delete();
        }
        BufferedWriter writer = null;
        try {
            newFile.createNewFile();
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(newFile, true), Charsets.UTF_8));
            for (PlayBackMessage message : messageList) {
                writer.write(formatMessageLine(message));
                writer.newLine();
            }
            writer.flush();
        } catch (IOException e) {
            LogUtil.d(TAG, "em_vod write2NewFile exception:" + e);
            e.printStackTrace();
            // Returning null tells the caller the write failed; the callers only log the result.
            fileName = null;
        } finally {
            IOUtils.closeQuietly(writer);
        }
        return fileName;
    }

    /**
     * 获取文件第一条消息
     * 如果文件没有消息或者获取消息出错返回null
     */
    private static PlayBackMessage getFirstMessageOfFile(File file) {
        PlayBackMessage message = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // 找到第一个符合格式的json
                int idx = line.indexOf("_");
                if (idx != -1) {
                    String json = line.substring(idx + 1);
                    if (JsonUtil.isValidJson(json)) {
                        LogUtil.d(TAG, "em_vod first message of " + file.getName() + " is " + json);
                        message = JsonUtil.fromJson(json, PlayBackMessage.class);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "em_vod getLastMessageOfFile exception:" + e);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return message;
    }

    /**
     * 获取文件最后一条消息
     * 如果文件没有消息或者获取消息出错返回null
     * @return 最后一条消息对应的对象或者null
     */
    private static PlayBackMessage getLastMessageOfFile(File file) {
        PlayBackMessage message = null;
        ReversedLinesFileReader reader = null;
        try {
            // Reads lines backwards from the end of the file in 4096-byte blocks, so only the tail
            // of a large file is read; blank trailing lines contain no underscore and are skipped.
            reader = new ReversedLinesFileReader(file, 4096, Charsets.UTF_8);
            String line;
            while ((line = reader.readLine()) != null) {
                // 从末尾找到第一个符合格式的json
                int idx = line.indexOf("_");
                if (idx != -1) {
                    String json = line.substring(idx + 1);
                    if (JsonUtil.isValidJson(json)) {
                        LogUtil.d(TAG, "em_vod last message of " + file.getName() + " is " + json);
                        message = JsonUtil.fromJson(json, PlayBackMessage.class);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "em_vod getLastMessageOfFile exception:" + e);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return message;
    }

    /**
     * 删除<= time的数据
     */
    private static void removeBefore(List<PlayBackMessage> messages, long time) {
        // Removes entries from the given list in place; during saves this is the caller's own
        // list.
        Iterator<PlayBackMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            PlayBackMessage message = iterator.next();
            if (PlaybackParser.parseTimeToMillis(message.getTime()) <= time) {
                LogUtil.d(TAG, "em_vod remove:" + JsonUtil.toJson(message));
                iterator.remove();
            }
        }
    }

    /**
     * 保留(tl, tr)之间的数据
     */
    private static void keepMessagesInRange(List<PlayBackMessage> messages, long tl, long tr) {
        Iterator<PlayBackMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            PlayBackMessage message = iterator.next();
            long time = PlaybackParser.parseTimeToMillis(message.getTime());
            // Both boundaries are exclusive, so a message stamped exactly at tl or tr is removed.
            if (time <= tl || time >= tr) {
                LogUtil.d(TAG, "em_vod remove:" + JsonUtil.toJson(message));
                iterator.remove();
            }
        }
    }

    /**
     * 删除大于等于time的数据
     */
    private static void removeAfter(List<PlayBackMessage> messages, long time) {
        Iterator<PlayBackMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            PlayBackMessage message = iterator.next();
            // Inclusive: a message stamped exactly at the right file's first time is dropped, so
            // that moment is not written twice.
            if (PlaybackParser.parseTimeToMillis(message.getTime()) >= time) {
                LogUtil.d(TAG, "em_vod remove:" + JsonUtil.toJson(message));
                iterator.remove();
            }
        }
    }

    /**
     * Needs an underscore; callers pass names that already matched the file pattern, so
     * "12_34.txt" gives "12".
     */
    private static String extractStartPart(String name) {
        return name.substring(0, name.indexOf("_"));
    }

    private static String extractEndPart(String name) {
        // Takes the text between the first underscore and the last dot: "12_34.txt" gives "34".
        return name.substring(name.indexOf("_") + 1, name.lastIndexOf("."));
    }

    private static String formatMessageLine(PlayBackMessage message) {
        // This is the line format that addMessageIfInRange reads back: the message's time text, an
        // underscore, then its JSON.
        return message.getTime() + "_" + JsonUtil.toJson(message);
    }

    private static String buildFileName(long start, long end) {
        return start + "_" + end + ".txt";
    }

    /**
     * 获取缓存存储的根目录
     *
     * @return 根目录的绝对路径
     */
    private static String getCacheRootPath() {
        // App-specific external files directory; it is null when storage is unavailable, and both
        // public callers then skip all work.
        final File path = AppContext.getAppContext().getExternalFilesDir(null);
        return path != null ? path.getAbsolutePath() + File.separator : null;
    }

    /**
     * 构建所有存在lrc文件的时间区间FileInterval实例
     * @return FileInterval实例列表
     */
    private static List<FileInterval> loadIntervalFiles(File[] lrcFiles) {
        List<FileInterval> intervalList = new ArrayList<>();
        for (File f : lrcFiles) {
            String name = f.getName();
            // 文件名满足格式
            Matcher m = FILE_NAME_PATTERN.matcher(name);
            if (!m.matches()) {
                continue;
            }
            // The extension is dropped before splitting; the pattern guarantees exactly one
            // underscore and two digit parts, so 0_60000.txt yields 0 and 60000.
            name = name.substring(0, name.lastIndexOf("."));
            String[] times = name.split("_");
            long startTime = Long.parseLong(times[0]);
            long endTime = Long.parseLong(times[1]);
            FileInterval fileInterval = new FileInterval();
            fileInterval.setInterval(new DataInterval(startTime, endTime));
            fileInterval.setFile(f);
            intervalList.add(fileInterval);
        }
        return intervalList;
    }

    /**
     * Pairs a span parsed from a file name with that file, so lookups by time can return the file.
     */
    private static class FileInterval {
        private DataInterval interval;
        private File file;

        DataInterval getInterval() {
            return interval;
        }

        void setInterval(DataInterval intervalFile) {
            this.interval = intervalFile;
        }

        File getFile() {
            return file;
        }

        void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * Deletes the file held in its field and logs whether the delete worked; the field must be set
     * before run is called.
     */
    static final class FileDeleter implements Runnable {
        File file;

        @Override
        public void run() {
            boolean result = this.file.delete();
            LogUtil.d(VodMessageCache.TAG, "em_vod " + this.file.getAbsolutePath() + " deleted:" + result);
        }
    }
}
