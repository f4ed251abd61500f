/*
 * Static helpers that read, stamp and prune the performance table through raw SQL on an
 * ApfEventBeanOrmDao. Rows are grouped by their ua tag, and boot rows (process begin) list the
 * launches. Several helpers delete, update or read whole ua groups. Each boolean helper returns
 * true only when its statement changed at least one row, which PerformanceEventSave relies on to
 * stop repeating its cleanup.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Performance操作工具类
 */
public class PerformanceUtils {

	public static final String TAG = PerformanceUtils.class.getName();

    public PerformanceUtils(){
        if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
    }

    /**
     * Returns null when the context is null or the package is not found.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        if (context!= null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "找不到VersionName : " + e.getMessage());
            }
        }
        return versionName;
    }

	/**
	 * 获得数据库表中所有的启动列表
	 *
	 * @return 启动列表
	 */
	public static List<ApfEventBean> getBootList(ApfEventBeanOrmDao ormDao) {

        List<ApfEventBean> arrayList = null;
		if (ormDao != null) {
			// Ordering by ua sorts as strings; with equal-length millisecond suffixes after the
			// shared prefix, this lists launches oldest first. Returns null when ormDao is null.
			arrayList = ormDao.query("select * from " + ApfEventBean.TABLE_NAME + " where process='" + ApfEventBean.BEGIN + "' order by ua asc");
		}

		return arrayList;
	}

	public static boolean cleanPreData(ApfEventBeanOrmDao ormDao, int keepCount) {
		boolean result = false;
		List<ApfEventBean> list = getBootList(ormDao);
		if (list != null && list.size() > keepCount) {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from " + ApfEventBean.TABLE_NAME + " where ua in (");

			int i = 0;
			// Example: 7 boot rows with keepCount 5 collect the first two ua values, so every row
			// of the two oldest launches is deleted, not only their boot rows.
			for (i = 0; i < list.size() - keepCount; i++) {
				if (list.get(i) != null) {
					sb.append("'").append(list.get(i).getUa()).append("',");
				}

			}

			if (i != 0) {
				// Drops the trailing comma before closing the list.
				sb.delete(sb.length() - 1, sb.length());
				sb.append(")");
				int deleteLine = ormDao.executeRaw(sb.toString());
				if (deleteLine > 0) {
					result = true;
				}
			}

		} else {
			Logger.i(TAG, "无需删除性能数据.");
		}

		return result;
	}

    /**
     * 删除非当前版本的数据.
     */
    public static boolean deleteOldVersionData(ApfEventBeanOrmDao ormDao, String versionName){
        boolean isSuccess = false;
        if (ormDao != null) {
            // Rows whose versionName is NULL are not matched, since a SQL comparison with NULL is
            // never true.
            int deleteState = ormDao.executeRaw("delete from " + ApfEventBean.TABLE_NAME + " where versionName != '" + versionName + "'");
            if (deleteState > 0) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

	/**
	 * 获取启动记录的上报时间
	 *
	 * @return ua到上报时间的映射
	 */
	public static HashMap<String, String> getListPerData(ApfEventBeanOrmDao ormDao) {
		List<ApfEventBean> list = getBootList(ormDao);

		// Returns null rather than an empty map when there are no boot rows.
		if (list == null || list.size() == 0) {
			return null;
		}

		HashMap<String, String> bootTimeMap = new HashMap<String, String>();
		for (ApfEventBean bean : list) {
			if (bean != null) {
				String ua = bean.getUa();
				if (ua != null && ua.startsWith("appfactory_per@@")) {
					// A ua with several boot rows keeps the upload time of the last one listed.
					bootTimeMap.put(ua, bean.getUploadTime());
				}

			}
		}

		return bootTimeMap;
	}

	/**
	 * 根据UA获得数据库表中所有的数据
	 *
	 * @return 数据列表
	 */
	public static List<ApfEventBean> getAllDataByUa(ApfEventBeanOrmDao ormDao, String ua, String tag) {
        // Limits the ua's rows to those traced as appFactoryPerformance.
        String sql = "select * from " + ApfEventBean.TABLE_NAME + " where ua = '" + ua + "'"
                + " and traceName = 'appFactoryPerformance'";

        List<ApfEventBean> arrayList = null;
        arrayList = ormDao.query(sql);
        return arrayList;
    }

	/**
	 * 修改当前表中指定UA表的上报信息
	 *
	 * @param uploadTime
	 *            上报时间
	 * @param ua
	 *            标识
	 * @return True ：修改成功
	 */
	public static boolean setUploadTimeByUa(ApfEventBeanOrmDao ormDao, long uploadTime, String ua) {
		boolean isSuccess = false;
		// Skips the update when the time is not positive, the DAO is null or ua is empty.
		if (uploadTime > 0 && ormDao != null && !TextUtils.isEmpty(ua)) {
			// Only rows still pending get the time, so a ua already stamped keeps its first upload
			// time.
			String sql = "update " + ApfEventBean.TABLE_NAME + " set uploadTime = '"
					+ uploadTime + "' where (uploadTime is null or uploadTime"
					+ " = '" + ApfEventBean.DEFAULT_UPLOAD_TIME + "') and ua = '" + ua + "'";
            int updateState = ormDao.executeRaw(sql);
            if (updateState > 0) {
                isSuccess = true;
            }
		}

		return isSuccess;
	}

	public static List<ApfEventBean> getUnUploadListGroupByUa(ApfEventBeanOrmDao ormDao) {
		if (ormDao == null) {
			return null;
		}
		List<ApfEventBean> list = null;
        // Grouping by ua returns one pending row per ua.
        String sql = "select * from " + ApfEventBean.TABLE_NAME + " where uploadTime"
                + " is null or uploadTime = '" + ApfEventBean.DEFAULT_UPLOAD_TIME
                + "' group by ua";

        list = ormDao.query(sql);
		return list;
	}
	
	public static boolean cleanAllData(ApfEventBeanOrmDao ormDao) {
        // Deletes every row of the table regardless of ua or version.
        String sql = "delete from " + ApfEventBean.TABLE_NAME;
        boolean success = false;

        int deleteState = ormDao.executeRaw(sql);
        if (deleteState > 0) {
            success = true;
        }
        return success;
    }

	/**
	 * 清除指定UA的数据
	 * @param ua 标识
	 */
	public static boolean cleanInCompleteData(ApfEventBeanOrmDao ormDao, String ua) {
		// Removes all rows of the ua, including its boot row.
		String sql = "delete from " + ApfEventBean.TABLE_NAME + " where ua = '" + ua + "'";
        boolean success = false;

            int deleteLines = ormDao.executeRaw(sql);
            if (deleteLines > 0) {
                success = true;
            }
        return success;
    }
}
