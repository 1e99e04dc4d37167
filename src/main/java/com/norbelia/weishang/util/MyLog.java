/*
 * Sends tagged messages to logcat and can also append them to a per-day file on external storage.
 * Each public level method prefixes "[tag]" and calls log, which filters by level and, if the file
 * switch is on, calls writeLogToSd. The Throwable overload logs each stack trace and its causes
 * through printTrace. delLogFile deletes the file of the day SDCARD_LOG_FILE_SAVE_DAYS back.
 */
package com.norbelia.weishang.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MyLog {
	/**
	 * While false, only ERROR messages reach logcat; verbose, debug, info and warn are dropped.
	 */
	private static boolean MY_DEVELOPING_LOG = false;
	private static boolean MYLOG_WRITE_SD_SWITCH = false;
	/**
	 * ERROR is the highest level log handles, so only error messages reach the file.
	 */
	private static final int OUT_LEVEL = Log.ERROR;

	private static String MYLOG_SD_DIR = Environment
			.getExternalStorageDirectory().getPath();
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 1;
	private static String MYLOG_SD_FILE = "log.txt";
	private static final String LOG_FILE_NAME = "ttwd/log/";

	private static SimpleDateFormat mylogsdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat filelog = new SimpleDateFormat("yyyy-MM-dd");

	public static void e(String tag, String text) {
		log(tag, "[" + tag + "]" + text, Log.ERROR);
	}

	public static void i(String tag, String text) {
		log(tag, "[" + tag + "]" + text, Log.INFO);
	}

	public static void w(String tag, String text) {
		log(tag, "[" + tag + "]" + text, Log.WARN);
	}

	public static void d(String tag, String text) {
		log(tag, "[" + tag + "]" + text, Log.DEBUG);
	}

	public static void v(String tag, String text) {
		log(tag, "[" + tag + "]" + text, Log.VERBOSE);
	}

	/**
	 * When exp is null nothing is logged, not even the prompt.
	 */
	public static void e(String tag, String prompt, Throwable exp) {
		if (exp != null) {
			e(tag, prompt + "\n");
			printTrace(tag, exp, false);
		}
	}

	// for catch exception
	private static void printTrace(String tag, Throwable e, boolean isCase) {
		// Each throwable becomes one error entry: its toString plus one tab-indented "at" line per
		// frame. The method then recurses on the cause with isCase true, so each cause gets its
		// own entry prefixed "Caused by: ".
		StringBuffer err = new StringBuffer();
		if (isCase) {
			err.append("Caused by: ");
		}
		err.append(e.toString());
		err.append("\n");
		StackTraceElement[] stack = e.getStackTrace();
		if (stack != null) {
			for (int i = 0; i < stack.length; i++) {
				err.append("\tat ");
				err.append(stack[i].toString());
				err.append("\n");
			}
			e(tag, err.toString());
		}
		Throwable cause = e.getCause();
		if (cause != null) {
			printTrace(tag, cause, true);
		}
	}

	private static void log(String tag, String msg, int level) {
		switch (level) {
		case Log.VERBOSE:
			if (MY_DEVELOPING_LOG)
				Log.v(tag, msg);
			break;
		case Log.DEBUG:
			if (MY_DEVELOPING_LOG)
				Log.d(tag, msg);
			break;
		case Log.INFO:
			if (MY_DEVELOPING_LOG)
				Log.i(tag, msg);
			break;
		case Log.WARN:
			if (MY_DEVELOPING_LOG)
				Log.w(tag, msg);
			break;
		case Log.ERROR:
			Log.e(tag, msg);
			break;
		}
		// The level is written to the file as its number, e.g. 6 for ERROR.
		if (MYLOG_WRITE_SD_SWITCH && level >= OUT_LEVEL) {
			writeLogToSd(String.valueOf(level), tag, msg);
		}
	}

	private static BufferedWriter bufferedWriter;
	private static FileWriter fileWriter;
	private static File logFile;

	/**
	 * Synchronized on the class so concurrent appends don't interleave or swap the shared writer
	 * fields mid-write.
	 */
	private static synchronized void writeLogToSd(String levelStr, String tag,
			String msg) {
		Date nowDate = new Date();
		String needWriteFile = filelog.format(nowDate);
		String needWriteMessageTitle = mylogsdf.format(nowDate) + " "
				+ levelStr + " " + tag;
		String needWriteLog = msg;
		if (!isUseSD()) {
			return;
		}

		try {
			File file = new File(MYLOG_SD_DIR + File.separator
					+ "ttwd/log/");
			if (!file.exists()) {
				file.mkdirs();
			}

			// The name is the yyyy-MM-dd stamp joined directly to log.txt, which gives one file
			// per day.
			logFile = new File(MYLOG_SD_DIR + File.separator
					+ "ttwd/log/" + File.separator + needWriteFile
					+ MYLOG_SD_FILE);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			// Append mode keeps earlier entries; the file is reopened and closed on each call.
			fileWriter = new FileWriter(logFile, true);
			bufferedWriter = new BufferedWriter(fileWriter);

			bufferedWriter.write(needWriteMessageTitle);
			bufferedWriter.newLine();
			bufferedWriter.write(needWriteLog);
			bufferedWriter.newLine();
			// The extra newline leaves a blank line between entries.
			bufferedWriter.write("\n");

			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter(fileWriter);
			closeWriter(bufferedWriter);
		}
	}

	private static void closeWriter(Writer writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isUseSD() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the one file dated SDCARD_LOG_FILE_SAVE_DAYS ago is removed; older files are left in
	 * place.
	 */
	public static void delLogFile() {
		String needDelLog = filelog.format(getDateBefore());
		File delLogFile = new File(MYLOG_SD_DIR + File.separator
				+ "ttwd/log/" + File.separator + needDelLog
				+ MYLOG_SD_FILE);
		if (delLogFile.exists()) {
			delLogFile.delete();
		}
	}

	private static Date getDateBefore() {
		Date nowDate = new Date();
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(nowDate);
		// Calendar is lenient by default, so on the first of a month with one save day the day
		// becomes 0 and rolls back to the previous month's last day.
		nowCalendar.set(Calendar.DATE, nowDate.getDate()
				- SDCARD_LOG_FILE_SAVE_DAYS);
		return nowCalendar.getTime();
	}
}
