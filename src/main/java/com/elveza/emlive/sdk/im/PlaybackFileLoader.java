/*
 * Loads recorded chat messages for replay by downloading encrypted, gzip-compressed message files
 * over HTTP and parsing them. When the connection callback fires, initPlayback fetches file number
 * 1, whose JSON header lists the message files and their time ranges. It turns that list into
 * segments and delivers the first file's messages. Later range requests use the segments to choose
 * which files to download, then keep only the messages whose time falls inside the range, so
 * initPlayback must finish before ranges can be served. Both entry points post to the main-thread
 * handler, which then starts a new worker thread; downloading, decryption and parsing run there,
 * and results reach the callback on that worker thread.
 */
package com.elveza.emlive.sdk.im;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.IoUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.im.playback.PlaybackParser;
import com.elveza.emlive.sdk.im.model.PlayBackMessage;
import com.elveza.emlive.sdk.im.model.PlaybackMessageFile;
import com.elveza.emlive.sdk.im.model.PlaybackMessageFileSummary;
import com.elveza.emlive.sdk.im.model.PlaybackMessageHeader;
import com.elveza.emlive.sdk.im.model.PlaybackMessageResult;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * 远程消息回放模式
 */

public final class PlaybackFileLoader implements ImCallback {

    /**
     * Static and public, so a change here affects the URL prefix of every instance; formatUrlPath
     * reads it on each download.
     */
    public static String baseUrl = "https://implayback.live.example";//消息文件下载地址
    /**
     * Base64 text that decryptBytes decodes into the CBC initialisation vector.
     */
    private static final String PATH = "";

    private String streamId;
    private String authKey;

    /**
     * Sent as the second argument of every callback, and also used to build file URLs and the AES
     * key.
     */
    private int sessionId = -1;

    /**
     * Volatile because onDisconnected clears it while worker threads may be reading it; once it is
     * null, every later result is dropped.
     */
    private volatile PlaybackCallback callback;
    /**
     * Filled once by buildSegments during initPlayback and read by collectFileNames for each range
     * request. It stays in the order of the header's file list.
     */
    private List<FileSegment> segments = new ArrayList<>();
    /**
     * Bound to the main looper; it is used only to post the thread start, not to deliver results.
     */
    private Handler handler;


    public PlaybackFileLoader(String streamId, int sessionId,
                              String authKey, PlaybackCallback callback) {
        this.segments = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.streamId = streamId;
        this.sessionId = sessionId;
        this.authKey = authKey;
        this.callback = callback;
    }

    @Override
    public void onDisconnected() {
        callback = null;
    }

    /**
     * The callback gets 0 as its first argument and the given value as its second; every call site
     * passes sessionId here.
     */
    private void notifyCallback(int requestId, PlaybackMessageResult result) {
        if (callback != null) {
            callback.onResult(0, requestId, result);
        }
    }

