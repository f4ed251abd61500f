/*
 * Shows one reused application-context toast and cancels it after a delay. showToast first drops
 * any pending cancel task. It then shows the toast only when the context is non-null, the message
 * is non-empty and isAppInForeground returns false. It updates the shared toast's text and posts
 * the cancel task after cancelMs, or after 2000 ms when cancelMs is 0. showToastResource resolves
 * a positive resource id to a string and passes it to showToast.
 */
package com.nd.component.pagenav;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 类说明：toast公用显示工具类<br>
 */
public final class ToastUtils2 {
	private static Toast toast;
	/**
	 * Created when the class loads, so the Handler binds to the looper of the thread that loads
	 * the class, and the cancel task runs on that thread.
	 */
	private static Handler handler = new Handler();
	private static Runnable cancelToastTask = new Runnable() {
		{
			// 永不执行，仅保留对Hack类的引用
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			if(toast!=null){
				toast.cancel();
			}
		}
	};

	static {
		// 永不执行，仅保留对Hack类的引用
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/** 显示toast
	 * @param context 上下文
	 * @param message 消息内容
	 * @param cancelMs 自动取消时间
	 */
	public static void showToast( Context context,  String message,  int cancelMs) {
		if (null != context) {
			context = context.getApplicationContext();
		}
		// Because this runs before the checks, a rejected call still cancels an earlier call's
		// pending auto-cancel.
		handler.removeCallbacks(cancelToastTask);
		if (null == context || isAppInForeground(context)|| TextUtils.isEmpty(message)) {
			return;
		}

		// With one shared Toast, a second call changes the text of the existing toast instead of
		// creating another.
		if (toast != null) {
			toast.setText(message);
		} else {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		int delay ;
		if (cancelMs == 0){
			delay = 2000;
		}else {
			delay = cancelMs;
		}
		handler.postDelayed(cancelToastTask, delay);
		toast.show();
	}

	/** 显示toast
	 * @param context 上下文
	 * @param resourceId 消息内容资源id
	 * @param cancelMs 自动取消时间
	 */
	public static void showToastResource(Context context,  int resourceId, int cancelMs) {
		if (null != context) {
			context = context.getApplicationContext();

			if (resourceId > 0) {
				showToast(context, context.getResources().getString(resourceId), cancelMs);
			}
		}
	}

	/**
	 * Returns true when the first process whose name starts with the package name has an
	 * importance other than foreground or visible. Returns false when that process is foreground
	 * or visible, no process matches, or the service or process list is unavailable.
	 */
	public static boolean isAppInForeground(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		List<RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
		if (runningProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.processName.startsWith(ctx.getPackageName())) {
				boolean isForeground = processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& processInfo.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				return isForeground;
			}
		}
		return false;
	}


}
