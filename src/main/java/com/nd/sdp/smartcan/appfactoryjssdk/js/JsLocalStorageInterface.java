/*
 * Lets H5 pages keep string key/value pairs with an optional time-to-live in a local database
 * reached through LocalStorageBeanOrmDao. setValue takes the optional _ttl out of the request and
 * turns it into milliseconds with formatTtlToMilliseconds. It then builds one bean per remaining
 * key, stamped with both the time since boot and the wall-clock time, and checkAndInsert replaces
 * any stored rows for each key. getValue reads through queryKey, which checks expiry against the
 * boot clock, falls back to the wall clock after a reboot, and deletes expired rows. Results go
 * back as JSON built by jsonReturn, or as a single "value" field for reads.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.os.SystemClock;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.LocalStorageBean;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.LocalStorageBeanOrmDao;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储
 */
public class JsLocalStorageInterface implements IJsModule {

    /**
     * Entry name handed to the framework by getEntryName.
     */
    private static final String MODULE_NAME = "sdp.localstorage";

    /**
     * 永久存在
     */
    public static final int PERMANENT = -1;
    /**
     * 不符合规范
     */
    public static final int NOT_FORMAT = -100;

    public static final String TAG = "JsLocalStorageInterface";

    /**
     * 按秒(s) 分钟(m) 小时(h) 天(d) 月(M)的方式计算，
     * 一个月按 30*24*60*60 秒计算
     */
    private static final String REGEX0 = "^[1-9][0-9]*|0$";
    /**
     * A bare number matches REGEX0 and counts as seconds; REGEX1 needs exactly one unit letter
     * after the number, as in "90s", "5m" or "2d".
     */
    private static final String REGEX1 = "^([1-9][0-9]*|0)[s|m|h|d|M]{1}$";

    /* 声明存放json的key */
    private static final String TTL = "_ttl";

    public JsLocalStorageInterface() {
        // 保留对 Hack 类的引用，该分支永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * H5调用数据库插入方法
     */

    @JsMethod
    public JSONObject setValue(INativeContext nativeContext,
                               JSONObject jsonObject) {
        JSONObject jsonResult = new JSONObject();
        String key = null;
        String value = null;
        String ttlStr = null;
        // A missing or empty request fails at once, before any database work.
        if (jsonObject == null || jsonObject.length() == 0) {
            return jsonReturn(jsonResult, "invalid params", nativeContext, false);
        }
        try {
            // When _ttl is absent get throws, ttlStr stays null and the pair is stored as
            // permanent; removing _ttl keeps it from being saved as an ordinary key.
            ttlStr = jsonObject.get(TTL).toString();
            jsonObject.remove(TTL); // 存入的json字段里面去除_ttl
        } catch (JSONException e) {
            Logger.w(TAG, "获取不到 " + TTL + " 值 " + e.getMessage());
        }

        // For example "2h" gives 2*60*60*1000 = 7,200,000 ms, an empty _ttl gives PERMANENT, and
        // "2x" gives NOT_FORMAT.
        long ttl = formatTtlToMilliseconds(ttlStr);
        // 主动设置 _ttl 时，若不合法，此次键值对保存失败
        if (ttl == NOT_FORMAT) {
            Logger.e(TAG, "传入的参数 " + TTL + " 不符合规范");
            return jsonReturn(jsonResult, "SetValue Fail: " + TTL + " not format"
                    , nativeContext, false);
        }

        // Both clocks are stored: queryKey measures age with the boot clock and needs the
        // wall-clock value once a reboot has reset the boot clock.
        long bootTime = SystemClock.elapsedRealtime();  // 返回系统启动距现在所经历的时间
        long systemTime = System.currentTimeMillis();
        List<LocalStorageBean> tempMsg = new ArrayList<>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key == null) {
                Logger.w(TAG, "传入的key为空");
                return jsonReturn(jsonResult, "SetValue Fail: Cannot find $key"
                        , nativeContext, false);
            }
            try {
                value = jsonObject.get(key).toString();
            } catch (JSONException e) {
                Logger.w(TAG, "获取不到key对应的value值 " + e.getMessage());
            }
            LocalStorageBean localStorageBean = new LocalStorageBean();
            localStorageBean.setKey(key);
            localStorageBean.setValue(value);
            // Every key in one call shares the same ttl and the same two timestamps.
            localStorageBean.setTtl(ttl);
            localStorageBean.setBootTime(bootTime);
            localStorageBean.setSystemTime(systemTime);
            tempMsg.add(localStorageBean);
        }

        try {
            // A request holding only _ttl leaves no beans, skips the database and still reports
            // success.
            if (!tempMsg.isEmpty()) {
                checkAndInsert(nativeContext, tempMsg);
            }
        } catch (SQLException e) {
            Logger.w(TAG, "消息插入数据库异常 : " + e.getMessage());
            return jsonReturn(jsonResult, "SetValue Fail: " + e.getMessage(), nativeContext, false);
        }

