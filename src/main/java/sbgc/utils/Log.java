/*
 * Thin wrapper around a log4j logger. The variants with an ILogListener also pass the message on
 * to that listener (if one is given), and the variants with an argument array format the pattern
 * with MessageFormat.
 */
package sbgc.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

    private final Logger logger;

    public Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLogger(String name) {
        return new Log(Logger.getLogger(name));
    }

    public void trace(String msg) {
        logger.trace(msg);
    }

    public void debug(String msg) {
        logger.debug(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void warn(String msg) {
        logger.warn(msg);
    }

    public void error(String msg) {
        logger.error(msg);
    }

    public void error(String msg, Throwable t) {
        logger.error(msg, t);
    }

    public void trace(String msg, ILogListener l) {
        logger.trace(msg);
        if (l != null) {
            l.trace(msg);
        }
    }

    public void debug(String msg, ILogListener l) {
        logger.debug(msg);
        if (l != null) {
            l.debug(msg);
        }
    }

    public void info(String msg, ILogListener l) {
        logger.info(msg);
        if (l != null) {
            l.info(msg);
        }
    }

    public void warn(String msg, ILogListener l) {
        logger.warn(msg);
        if (l != null) {
            l.warn(msg);
        }
    }

    public void trace(String pattern, Object[] args) {
        log(Level.TRACE, pattern, args);
    }

    public void warn(String pattern, Object[] args) {
        log(Level.WARN, pattern, args);
    }

    public void error(String pattern, Object[] args) {
        log(Level.ERROR, pattern, args);
    }

    /** Logs the full stack trace of t at error level. */
    public void stackTrace(Throwable t) {
        logger.error(String.valueOf(t) + formatStackTrace(t));
    }

    private void log(Level level, String pattern, Object[] args) {
        // Format only when the message would be written.
        if (logger.isEnabledFor(level)) {
            logger.log(level, MessageFormat.format(pattern, args));
        }
    }

    /** The stack trace lines of t (with its causes), starting with a line end. */
    public static String formatStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println();
        StackTraceElement[] trace = t.getStackTrace();
        for (StackTraceElement e : trace) {
            pw.println("\tat " + e);
        }
        Throwable cause = t.getCause();
        while (cause != null && cause != t) {
            pw.println("Caused by: " + cause);
            for (StackTraceElement e : cause.getStackTrace()) {
                pw.println("\tat " + e);
            }
            t = cause;
            cause = cause.getCause();
        }
        pw.flush();
        return sw.toString();
    }

    public static String join(Collection<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = parts.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /** Time of day of a currentTimeMillis() value, as HH:mm:ss.SSS. */
    public static String formatTimeMs(long ms) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(ms));
    }
}
