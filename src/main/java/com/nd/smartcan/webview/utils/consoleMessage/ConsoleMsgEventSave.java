/*
 * Appends WebView console messages, delivered as batches of events, to rotating log files under
 * the app's external files directory. Construction picks the current file: the newest existing
 * one, unless it is over the size limit. Each save joins the batch into one string, switches to a
 * new timestamp-named file if the current one is full, prunes the oldest files while more than 12
 * entries exist, and then writes. Construction and every save share logFilePath and logDir, and
 * file order depends on the timestamp names sorting as strings.
 */
package com.nd.smartcan.webview.utils.consoleMessage;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.smartcan.datacollection.EventSaver;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.io.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * 保存 webview 控制台日志
 */
public class ConsoleMsgEventSave implements EventSaver {
	private static final String LIGHTAPP_LOG_DIR_NAME = "logs/webviewLog";
	/**
	 * Pruning starts only above this count, so 12 entries are kept; with 13, the one whose name
	 * sorts first is deleted.
	 */
	private static final int MAX_BACKUP_SIZE = 12;
	/**
	 * 524288 bytes; isFileFull uses a strict greater-than, so a file of exactly this size is not
	 * yet full.
	 */
	private static final long MAX_FILE_SIZE = 1024 * 512;
	/**
	 * Fields run from year to millisecond in a fixed order, so sorting names as strings orders
	 * files by creation time.
	 */
	private static final String NOW_TIME = "yyyy.MM.dd-HH.mm.ss.SSS";
	private static final String SMARTCAN_DIR_NAME = "smartcan";
	public static final String TRACE_NAME_CONSOLEMSG = "webview_consoleMsg";
	public static final String EVENT_NAME_CONSOLEMSG = "saveConsoleMsg";
	private static final String TAG = ConsoleMsgEventSave.class.getSimpleName();
	private static volatile ConsoleMsgEventSave mInstance = null;
	private String logFilePath;
	private File logDir = null;

	/**
	 * Only the first call uses its context; later calls return the existing instance and ignore
	 * the argument.
	 */
	public static ConsoleMsgEventSave instance(Context context) {
		if (mInstance == null) {
			synchronized (ConsoleMsgEventSave.class) {
				if (mInstance == null) {
					mInstance = new ConsoleMsgEventSave(context);
				}
			}
		}
		return mInstance;
	}

	private ConsoleMsgEventSave(Context context) {
		logFilePath = initLogDir(context);
		Logger.i(TAG, "webview consoleMessage 初始化结束 " + logFilePath);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 创建存放日志的目录
	 * @param context
	 * @return 当前日志文件路径
	 */
	private String initLogDir(Context context) {
		String logFilePath = null;
		if (context != null) {
			File sdDir = context.getExternalFilesDir(SMARTCAN_DIR_NAME);
			logDir = new File(sdDir + File.separator + LIGHTAPP_LOG_DIR_NAME);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			// An empty or unreadable directory starts a new file; otherwise logging resumes in the
			// newest file unless it is already full.
			String[] names = logDir.list();
			if (names == null || names.length == 0) {
				logFilePath = getNewFilePath();
			} else {
				Arrays.sort(names);
				// After the string sort, the last name carries the latest timestamp.
				logFilePath = logDir.getPath() + File.separator + names[names.length - 1];
				File curThread = new File(logFilePath);
				if (isFileFull(curThread)) {
					logFilePath = getNewFilePath();
				}
			}
			// The new file chosen above is not yet on disk, so it is not counted here.
			if (!checkLogDir(logDir)) {
				dealLogDir(logDir);
			}
		}
		return logFilePath;
	}

	/**
	 * 判断目录内文件数是否超过MAX_BACKUP_SIZE
	 *
	 * @param pathDir
	 * @return 是否超过
	 */
	public boolean checkLogDir(File pathDir) {
		boolean empty = false;
		if (pathDir != null && pathDir.isDirectory()) {

			File[] currentFiles = pathDir.listFiles();
			// Counts every directory entry, subdirectories included; 13 or more returns true.
			if (currentFiles != null && currentFiles.length > MAX_BACKUP_SIZE) {
				empty = true;
			}
		}
		return empty;
	}

	/**
	 * 判断文件是否超过MAX_FILE_SIZE
	 *
	 * @param file
	 * @return 是否超过
	 */
	public boolean isFileFull(File file) {

		if (file != null && file.isFile() && file.length() > MAX_FILE_SIZE) {
			return true;
		}
		return false;
	}

	/**
	 * 处理日志文件夹,若超出数量限制，删除最早的记录
	 *
	 * @param pathDir
	 * @return 处理是否成功
	 */
	private boolean dealLogDir(File pathDir) {
		if (pathDir == null || !pathDir.isDirectory()) {
			return false;
		}
		List<String> nameList = new ArrayList<String>();
		File[] currentFiles = pathDir.listFiles();

		if (currentFiles == null || currentFiles.length < 0) {
			return false;
		}
		// Each call deletes at most one entry, the name that sorts first and so is the oldest log,
		// then recurses to list the directory again.
		if (currentFiles.length > MAX_BACKUP_SIZE) {
			for (File file : currentFiles) {
				nameList.add(file.getName());
			}
			Collections.sort(nameList);
			String deleteFileName = nameList.get(0);
			for (File file : currentFiles) {
				if (TextUtils.equals(file.getName(), deleteFileName)) {
					file.delete();
					break;
				}
			}
		}

		if (currentFiles.length > MAX_BACKUP_SIZE) {
			dealLogDir(pathDir);
		}
		return true;
	}

	@Override
	public void save(Deque<EventInfo> dequ) {
		if (dequ != null && !dequ.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			// Drains the caller's deque completely; null events and empty extend info are skipped,
			// and each kept message ends with a newline.
			while (!dequ.isEmpty()) {
				EventInfo msg = dequ.poll();
				if (msg != null && !TextUtils.isEmpty(msg.getExtendInfo())) {
					builder.append(msg.getExtendInfo()).append("\n");
				}
			}
			File curThread = new File(logFilePath);
			// The size check happens before the write, and the whole batch goes to one file, so a
			// file can pass MAX_FILE_SIZE by up to one batch.
			if (isFileFull(curThread)) {
				logFilePath = getNewFilePath();
			}

			if (checkLogDir(logDir)) {
				dealLogDir(logDir);
			}
			FileHelper.writeToFile(logFilePath, builder.toString(), true);
			Logger.i(TAG, "commit: write consolemessage to file successfully");

		} else {
			Logger.w(TAG, "dequ is null or empty");
		}
	}

	/**
	 * 获取以当前时间命名的新日志文件路径
	 * @return 日志文件路径
	 */
	private String getNewFilePath() {
		// Depends on logDir being set by initLogDir; the name is the current time in NOW_TIME
		// format, with no extension.
		return logDir.getPath() + File.separator
				+ DateUtil.getDateString(new SimpleDateFormat(NOW_TIME));
	}
}