        Logger.i(TAG, "setValue 数据库保存成功!");
        // Success carries an empty msg and result true.
        return jsonReturn(jsonResult, nativeContext, true);

    }

    /**
     * 消息入库 (存在1个key多个value值的情况，key值唯一，先删除库中重复多余的key值)
     *
     * @throws SQLException
     */
    private void checkAndInsert(INativeContext nativeContext, List<LocalStorageBean> tempMsg)
            throws SQLException {
        // Keeps one row per key: for each bean it looks up all rows with the same key, deletes
        // them by id, then inserts the new bean.
        LocalStorageBeanOrmDao localStorageBeanOrmDao = new LocalStorageBeanOrmDao();
        List<Integer> msgList;
        for (LocalStorageBean entity : tempMsg) {
            Logger.i(TAG, entity.toString());

            List<LocalStorageBean> selectMsg = localStorageBeanOrmDao.query("key", entity.getKey());
            msgList = new ArrayList<>();
            for (LocalStorageBean selectEntity : selectMsg) {
                Logger.i(TAG, selectEntity.toString());
                //把查出来的重复key登记到删除列表
                msgList.add(selectEntity.getId());
            }
            // Skips the delete call when the key is new.
            if (!msgList.isEmpty()) {
                localStorageBeanOrmDao.deletes(msgList);
            }
            localStorageBeanOrmDao.insert(entity);
        }
    }

    /**
     * Returns -1 (PERMANENT) for null or blank input, the number of milliseconds for a valid
     * input, and -100 (NOT_FORMAT) for anything else; the arithmetic runs in long, so month values
     * do not overflow int.
     */
    public long formatTtlToMilliseconds(String ttlStr) {

        if ((ttlStr == null) || (ttlStr.trim().length() == 0)) {
            return PERMANENT;
        } else if (ttlStr.matches(REGEX0)) {
            // The substring covers the whole string, so "30" gives 30 * 1000 = 30,000 ms.
            return (Long.parseLong(ttlStr.substring(0, ttlStr.length())) * 1000);
        } else if (ttlStr.matches(REGEX1)) {
            // Drops the unit letter: "3d" parses to 3 and the unit is 'd'.
            long number = Long.parseLong(ttlStr.substring(0, ttlStr.length() - 1));
            char unit = ttlStr.toCharArray()[ttlStr.length() - 1];
            switch (unit) {
                case 's':
                    number = number * 1000;
                    break;
                case 'm':
                    number = number * 60 * 1000;
                    break;
                case 'h':
                    number = number * 60 * 60 * 1000;
                    break;
                case 'd':
                    number = number * 24 * 60 * 60 * 1000;
                    break;
                case 'M':
                    // A month counts as 30 days, so "1M" gives 2,592,000,000 ms.
                    number = number * 30 * 24 * 60 * 60 * 1000;
                    break;
                default:
                    break;
            }
            return number;
        }

        return NOT_FORMAT;
    }


    /**
     * Success replies carry an empty msg.
     */
    private JSONObject jsonReturn(JSONObject jsonObject, INativeContext nativeContext, boolean result) {
        return jsonReturn(jsonObject, "", nativeContext, result);
    }

    /**
     * Writes "msg" and "result" into the given object and returns it, or returns null if a put
     * fails.
     */
    private JSONObject jsonReturn(JSONObject jsonObject, String msg,
                                  INativeContext nativeContext, boolean result) {
        try {
            jsonObject.put("msg", msg);
            if (result == true) {
                jsonObject.put("result", true);
            } else {
                jsonObject.put("result", false);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "jsonObject put出错" + e.getMessage());
            return null;
        }
        return jsonObject;
    }


    /**
     * H5调用数据库读取方法
     */
    @JsMethod
    public JSONObject getValue(INativeContext nativeContext, JSONObject jsonObject) {
        String key = null;
        try {
            // When "key" is missing the lookup runs with a null key.
            key = jsonObject.get("key").toString();
        } catch (JSONException e) {
            Logger.w(TAG, "获取不到 key 值 " + e.getMessage());
        }
        String result = queryKey(nativeContext, key);

        JSONObject valueObj = new JSONObject();
        // A missing key and an expired key both reach the page as an empty string.
        if (result == null) {
            try {
                valueObj.put("value", "");
            } catch (JSONException e) {
                Logger.e(TAG, "jsonObject put出错" + e.getMessage());
                return null;
            }
        } else {
            try {
                valueObj.put("value", result);
            } catch (JSONException e) {
                Logger.e(TAG, "jsonObject put出错" + e.getMessage());
                return null;
            }
        }
        return valueObj;
    }


    /**
     * Returns the stored value, or null when there is no row or the row has expired. The break at
     * the end of the loop means only the first row found is examined.
     */
    private String queryKey(INativeContext nativeContext, String key) {
        String value = null;
        LocalStorageBeanOrmDao localStorageBeanOrmDao = new LocalStorageBeanOrmDao();
        /*只检查查询结果中的第一条记录*/
        List<LocalStorageBean> selectKey = localStorageBeanOrmDao.query("key", key);

        for (LocalStorageBean entity : selectKey) {
            if (entity == null) {
                break;
            }
            Logger.i(TAG, entity.toString());
            // Example: stored bootTime 5,000,000 and ttl 60,000. At an elapsed time of 5,030,000
            // the age is 30,000, so the value is returned. At 5,070,000 the row is deleted.
            long bootTime = SystemClock.elapsedRealtime(); // 返回系统启动距离现在所经历的时间
            /*优先判断 ttl 是不是永久存在*/
            if (entity.getTtl() == PERMANENT) {
                return entity.getValue();
            }
            //按开机时间判断已过期
            if (bootTime - entity.getBootTime() > entity.getTtl()) {
                //删除过期 key
                localStorageBeanOrmDao.delete(entity.getId());

            } else if (bootTime - entity.getBootTime() < 0) { //重启了设备
                // A negative boot-clock age means the device restarted, so the age is taken from
                // the stored wall-clock time instead.
                long nowTime = System.currentTimeMillis();

                if (nowTime - entity.getSystemTime() > entity.getTtl()) {
                    localStorageBeanOrmDao.delete(entity.getId());
                } else {
                    Logger.i(TAG, "systemTime ok!");
                    value = entity.getValue();
                }

            } else {
                Logger.i(TAG, "bootTime ok!");
                value = entity.getValue();
            }
            // Stops after the first row whatever its outcome; an expired row yields null even if
            // later rows exist.
            break;
        }

        return value;
    }


    /**
     * Name under which the framework exposes this module to JavaScript.
     */
    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }
}
