/*
 * Builds the on-device log file locations under external storage, one subdirectory per app
 * channel, and provides small file helpers used around them: append UTF-8 text, read a whole file
 * back as a string, copy, delete, test existence, and purge stale files in the channel directory.
 * The path fields are computed once at class load from rootDir and channelDir, so they all share
 * one parent directory. The appending, reading, copying and purging helpers swallow their
 * exceptions and report failure by a false result or an empty string.
 */
package com.elveza.android.logevent.helper;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogUtil2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 日志文件阅读/写入辅助工具
 *
 */
@SuppressLint("Recycle")
public class LogFileUtils {

    /**
     * rootDir: /eastmoney/LogEvent channelDir: /dfcfw
     *
     * saveDir: rootDir+channelDir
     *
     */

    public static final String rootDir = Environment
            .getExternalStorageDirectory() + "/eastmoney/LogEvent";
    /**
     * Evaluated during class initialisation through PhoneInfoHelper.getAppChannel(), which reads
     * the dispatcher's application context, so that context must be set before any member of this
     * class is first used; every path below embeds this value.
     */
    public static String channelDir = "/" + PhoneInfoHelper.getAppChannel();
    /**
     * Appended only to the first-visit, page, event and new-event paths; the session, crash,
     * detail, simple and default paths have no suffix, so LogUploader's startsWith checks on them
     * match any file name that extends them.
     */
    public static String logSuffix = ".log";

    /**
     *
     * /eastmoney/LogEvent/dfcfw/APPLOGFirstVisit.log
     *
     */
    public static String firstVisitPath = rootDir + channelDir + "/"
            + "APPLOGFirstVisit" + logSuffix;

    /**
     *
     * /eastmoney/LogEvent/dfcfw/APPLOGSESSION
     */
    public static String sessionPath = rootDir + channelDir + "/"
            + "APPLOGSESSION";

    /**
     *
     * /eastmoney/LogEvent/dfcfw/APPLOGPAGE.log
     */
    public static String pagePath = rootDir + channelDir + "/" + "APPLOGPAGE"
            + logSuffix;

    /**
     * /eastmoney/LogEvent/dfcfw/APPLOGEVENT.log
     */
    public static String eventPath = rootDir + channelDir + "/" + "APPLOGEVENT"
            + logSuffix;

    /**
     * Sibling of eventPath with a _NEW base name, in the same channel directory.
     */
    public static String eventNewPath = rootDir + channelDir + "/"
            + "APPLOGEVENT_NEW" + logSuffix;

    /**
     * /eastmoney/LogEvent/dfcfw/APPLOGCrash
     */
    public static String crashPath = rootDir + channelDir + "/" + "APPLOGCrash";

    /**
     * detailMsg
     */
    public static String detailMsgPath = rootDir + channelDir + "/"
            + "detailMsg";

    /**
     * simpleMsg
     */
    public static String simpleMsgPath = rootDir + channelDir + "/"
            + "simpleMsg";

    /**
     * default
     */
    public static String defaultPath = rootDir + channelDir + "/" + "default";

    /**
     * 将一段文本追加到指定的文件
     *
     * @param text
     *            文本内容
     * @param path
     *            文本文件
     * @return
     */
    public static boolean appendFile(String text, String path) {
        File file = new File(path);
        // Missing parent directories are created so the append stream can open; the mkdirs result
        // is not checked, so a failure shows up as the FileNotFoundException caught below.
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // Becomes true only once the bytes are written and flushed; a failed close of the
        // underlying stream turns it back to false.
        boolean result = false;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            // The true flag opens in append mode, so repeated calls accumulate text; the file is
            // created if absent.
            os = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(os);
            // Encoded as UTF-8, so for example a two-character Chinese string adds six bytes to
            // the file.
            byte[] buff = text.getBytes("utf-8");
            bos.write(buff);
            bos.flush();
            result = true;
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                result = false;
            }
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                // 保留底层流关闭的结果
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        // A missing file is ignored, and the delete result is discarded, so callers cannot tell
        // whether removal succeeded.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 读取日文本文件文件内容
     *
     * @param path
     *            文件路径
     * @return
     */
    public static String readFile(String path) {
        // Returns an empty string both for a missing file and when reading fails at once; text
        // read before a mid-file error is kept and returned.
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            InputStream is = null;
            BufferedInputStream bis = null;

            try {
                is = new FileInputStream(file);
                bis = new BufferedInputStream(is);
                // Reads in 5 KB chunks, decoding UTF-8 across chunk boundaries.
                InputStreamReader reader = new InputStreamReader(bis, "utf-8");
                char[] buff = new char[1024 * 5];
                // read returns -1 at end of stream, which ends the loop; only the count of chars
                // actually filled is appended.
                for (int last = reader.read(buff); last > 0; last = reader.read(buff)) {
                    sb.append(buff, 0, last);
                }
                bis.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                }
            }

        }

        return sb.toString();
    }

    /**
     * 文件复制
     *
     * @param origin
     *            　源文件(路径)
     * @param target
     *            　目标文件(路径)
     * @return true/false
     */
    public static boolean copyFile(String origin, String target) {
        // A missing origin makes the FileInputStream constructor throw inside the try, which the
        // generic catch absorbs, leaving the result false.
        File originFile = new File(origin);
        File targetFile = new File(target);

        boolean isOk = false;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(originFile);
            // Opened in append mode, so copying onto an existing target adds to its end rather
            // than replacing it; copying the same file twice doubles the target.
            fos = new FileOutputStream(targetFile, true);
            int temp = 0;
            byte[] buff = new byte[1024 * 5];
            for (temp = fis.read(buff); temp > 0; temp = fis.read(buff)) {
                fos.write(buff, 0, temp);
            }
            fos.flush();
            isOk = true;
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    // 流关闭失败时结果为false
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (Exception e) {
                isOk = false;
            }
        }

        return isOk;
    }

    /**
     * 清理修改时间早于一分钟前的历史文件。
     */
    public static void deleteExpiredFiles() {
        try {
            // Only the channel directory's direct entries are examined; a subdirectory is removed
            // only if empty, since File.delete fails on a non-empty directory.
            final File sysFileDir = new File(rootDir+channelDir);
            if (sysFileDir.exists()&&sysFileDir.isDirectory()) {
                // The cut-off is now minus 60,000 ms; for example at now = 1,000,000 ms a file
                // modified at 939,999 is deleted and one modified at 940,000 is kept.
                final Long beforeDate = System.currentTimeMillis()
                        - 60000L;
                for (File file : sysFileDir.listFiles()) {
                    if(file.exists()&&(file.lastModified() < beforeDate)) {
                        LogUtil2.logError(LogEventConfig.tag, "delete lastModified:"+ TimeHelper.formatTime(file.lastModified()));
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }




}
