/*
 * Routes formatted log messages through a replaceable printer, which defaults to android.util.Log.
 * Output is off until setEnabled(true). Each level method then passes its Log priority to log,
 * which formats the message, drops empty ones and splits the text so that each line reaches the
 * printer in its own call.
 */
package com.valmedex.client.util;

import android.util.Log;

public class Logger {
    private static final LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public void println(int priority, String tag, String line) {
            Log.println(priority, tag, line);
        }
    };
    /**
     * Off by default, so every call is discarded until logging is enabled.
     */
    private static boolean enabled = false;
    /**
     * Lowest priority that prints; at 2, every level method passes the check.
     */
    private static int minLevel = 2; // VERBOSE
    private static LogPrinter printer;

    static {
        printer = defaultPrinter;
    }

    public static void debug(String tag, String message, Object... args) {
        log(tag, 3, null, message, args); // DEBUG
    }

    public static void error(String tag, String message, Object... args) {
        log(tag, 6, null, message, args); // ERROR
    }

    private static String format(String message, Object... args) {
        // String.format runs only when arguments are given, so a message containing a literal
        // percent sign is printed as is when called with none.
        return args.length == 0 ? message : String.format(message, args);
    }

    public static void info(String tag, String message, Object... args) {
        log(tag, 4, null, message, args); // INFO
    }

    private static void log(String tag, int priority, Throwable throwable,
                            String message, Object... args) {
        if (enabled && priority >= minLevel) {
            String sanitizedMessage = format(message, args);
            String finalMessage;
            if (sanitizedMessage == null || sanitizedMessage.length() == 0) {
                if (throwable == null) {
                    return; // nothing to log.
                }
                finalMessage = Log.getStackTraceString(throwable);
            } else if (throwable == null) {
                finalMessage = sanitizedMessage;
            } else {
                finalMessage = sanitizedMessage + "\n" + Log.getStackTraceString(throwable);
            }
            printLines(priority, tag, finalMessage);
        }
    }

    private static void printLines(int priority, String tag, String message) {
        // split drops trailing empty strings, so "a\n\n" prints one line, while blank lines in the
        // middle are kept as empty lines.
        String[] msgLines = message.split("\n");
        for (String line: msgLines) {
            printer.println(priority, tag, line);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setPrinter(LogPrinter newPrinter) {
        // Passing null restores the default printer rather than leaving none.
        if (newPrinter == null) {
            printer = defaultPrinter;
        } else {
            printer = newPrinter;
        }
    }

    public static void verbose(String tag, String message, Object... args) {
        log(tag, 2, null, message, args); // VERBOSE
    }

    public static void warn(String tag, String message, Object... args) {
        log(tag, 5, null, message, args); // WARN
    }

    public interface LogPrinter {
        void println(int priority, String tag, String line);
    }
}
