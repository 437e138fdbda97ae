/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report to external
 * storage and then ends the process. init must run first: it keeps the application Context needed
 * for the package lookup and saves the previous default handler. On a crash, uncaughtException
 * logs the throwable. handleException then starts a named exit thread and writes the report on the
 * crashing thread, and finally the handler sleeps three seconds and kills its own process. The
 * report holds device and app version details, any extraInfo entries, and the stack traces of the
 * throwable and of each cause.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.valmedex.client.util.ThreadUtil;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String TAG = "CrashHandler";
    private Context context;
    /**
     * Saved by init before this instance takes its place. It is used only when handleException
     * returns false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

	private static CrashHandler instance;// 单例模式

	/** 附加信息，写入崩溃日志 */
	private Map<String, String> extraInfo = new HashMap<String, String>();

	/**
	 * The formatted time is also part of the file name, which is why it uses dashes in place of
	 * colons. It uses the default time zone, and that zone's id is written into the report.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static CrashHandler getInstance() {

		if (instance == null) {
            instance = new CrashHandler();
        }

		return instance;
	}


	/**
	 * Returns false only for a null throwable, which sends uncaughtException to the previous
	 * handler. Otherwise the exit thread and the report writing run at the same time.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
            return false;
        }
		ThreadUtil.runOnNamedThread(new Runnable() {
			@Override
			public void run() {
				AbsSuperApplication.exitApp();
				// Looper.prepare must come before Looper.loop on this new thread. loop blocks
				// until the looper quits, so System.exit only runs after that.
				Looper.prepare();
				LogUtils.debug("出现异常了,退出程序");
				Looper.loop();
				System.exit(0);
			}
		}, "AppCrashHandler-appExit");

		saveCrashLog(ex);
		return true;
	}

	/** 把CrashLog保存到文件 */
	private void saveCrashLog(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = "";
		long versionCode = 0;
        // If the package lookup failed, the report shows an empty versionName and a versionCode of
        // 0.
        if(pi != null) {
            versionName = pi.versionName;
            // From API 28 the long version code is read; older releases only offer the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        }

		long timestamp = System.currentTimeMillis();
		String time = dateFormat.format(timestamp);
		sb.append("************* Log Head ****************\n");
		sb.append("Time Of Crash      : " + time + "\n");
		sb.append("TimeZone Of Crash  : "+dateFormat.getTimeZone().getID()+"\n");
		sb.append("Device Manufacturer: " + Build.MANUFACTURER + "\n");
        sb.append("Device Model       : " + Build.MODEL + "\n");
		sb.append("Android Version    : " + Build.VERSION.RELEASE + "\n");
		sb.append("Android SDK        : " + Build.VERSION.SDK_INT + "\n");
		sb.append("App VersionName    : " + versionName + "\n");
		sb.append("App VersionCode    : " + versionCode + "\n");
		sb.append("************* Log Head ****************\n\n");

		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain and appends each cause's full trace in turn after the top-level
		// trace.
		while (cause != null) {

			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		try {
			// The name is crash-<formatted time>-<epoch millis>.txt; the millisecond part keeps
			// two crashes in the same second apart.
			String fileName = "crash-" + time + "-" + timestamp + ".txt";
			// Nothing is written unless external storage is mounted. Write errors are only logged,
			// so the crash path goes on.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String path = StoragePaths.CRASH_INFO_DIR_PATH;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// The directory path and the file name are joined directly, so CRASH_INFO_DIR_PATH
				// must end with a separator.
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
				LogUtils.debug(TAG, "save crash log:" + path + fileName);
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "an error occured while writing file...", e);
		}
	}

	public void init(Context ctx) {

		// Holds the application context rather than the caller's, so no Activity is kept alive by
		// this singleton.
		this.context = ctx.getApplicationContext();
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    LogUtils.error(TAG, "uncaughtException: "+thread.toString(), ex);
		// Because handleException returns true for any non-null throwable, the else branch is the
		// usual path. It waits 3 s while the exit thread and the file write go ahead, then kills
		// the process and exits with status 1.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {//Sleep一会后结束程序

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogUtils.error(TAG, "error : ", e);
			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

}