    /**
     * The main-thread hop is followed by a new thread for each connection event, so a repeated
     * onConnected runs initPlayback again and appends a second copy of the segments.
     */
    @Override
    public void onConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EMThreadFactory
                        .newThread(ThreadPriority.NORMAL)
                        .start(new Runnable() {
                            @Override
                            public void run() {
                                initPlayback();
                            }
                        });
            }
        });
    }

    /**
     * The string argument is not forwarded. Each call starts its own thread, so overlapping range
     * requests may finish and notify in any order.
     */
    @Override
    public void onMessage(String requestId, final long startTime, final long endTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EMThreadFactory
                        .newThread(ThreadPriority.NORMAL)
                        .start(new Runnable() {
                            @Override
                            public void run() {
                                loadRange(startTime, endTime);
                            }
                        });
            }
        });
    }

    /**
     * 初始化，加载第一个文件的消息内容
     */
    @WorkerThread
    private void initPlayback() {
        // Failure paths below deliver this object unchanged, with success still at whatever the
        // constructor set.
        PlaybackMessageResult result = new PlaybackMessageResult(true);
        PlaybackMessageFile file = fetchIndexedFile(streamId, sessionId, authKey, 1);
        if (file == null) {
            LogUtil.d("em_vod parse message return null");
            notifyCallback(sessionId, result);
            return;
        }
        List<PlayBackMessage> messageList = file.getMessageList();
        if (messageList == null || messageList.size() == 0) {
            LogUtil.d("em_vod parse message list is empty");
            notifyCallback(sessionId, result);
            return;
        }

        PlaybackMessageHeader header = file.getHeader();
        // Unlike the other early exits, this one returns without notifying the callback.
        if (header == null) {
            LogUtil.d("em_vod parse header is null");
            return;
        }

        List<PlaybackMessageFileSummary> summaryList = header.getFileList();
        if (summaryList == null || summaryList.size() <= 0) {
            LogUtil.d("em_vod request init summaryList is empty");
            notifyCallback(sessionId, result);
            return;
        }

        // Segments must exist before the end time below is read; the non-empty summary check above
        // guarantees segments.get(0) exists.
        buildSegments(summaryList);

        result.setSucceed(true);
        result.setMessageList(messageList);
        result.setFirst(true);

        FileSegment segment = segments.get(0);
        // The first result always covers 0 up to the first file's last message time, whatever
        // range the file actually holds.
        result.setStart(0);
        result.setEnd(segment.getEndTime());

        LogUtil.d("em_vod request init finished");
        notifyCallback(sessionId, result);
    }

    /**
     * 加载其他段消息
     *
     * @param start 查询的开始时间
     * @param end   查询的结束时间
     */
    @WorkerThread
    private void loadRange(long start, long end) {
        // If no segment overlaps the range, this object is delivered as the unsuccessful result.
        PlaybackMessageResult result = new PlaybackMessageResult(false, start, end);
        List<String> targetFiles = collectFileNames(start, end);
        // This also happens when a range request arrives before initPlayback has built the
        // segments.
        if (targetFiles.size() == 0) {
            notifyCallback(sessionId, result);
            return;
        }
        List<PlayBackMessage> messageList = loadMessages(start, end, targetFiles);
        // Success is set once any file name was collected, even if every download fails and the
        // list comes back empty.
        result.setSucceed(true);
        result.setMessageList(messageList);
        notifyCallback(sessionId, result);
    }

    /**
     * 根据用户报文范围和消息记录分段收集需要请求的消息记录文件名
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 按照start到end范围所对应的文件名列表,按照时间正序排列
     */
    private List<String> collectFileNames(long start, long end) {
        // A segment is picked when its last message time is after start. The loop stops after the
        // first segment that ends past end, which relies on the segments being in ascending time
        // order. Example: end times 100, 200 and 300 with start 150 and end 250 give the second
        // and third files; the third ends at 300, past 250, so the loop stops.
        List<String> targetFiles = new ArrayList<>();
        for (FileSegment segment : segments) {
            long segmentEnd = segment.getEndTime();
            if (segmentEnd > start) {
                targetFiles.add(segment.getFileName());
            }
            if (segmentEnd > end) {
                break;
            }
        }
        return targetFiles;
    }

    /**
     * 加载某个时间段的消息,按时间正序排列
     *
     * @param start       开始时间
     * @param end         结束时间
     * @param targetFiles 目标文件名列表
     * @return 加载的消息列表
     */
    @WorkerThread
    private List<PlayBackMessage> loadMessages(long start, long end, List<String> targetFiles) {
        // Files are loaded one after another in segment order. A file that yields null or no
        // messages adds nothing, so the combined list keeps time order only if each file does.
        List<PlayBackMessage> messageList = new ArrayList<>();
        for (String fileName : targetFiles) {
            List<PlayBackMessage> messages = loadFileMessages(start, end, fileName);
            if (messages != null && messages.size() > 0) {
                messageList.addAll(messages);
            }
        }
        return messageList;
    }

    /**
     * 加载某个文件内在某个时间段的消息
     *
     * @param start    开始时间
     * @param end      结束时间
     * @param fileName 消息所在的文件名
     * @return 加载的消息列表
     */
    private List<PlayBackMessage> loadFileMessages(long start, long end, String fileName) {
        // Each call downloads and decrypts the whole file again; nothing is cached between range
        // requests.
        PlaybackMessageFile messageFile = fetchMessageFile(fileName, streamId, sessionId, authKey);
        if (messageFile != null) {
            List<PlayBackMessage> messageList = messageFile.getMessageList();
            List<PlayBackMessage> filteredList = filterMessages(start, end, messageList);
            return filteredList;
        }
        return null;
    }

    /**
     * 过滤某个时间段的消息列表
     *
     * @param start       开始时间
     * @param end         结束时间
     * @param messageList 消息列表 按照时间正序排列
     * @return 筛选[start,end]范围并且按照时间正序排列的列表
     */
    private List<PlayBackMessage> filterMessages(long start, long end, List<PlayBackMessage> messageList) {
        // Both bounds are inclusive. Example: with start 1000 and end 2000, messages at 1000 and
        // 2000 are kept, and the first message after 2000 ends the scan, which assumes the list is
        // sorted by time.
        List<PlayBackMessage> filteredList = new ArrayList<>();
        for (PlayBackMessage message : messageList) {
            // Message times are strings that PlaybackParser turns into milliseconds, the same unit
            // as the segment bounds and the requested range.
            long startTime = PlaybackParser.parseTimeToMillis(message.getTime());
            if (startTime >= start && startTime <= end) {
                filteredList.add(message);
            }
            if (startTime > end) {
                break;
            }
        }
        return filteredList;
    }

    /**
     * 根据索引表格构建消息文件块查询数据
     *
     * @param summaryList 消息文件块索引
     */
    private void buildSegments(List<PlaybackMessageFileSummary> summaryList) {
        // Appends instead of replacing, so the list grows with each call.
        for (PlaybackMessageFileSummary summary : summaryList) {
            FileSegment segment = new FileSegment();
            segment.setFileName(summary.getName());
            segment.setStartTime(PlaybackParser.parseTimeToMillis(summary.getMsgMinTime()));
            segment.setEndTime(PlaybackParser.parseTimeToMillis(summary.getMsgMaxTime()));
            segments.add(segment);
        }
    }

    /**
     * 请求远程文件
     *
     * @param fileName  文件名
     * @param streamId  唯一id
     * @param sessionId 直播场次
     * @param authKey   认证id
     * @return 远程消息文件实例
     */
    @WorkerThread
    private static PlaybackMessageFile fetchMessageFile(final String fileName,
                                                        final String streamId, final int sessionId, final String authKey) {
        // Returns null if the download, decryption or parsing fails at any step.
        String result = fetchContent(fileName, streamId, sessionId, authKey);
        PlaybackMessageFile messageFile = null;
        if (result != null) {
            messageFile = parseMessageFile(result);
        }
        return messageFile;
    }

    /**
     * 请求远程文件
     *
     * @param streamId  唯一id
     * @param sessionId 直播场次
     * @param authKey   认证id
     * @param index     文件索引
     * @return 远程消息文件实例
     */
    @WorkerThread
    private static PlaybackMessageFile fetchIndexedFile(final String streamId, final int sessionId,
                                                        final String authKey, final int index) {
        // Called only with index 1, the file whose header carries the summary list.
        String result = fetchIndexedContent(streamId, sessionId, authKey, index);
        PlaybackMessageFile messageFile = null;
        if (result != null) {
            messageFile = parseMessageFile(result);
        }
        return messageFile;
    }

    /**
     * 解析消息文件内容 文件data是分3段的  第一段是起始标志[FileHeader]  第二段是json,表示消息记录的摘要信息  第三段是右标志[#FileHeader]
     *
     * @param result 原始的文件内容
     * @return 解析出的的消息文件内容
     */
    @WorkerThread
    private static PlaybackMessageFile parseMessageFile(String result) {
        try {
            // Expected layout: the header start marker, then one line of JSON, then the header end
            // marker, then one message per line.
            List<String> lines = PlaybackParser.splitLines(result);
            if (lines != null && lines.size() > 0) {
                // If the content has fewer than three lines, lines.get(2) throws
                // IndexOutOfBoundsException; the catch below turns that into a null result.
                if (!"[FileHeader]".equals(lines.get(0))) {
                    LogUtil.d("em_vod parse file content can not find header start");
                    return null;
                }
                if (!"[#FileHeader]".equals(lines.get(2))) {
                    LogUtil.d("em_vod parse file content can not find header end");
                    return null;
                }
                String fileSummary = lines.get(1);
                if (TextUtils.isEmpty(fileSummary)) {
                    LogUtil.d("em_vod parse file content file fileSummary is null");
                    return null;
                }
                PlaybackMessageFile videoFile = new PlaybackMessageFile();
                PlaybackMessageHeader header =
                        JsonUtil.fromJson(fileSummary, PlaybackMessageHeader.class);
                if (header == null) {
                    LogUtil.d("em_vod parse file content file header is null");
                    return null;
                }
                videoFile.setHeader(header);
                // With exactly three lines no message list is set, so getMessageList on the result
                // is not given a list here.
                if (lines.size() > 3) {
                    List<PlayBackMessage> messageList = new ArrayList<>();
                    for (int i = 3; i < lines.size(); i++) {
                        PlayBackMessage message = PlaybackParser.parseLine(lines.get(i));
                        // Lines that PlaybackParser cannot turn into a message are skipped rather
                        // than failing the whole file.
                        if (message != null) {
                            messageList.add(message);
                        }
                    }
                    videoFile.setMessageList(messageList);
                }
                LogUtil.d("em_vod parse file finished");
                return videoFile;
            }
        } catch (Throwable throwable) {
            LogUtil.e("em_vod parse file content exception", throwable);
        }
        return null;
    }

    /**
     * 解密远端的文件内容
     *
     * @param url       文件地址
     * @param streamId  唯一id
     * @param sessionId 直播场次
     * @return 字符串表示的原始内容
     */
    @WorkerThread
    private static String downloadAndDecrypt(String url, String streamId, final int sessionId) {
        String result = null;
        LogUtil.d("em_vod decode file from " + url);
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            byte[] buf = IOUtils.toByteArray(is);
            if (buf != null && buf.length > 0) {
                byte[] decrypt = decryptBytes(buf, streamId, sessionId);
                // Decryption runs before decompression, so the data was compressed before it was
                // encrypted.
                decrypt = IoUtil.gunzip(decrypt, 1024);
                if (decrypt != null && decrypt.length > 0) {
                    // Decoded with the platform default charset.
                    result = new String(decrypt);
                    LogUtil.d("em_vod decode result:" + result);
                    return result;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including network errors, a wrong key or bad padding and bad gzip data,
            // is logged and ends with a null result.
            LogUtil.e("em_vod decode file content exception", throwable);
        } finally {
            // Runs on every path; closeQuietly ignores a null stream and any close error.
            IOUtils.closeQuietly(is);
        }
        return result;
    }

    /**
     * 根据场次和消息段文件名下载
     */
    @WorkerThread
    private static String fetchContent(String name, String streamId, final int sessionId, final String authKey) {
        // Segment names from the header are appended directly to the session's URL prefix.
        String urlPath = formatUrlPath(sessionId, authKey) + name;
        return downloadAndDecrypt(urlPath, streamId, sessionId);
    }

    /**
     * 根据场次和消息段文件索引下载
     */
    @WorkerThread
    private static String fetchIndexedContent(String streamId, final int sessionId, final String authKey,
                                              final int index) {
        String urlPath = formatUrlPath(sessionId, authKey) + formatFileName(sessionId, index);
        return downloadAndDecrypt(urlPath, streamId, sessionId);
    }

    private static String formatFileName(final int sessionId, final int index) {
        // The index is formatted into its own string first, then combined with the session id into
        // the file name.
        final String indexText = String.format(Locale.getDefault(), "", index);
        return String.format(Locale.getDefault(), "", sessionId, indexText);
    }

    private static String formatUrlPath(final int session, final String authKey) {
        // Java keeps the sign in %, so session 1234 gives 4, while the default -1 gives -1.
        final int suffix = session % 10;
        // Arguments are supplied in the order baseUrl, suffix, authKey, session.
        return String.format(Locale.getDefault(), "", baseUrl, suffix, authKey, session);
    }

    /**
     * 从内存中解密消息数据
     */
    private static byte[] decryptBytes(byte[] buf, String streamId, final int sessionId) throws UnsupportedEncodingException, GeneralSecurityException {
        // The key depends only on streamId and sessionId, so files from one session all share one
        // key.
        byte[] key = buildAesKey(streamId, sessionId);
        final byte[] iv = Base64.decode(PATH, Base64.DEFAULT);
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        return aesDecrypt(secretKey, iv, buf);
    }

    /**
     * 解密消息数据
     */
    private static byte[] aesDecrypt(SecretKeySpec secretKeySpec, byte[] iv, byte[] buf) throws GeneralSecurityException {
        // A new Cipher is created for each call, so threads that run at the same time never share
        // an instance.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // A wrong key or damaged data usually fails here with a padding exception, which
        // downloadAndDecrypt catches.
        return cipher.doFinal(buf);
    }

    /**
     * 生成加密的密钥
     */
    private static byte[] buildAesKey(String streamId, int sessionId) throws UnsupportedEncodingException {
        // Concatenation with the session number means this string is never empty.
        String randomCode = streamId + sessionId;
        String key = null;
        final String EMPTY = "";
        if (TextUtils.isEmpty(randomCode)) {
            key = EMPTY;
        } else if (randomCode.length() < 24) {
            key = randomCode
                    + EMPTY.substring(0, 24 - randomCode.length());
        } else if (randomCode.length() > 24) {
            key = randomCode.substring(0, 24);
        } else {
            key = randomCode;
        }
        return key.getBytes("UTF-8");
    }

    /**
     * Holds one message file's name and the millisecond bounds of its messages, taken from the
     * header summary.
     */
    private static class FileSegment {
        private long startTime;
        private long endTime;
        private String fileName;

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
