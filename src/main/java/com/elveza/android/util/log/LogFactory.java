package com.elveza.android.util.log;

import android.content.Context;

import java.io.File;

/**
 * 日志工厂：按名字给出 Logger，init 之后 logDir 指向应用的日志目录
 */
public class LogFactory {

    public static String logDir = "";

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        logDir = dir.getAbsolutePath() + File.separator + "log" + File.separator;
        new File(logDir).mkdirs();
    }

    public static Logger2 getLogger(String name) {
        return new TaggedLogger(name);
    }

    public static abstract class Logger2 {
        public abstract void verbose(Object message);

        public abstract void debug(Object message);

        public abstract void info(Object message);

        public abstract void warn(Object message);

        public abstract void error(Object message);

        public abstract void errorWithThrowable(Object message, Throwable tr);
    }
}
