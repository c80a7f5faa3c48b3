/*
 * Wraps android.util.Log so each level method sends the caller's tag and a message built by
 * message(), which formats the arguments and puts the meta tag in front. logToFile is separate: it
 * appends to a file in the files directory of the context that
 * AbstractTwcApplication.getRootContext returns.
 */
package com.weather.util.log;

import android.util.Log;

import com.weather.util.app.AbstractTwcApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging on android.util.Log: messages are printf-style formats, prefixed with their meta tag.
 */
public final class LogUtil {

    public static final String LOG_FILE_NAME = "twc_log.txt";

    private LogUtil() {
    }

    public static void v(String tag, LoggingMetaTags metaTag, String format, Object... args) {
        Log.v(tag, message(metaTag, format, args));
    }

    public static void d(String tag, LoggingMetaTags metaTag, String format, Object... args) {
        Log.d(tag, message(metaTag, format, args));
    }

    public static void i(String tag, LoggingMetaTags metaTag, String format, Object... args) {
        Log.i(tag, message(metaTag, format, args));
    }

    public static void w(String tag, LoggingMetaTags metaTag, String format, Object... args) {
        Log.w(tag, message(metaTag, format, args));
    }

    public static void e(String tag, LoggingMetaTags metaTag, String format, Object... args) {
        Log.e(tag, message(metaTag, format, args));
    }

    /**
     * Appends a time-stamped line to the log file in the app's files dir.
     */
    public static synchronized void logToFile(String text) {
        // The file is reopened in append mode on each call, so lines from earlier calls and runs
        // stay; the method is static synchronized, so two calls in this process cannot interleave
        // their lines.
        File file = new File(AbstractTwcApplication.getRootContext().getFilesDir(), LOG_FILE_NAME);
        // A new SimpleDateFormat is made on each call because the class is not thread-safe;
        // Locale.US keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + ' ' + text + '\n');
        } catch (IOException e) {
            // A write failure is only logged, so the caller never sees it and the line is lost.
            Log.e("LogUtil", "logToFile failed", e);
        }
    }

    private static String message(LoggingMetaTags metaTag, String format, Object... args) {
        // With no args the format is used as is, so a '%' in a plain message is not parsed; with
        // args, Locale.US fixes the decimal point, e.g. ("%.1f", 2.5) gives "2.5".
        String text = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        // For example, TWC_ALARM and "set" give "[TWC_ALARM] set".
        return '[' + metaTag.name() + "] " + text;
    }
}
