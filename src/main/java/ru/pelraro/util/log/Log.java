package ru.pelraro.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Writes to android.util.Log under the tag of a class's {@link LogConfig}, leaving out messages
 * below its level.
 */
public final class Log {

    /** Levels from the most to the least verbose; a logger writes its own level and above. */
    public enum Level {
        ALL, DEBUG, INFO, ERROR, NONE
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface LogConfig {
        Level logLevel();

        String logTag();
    }

    private final Level level;
    private final String tag;

    private Log(Level level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    /** A class without LogConfig logs everything under its simple name. */
    public static Log getLog(Class<?> cls) {
        LogConfig config = cls.getAnnotation(LogConfig.class);
        // A class without LogConfig logs at ALL under its simple name.
        return config == null ? new Log(Level.ALL, cls.getSimpleName())
                : new Log(config.logLevel(), config.logTag());
    }

    public void d(String msg) {
        // compareTo follows declaration order. ALL and DEBUG write debug messages, INFO and above
        // drop them, and NONE writes nothing.
        if (level.compareTo(Level.DEBUG) <= 0) {
            android.util.Log.d(tag, msg);
        }
    }

    public void i(String msg) {
        if (level.compareTo(Level.INFO) <= 0) {
            android.util.Log.i(tag, msg);
        }
    }

    public void e(String msg) {
        if (level.compareTo(Level.ERROR) <= 0) {
            android.util.Log.e(tag, msg);
        }
    }

    public void e(String msg, Throwable tr) {
        if (level.compareTo(Level.ERROR) <= 0) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
