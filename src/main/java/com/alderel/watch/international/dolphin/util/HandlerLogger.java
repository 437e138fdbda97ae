/*
 * Implements the Logger library's LogStrategy by posting each message to a Handler, so file writes
 * run on that Handler's thread instead of the caller's. The log level travels as the message's
 * what field and the text as its obj. The nested LogWriterHandler takes those messages, picks a
 * file among logs_0.csv, logs_1.csv and so on in its directory, and appends the text.
 */
package com.alderel.watch.international.dolphin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

/**
 * 自定义的日志工具,通过Handler异步地记录日志文件
 */
public class HandlerLogger implements com.orhanobut.logger.LogStrategy {

    private final Handler handler;

    public HandlerLogger(Handler handler) {

        this.handler = requireNonNull(handler);
    }

    /**
     * Returns its argument after Objects.requireNonNull, which throws NullPointerException on
     * null, so it can be used inline in assignments and super calls.
     */
    static <T> T requireNonNull(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public void log(int logLevel, String tag, String msg) {
        requireNonNull(msg);
        // The tag is dropped; only the level and the already formatted text are sent on.
        handler.sendMessage(handler.obtainMessage(logLevel, msg));
    }

    /**
     * 日志写入类
     */
    static class LogWriterHandler extends Handler {

        // 日志文件夹路径
        private final String logDir;
        // 单个日志文件允许的最大容量 (byte)
        private final int maxFileSize;

        /**
         * Every message is handled on the given looper, so writes happen one at a time on that
         * thread. maxFileSize is in bytes.
         */
        LogWriterHandler(final Looper looper, String logDir, int maxFileSize) {
            super(requireNonNull(looper));
            this.logDir = requireNonNull(logDir);
            this.maxFileSize = maxFileSize;
        }

        /**
         * 在指定的文件夹下，找出合适的日志文件对象
         *
         * @param logPath     文件夹路径
         * @param logFileName 日志文件名,不带后缀
         */
        private File getLogFile(String logPath, String logFileName) {
            requireNonNull(logPath);
            requireNonNull(logFileName);
            File lastLogFile = null, currLogFile = null;
            int i = 0;
            File logFile = null;
            logFile = new File(logPath);
            if (!logFile.exists())
                logFile.mkdirs();
            currLogFile = new File(logFile, String.format("%s_%s.csv", logFileName, i++));
            // Tries names with a rising index until one is missing, so lastLogFile ends as the
            // highest existing file. For example, if logs_0 and logs_1 exist, logs_1 is returned
            // unless it already holds maxFileSize bytes or more, in which case logs_2 is returned.
            // A gap in the numbering ends the scan at the gap.
            while (currLogFile.exists()) {
                lastLogFile = currLogFile;
                currLogFile = new File(logFile, String.format("%s_%s.csv", logFileName, i++));
            }
            // 检查对应的文件大小是否超过指定容量
            if (lastLogFile != null) {
                if (lastLogFile.length() >= maxFileSize)
                    return currLogFile;
                else
                    return lastLogFile;
            }
            // No log file exists yet, so logs_0.csv is returned.
            return currLogFile;
        }

        /**
         * 写入一行日志数据，必须保证写入数据的正确性（换行等）
         */
        private void writeLog(FileWriter fw, String log) throws IOException {
            requireNonNull(fw);
            requireNonNull(log);
            // No newline is added; the text must already carry its own line ending.
            fw.append(log);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj must be the String sent by log. The file is chosen again for each message, so
            // the switch to a new file happens on the first message after the size limit is
            // reached.
            String log = (String) msg.obj;
            File logFile = getLogFile(logDir, "logs");
            FileWriter fw = null;
            try {
                // Opens in append mode and closes after each message. On an IOException the writer
                // is closed quietly and the message is lost.
                fw = new FileWriter(logFile, true);
                writeLog(fw, log);
                fw.flush();
                fw.close();
            } catch (IOException e) {
                if (fw != null) {
                    try {
                        fw.flush();
                        fw.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

}
