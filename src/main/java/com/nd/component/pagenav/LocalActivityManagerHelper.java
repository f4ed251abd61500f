/*
 * Clears references held by an activity's LocalActivityManager half a second after being called.
 * It reads the activity's mLocalActivityManager field by reflection, then that manager's mResumed
 * record. It nulls the record's window and activity fields, then nulls mResumed and the activity's
 * own field. Garbage collection is requested before and after. Any failure is logged as a warning
 * and otherwise ignored.
 */
package com.nd.component.pagenav;

import android.app.Activity;
import android.app.LocalActivityManager;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Field;

/**
 * 类说明：LocalActivityManager的帮助类 解决内存问题<br>
 */
public class LocalActivityManagerHelper {
	/**
	 * 处理内存泄漏问题
	 */
	public static void clearLocalActivityManager(final Activity activity){
		// The runnable holds the activity until it runs 500 ms later on the decor view's thread.
		activity.getWindow().getDecorView().postDelayed(new Runnable() {
			{
				// 永不执行，仅保留对Hack类的引用
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				try {
					System.gc();
					Class<?> c = activity.getClass();
					// getDeclaredField searches only the exact runtime class, so a field declared
					// in a superclass raises NoSuchFieldException, which is logged below.
					Field mLocalActivityManager = c.getDeclaredField("mLocalActivityManager");
					mLocalActivityManager.setAccessible(true);
					LocalActivityManager localActivityManager = (LocalActivityManager) mLocalActivityManager.get(activity);
					Field mResumed = localActivityManager.getClass().getDeclaredField("mResumed");
					mResumed.setAccessible(true);
					// If mResumed holds null, r is null and the next line throws a
					// NullPointerException, which is caught by the final Exception handler.
					Object r = mResumed.get(localActivityManager);
					Field windowInR = r.getClass().getDeclaredField("window");
					windowInR.setAccessible(true);
					Field activityInR = r.getClass().getDeclaredField("activity");
					activityInR.setAccessible(true);
					windowInR.set(r, null);
					activityInR.set(r, null);
					mLocalActivityManager.set(activity, null);
					mResumed.set(localActivityManager, null);
					Runtime.getRuntime().gc();
					System.gc();
				} catch (NoSuchFieldException e) {
					Logger.w("LocalActivityManagerHelper","ondestroy执行 NoSuchFieldException，方法如果出现异常不用理会"+e.getMessage());
				} catch (IllegalAccessException e) {
					Logger.w("LocalActivityManagerHelper","ondestroy执行 IllegalAccessException，方法如果出现异常不用理会"+e.getMessage());
				}catch (Exception e){
					Logger.w("LocalActivityManagerHelper","ondestroy执行 Exception，方法如果出现异常不用理会"+e.getMessage());
				}
			}
		}, 500);
	}
}
