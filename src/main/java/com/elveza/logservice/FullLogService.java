/*
 * Streams the device's logcat output into a rolling log4j file from an IntentService worker
 * thread. The static block attaches the file appender once per class load. onHandleIntent kills
 * leftover logcat processes, starts a fresh one and copies its lines until the stream ends or
 * onDestroy clears running. Its finally block then destroys the child process.
 */
package com.elveza.logservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elveza.android.util.log.Log4jLogger;
import com.elveza.android.util.log.LogFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Description :  调用logcat命令来输出全量日志
 */

public class FullLogService extends IntentService {
    /**
     * Volatile because onDestroy writes it on the main thread while the worker loop reads it.
     */
    public static volatile boolean running = false;
    public static LogFactory.Logger2 logger;
    static {
        logger = LogFactory.getLogger("FullLogService");
        //初始化log appender
        if(logger instanceof Log4jLogger) {
            try {
                String logFileName = LogFactory.logDir + "full_log/full_log.txt";
                Logger lgr = ((Log4jLogger) logger).getLogger();
                PatternLayout layout = new PatternLayout("%m%n");
                // Keeps up to five backups of about 5 MB each and writes bare message lines
                // through the %m%n layout; with additivity off, the lines do not also reach parent
                // appenders.
                RollingFileAppender rfAppender = new RollingFileAppender(layout, logFileName, true);
                rfAppender.setName("FullLogService-appender");
                rfAppender.setMaxBackupIndex(5);
                rfAppender.setMaxFileSize("5128KB");
                rfAppender.setEncoding("utf-8");
                rfAppender.setImmediateFlush(true);
                lgr.setAdditivity(false);
                lgr.setLevel(Level.INFO);
                lgr.addAppender(rfAppender);
            } catch (Exception e) {
                Logger.getLogger("FullLogService").error("FullLogService cinit error! ", e);
            }
        }
    }

    public FullLogService() {
        super("FullLogService");
        Log.i("FullLogService", "new instance");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FullLogService", "onCreate");
    }

    //杀掉遗留的logcat进程
    private void killLegacyLogcat() {
        // Matches ps rows for /system/bin/logcat, capturing a user token that starts with u and
        // the pid: "u0_a12 4567 123 ... /system/bin/logcat" gives user u0_a12 and pid 4567.
        Pattern p = Pattern.compile("(u\\S+)\\s+(\\d+).+\\s/system/bin/logcat\\b");
        Process logcat;
        try {
            logcat = Runtime.getRuntime().exec("ps");
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(logcat.getInputStream(), "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                Matcher matcher = p.matcher(line);
                if (matcher.find()) {
                    String user = matcher.group(1);
                    String pid = matcher.group(2);
                    try {
                        // Each kill has its own try block, so one failure does not stop the
                        // remaining kills.
                        Runtime.getRuntime().exec("kill " + pid);
                        Logger.getLogger("FullLogService").info("killed:(" + user + ")" + pid);
                    } catch (Exception e) {
                        Logger.getLogger("FullLogService").error("killLegacyLogcat error! (" + user + ")" + pid, e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger("FullLogService").error("killLegacyLogcat error! ", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Process logcat = null;
        running = true;
        try {
            // Leftover logcat processes are killed before a new one starts, so that duplicate
            // readers do not keep running.
            killLegacyLogcat();
            String logcatCmd = "/system/bin/logcat";
            logcat = new ProcessBuilder(logcatCmd, "-v", "threadtime").start();
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(logcat.getInputStream(), "utf-8"));
            String line;
            while ((line = in.readLine()) != null) {
                logger.info(line);
                // running is checked only after a line arrives, so a stop takes effect at the next
                // logcat line rather than immediately.
                if (!running) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getLogger("FullLogService").error("onHandleIntent error! ", e);
        } finally {
            // Destroying the child in finally stops logcat whether the loop ended, broke out or
            // threw.
            if(logcat != null) {
                logcat.destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Log.i("FullLogService", "onDestroy");
    }
}
