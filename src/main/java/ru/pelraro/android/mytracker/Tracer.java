package ru.pelraro.android.mytracker;

import ru.pelraro.util.log.Log;

/**
 * Used for logging tracking info with d() (only when enabled)
 * and errors with e();
 * 
 * Use i() to be always in loop
 *
 */
@Log.LogConfig(logLevel = Log.Level.ALL, logTag = "[myTracker]")
public class Tracer
{
    /**
     * Level ALL and the tag come from the LogConfig annotation on this class.
     */
    private static final Log log = Log.getLog(Tracer.class);

    /**
     * Gates only d(). Calls to i() and e() always reach the log.
     */
    protected static boolean enabled = false;

    public static void d(String msg)
    {
        if (enabled)
        {
            // A null message is logged as the text "null" rather than passed on to the log.
            if (msg == null)
            {
                msg = "null";
            }
            log.d(msg);
        }
    }

    public static void i(String msg)
    {
        if (msg == null)
        {
            msg = "null";
        }
        log.i(msg);
    }

    public static void e(String msg)
    {
        if (msg == null)
        {
            msg = "null";
        }
        log.e(msg);
    }

    public static void e(String msg, Throwable tr)
    {
        if (msg == null)
        {
            msg = "null";
        }
        log.e(msg, tr);
    }

    private Tracer()
    {
    }
}
