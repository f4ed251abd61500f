/*
 * Lets JavaScript register and update data providers in the application's data center, and set up
 * a local ORM database. setConstructParam must run first: it fetches the data center into a field,
 * and every JavaScript method returns an error string while that field is null. Each synchronous
 * method checks its JSON argument field by field and returns the first failure as a standard error
 * string from getJsSdkErrorStr; otherwise it answers with a ProtocolUtils success message. Adding
 * a provider whose name is already registered leaves the existing one in place and still reports
 * success.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.utils;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.dao.LocalStorageBeanOrmDao;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.DataProviderUtils;
import com.nd.smartcan.appfactory.dataProvider.DefaultCacheDaoListDataProvider;
import com.nd.smartcan.appfactory.dataProvider.DefaultDbListDataProvider;
import com.nd.smartcan.appfactory.dataProvider.DefaultKvDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.KvDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.JsSdkError;
import com.nd.smartcan.frame.js.annotation.JsMethod;
import com.nd.smartcan.frame.orm.OrmHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS 测试DataProvider：利用JS 添加DataProvider、更新数据、创建db
 */
public class DataProviderTest implements IJsNewInstance {


    public DataProviderTest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setConstructParam(final JSONObject constructParam) {
        // The construct parameter is ignored; only the data center reference is taken, and later
        // methods use it as their readiness check.
        dataCenter = AppFactory.instance().getDataCenter();
    }

    private IDataCenter dataCenter;

    public static final String MODULE_NAME = "hb.test";

    /**
     * Default and also minimum expire time for cache-backed list providers: missing, unparseable
     * or smaller values in addCacheDaoListProvider are replaced by 600.
     */
    public static final int EXPIRERTIME = 600;

    private static final String TAG = DataProviderTest.class.getSimpleName();

    /**
     * Field names read from the JSON argument of the methods below.
     */
    private static final String CACHEURL = "url";

    private static final String DB_PATH = "dbpath";

    private static final String TABLE_NAME = "tablename";

    private static final String PROVIDERNAME = "providerName";

    private static final String FILTERS = "filters";

    private static final String EXPIRETIME = "expireTime";

    private static final String DATA = "data";


    /**
     * 更新数据接口（在kvDataProvider上更新key对应的数据）
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data           JSONObject 数据格式 eg:{"providerName":"ResourceDataProvider", "key":"key",value:"value"
     */
    @JsMethod(sync = true)
    public String updateData(INativeContext iNativeContext, JSONObject data) {
        String jsContent = null;
        String key = null;
        String value = null;
        String providerName = null;
        boolean paramIsOK = true;
        // Every failure before the provider lookup, including a missing data center, answers error
        // code -3; only a failure during the update itself answers -4.
        if (dataCenter == null) {
            Logger.e(TAG, "kvDataProvider is null ");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        if (data == null) {
            Logger.e(TAG, "param is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        // optString turns absent fields into empty strings, so a missing providerName or key is
        // caught by the emptiness checks, while a missing value is written as an empty string.
        providerName = data.optString(PROVIDERNAME);
        key = data.optString("key");
        value = data.optString("value");
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "key is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        // Each failed check above returns at once, so this condition is always true when reached.
        if (paramIsOK) {
            try {
                // If the lookup returns null, the upDate call throws; a provider that is not a
                // KvDataProviderBase throws on the cast. Both land in the catch and produce -4.
                KvDataProviderBase kvDataProviderBase = (KvDataProviderBase) dataCenter.getKvProvider(providerName);
                kvDataProviderBase.upDate(key, value);
                jsContent = ProtocolUtils.getSuccessMessage(true);
            } catch (Exception e) {
                Logger.e(TAG, "  update data error " + e.getMessage());
                jsContent = getJsSdkErrorStr(-4);
            }

        }
        return jsContent;
    }


    /**
     * 添加KvDataProvider接口
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data           JSONObject 数据格式 eg:{"providerName":"ResourceDataProvider2","data":{},"filters":[]}
     */
    @JsMethod(sync = true)
    public String addKVProvider(INativeContext iNativeContext, JSONObject data) {
        String jsContent = null;
        String providerName = null;
        JSONArray filters = null;
        JSONObject data2 = null;
        boolean paramIsOK = true;
        // Error codes here: -1 for a missing data center or any exception while building or adding
        // the provider, -3 for a null argument or a missing data object, -4 for an empty
        // providerName.
        if (dataCenter == null) {
            Logger.e(TAG, "dataCenter is null，getListProviderNames fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        if (data == null) {
            Logger.e(TAG, "param is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        providerName = data.optString(PROVIDERNAME);
        // optJSONObject gives null when "data" is absent or is not an object, so {"data":"x"}
        // fails the same way as a missing field.
        data2 = data.optJSONObject(DATA);
        filters = data.optJSONArray(FILTERS);
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "providerName is empty， KvDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        if (data2 == null) {
            Logger.e(TAG, "data is null， add  KvDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }

        if (paramIsOK) {
            try {
                List filterList = null;
                // filters is optional; without it the provider is built with a null filter list.
                if (filters != null) {
                    filterList = JsonUtils.json2list(filters.toString());
                }
                // The data object is converted to a string map and passed to the provider
                // constructor.
                HashMap<String, String> hashMap = DataProviderUtils.Json2Map(data2.toString());
                KvDataProviderBase kvDataProviderBase;
                // The existence check and the registration go through AppFactory's data center
                // directly, not the cached field; an existing name keeps its provider and the
                // reply is still success.
                if (AppFactory.instance().getDataCenter().getKvProvider(providerName) == null) {
                    kvDataProviderBase = new DefaultKvDataProviderBase(providerName, filterList, hashMap);
                    AppFactory.instance().getDataCenter().addKvDataProvider(kvDataProviderBase);
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                } else {
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                }

            } catch (Exception e) {
                Logger.e(TAG, "add  KvDataProvider fail" + e.getMessage());
                jsContent = getJsSdkErrorStr(-1);
            }

        }
        return jsContent;
    }

    /**
     * 添加ListDataProvider（url请求方式实现）接口
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data           JSONObject 数据格式 eg:{"providerName":"ResourceDataProvider","url":"","filters":[],"expireTime":600}
     */
    @JsMethod(sync = true)
    public String addCacheDaoListProvider(INativeContext iNativeContext, JSONObject data) {
        String jsContent = null;
        String providerName = null;
        String url = null;
        JSONArray filters = null;
        int expireTime = 0;
        boolean paramIsOK = true;
        if (dataCenter == null) {
            Logger.e(TAG, "dataCenter is null ");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        if (data == null) {
            Logger.e(TAG, "param is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        providerName = data.optString(PROVIDERNAME);
        filters = data.optJSONArray(FILTERS);
        url = data.optString(CACHEURL);
        // url is checked before providerName, so a request missing both reports the url error (-4)
        // rather than the providerName error (-3).
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "url is null，add listDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        // Expire time is resolved as follows: an absent field gives 600; a string that
        // Integer.valueOf cannot parse, such as "abc" or "1.5", is logged and also gives 600;
        // otherwise the parsed number is kept for the clamp below.
        if (TextUtils.isEmpty(data.optString(EXPIRETIME))) {
            expireTime = EXPIRERTIME;
        } else {
            try {
                expireTime = Integer.valueOf(data.optString(EXPIRETIME));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "the expireTime: " + data.optString(EXPIRETIME) + " is unformat,set defualt value " + EXPIRERTIME + " ");
                expireTime = EXPIRERTIME;
            }

        }
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "providerName 为空， KvDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }

        if (paramIsOK) {
            try {
                List filterList = null;
                if (filters != null) {
                    filterList = JsonUtils.json2list(filters.toString());

                }
                // Values under the minimum are raised to it: "120" becomes 600, while "900" stays
                // 900. Negative values are raised the same way.
                if (expireTime < EXPIRERTIME) {
                    expireTime = EXPIRERTIME;
                }
                // The provider object is built before the existence check, so for an already
                // registered name it is created and then dropped.
                DefaultCacheDaoListDataProvider defaultCacheDaoListDataProvider = new DefaultCacheDaoListDataProvider(providerName,
                        filterList, url, expireTime);
                if (AppFactory.instance().getDataCenter().getListProvider(providerName) == null) {
                    AppFactory.instance().getDataCenter().addListDataProvider(defaultCacheDaoListDataProvider);
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                } else {
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                }

            } catch (Exception e) {
                Logger.e(TAG, "add  KvDataProvider fail" + e.getMessage());
                jsContent = getJsSdkErrorStr(-1);
            }

        }
        return jsContent;
    }


    /**
     * 添加ListDataProvider（db方式实现）接口
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data           JSONObject 数据格式 eg:{"providerName":"ResourceDataProvider","filters":[],"tablename":"tablename","dbpath":"path"}
     */
    @JsMethod(sync = true)
    public String addDbListProvider(INativeContext iNativeContext, JSONObject data) {
        String jsContent = null;
        String providerName = null;
        String tableName = null;
        String dbPath = null;
        JSONArray filters = null;
        boolean paramIsOK = true;
        if (dataCenter == null) {
            Logger.e(TAG, "dataCenter is null，getListProviderNames fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        if (data == null) {
            Logger.e(TAG, "param is null");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-3);
            return jsContent;
        }
        providerName = data.optString(PROVIDERNAME);
        tableName = data.optString(TABLE_NAME);
        dbPath = data.optString(DB_PATH);
        filters = data.optJSONArray(FILTERS);

        // All three fields are required and each missing one answers -4; the checks run in the
        // order providerName, tablename, dbpath.
        if (TextUtils.isEmpty(providerName)) {
            Logger.e(TAG, "providerName is null， add listDbDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        if (TextUtils.isEmpty(tableName)) {
            Logger.e(TAG, "table_name is null， add listDbDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        if (TextUtils.isEmpty(dbPath)) {
            Logger.e(TAG, "db_path is null， add listDbDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        // The database path must resolve to a location inside the application's own data directory
        // (see isInAppDataDir); otherwise the call answers -4.
        if (!isInAppDataDir(dbPath)) {
            Logger.e(TAG, "db_path is outside app data dir， add listDbDataProvider fail");
            paramIsOK = false;
            jsContent = getJsSdkErrorStr(-4);
            return jsContent;
        }
        if (paramIsOK) {
            try {
                List filterList = null;
                if (filters != null) {
                    filterList = JsonUtils.json2list(filters.toString());
                }
                DefaultDbListDataProvider defaultDbListDataProvider;
                // The database is opened or created only when no provider of that name exists, so
                // a repeated call does not open a second handle.
                if (AppFactory.instance().getDataCenter().getListProvider(providerName) == null) {
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                    // If building or registering the provider throws, the newly opened database is
                    // closed before the exception is rethrown to the outer catch, which answers
                    // -1. On success the handle stays open and is passed to the provider.
                    try {
                        defaultDbListDataProvider = new DefaultDbListDataProvider(providerName, filterList, db, tableName);
                        AppFactory.instance().getDataCenter().addListDataProvider(defaultDbListDataProvider);
                    } catch (Exception ex) {
                        db.close();
                        throw ex;
                    }
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                } else {
                    jsContent = ProtocolUtils.getSuccessMessage(true);
                }

            } catch (Exception e) {
                Logger.e(TAG, "add  ListDbDataProvider fail" + e.getMessage());
                jsContent = getJsSdkErrorStr(-1);
            }

        }
        return jsContent;
    }

    /**
     * 创建db接口
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data           JSONObject 数据格式 eg:{}
     */
    @JsMethod(sync = true)
    public String createDb(INativeContext iNativeContext, JSONObject data) {
        String jsContent = null;
        String dbName = null;

        // Unlike the other methods, this one needs a non-null native context, because it supplies
        // the Context for OrmHandler. Both early failures answer -1, and data is not read.
        if (iNativeContext == null) {
            Logger.e(TAG, "INativeContext is null，  removeObserver fail");
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        if (dataCenter == null) {
            Logger.e(TAG, "dataCenter is null，getListProviderNames fail");
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        // OrmHandler must be initialized before its database helper is requested two lines below;
        // the LocalStorageBeanOrmDao instance is not kept.
        OrmHandler.initialize(iNativeContext.getContext());//缓存数据库初始化接口
        new LocalStorageBeanOrmDao();
        dbName = OrmHandler.getOrmDatabaseHelper().getWritableDatabase().getPath();

        if (TextUtils.isEmpty(dbName)) {
            Logger.e(TAG, "path is null，create db fail");
            jsContent = getJsSdkErrorStr(-1);
            return jsContent;
        }

        // On success the reply is the bare database path, not a ProtocolUtils message, so callers
        // must handle two reply shapes.
        return dbName;
    }


    /**
     * MAF错误码信息转换为字符信息返回
     *
     * @param errorCode 错误码
     * @return 标准错误信息字符串
     */
    private String getJsSdkErrorStr(int errorCode) {
        // Builds the standard error object for the given code, tagged with this module's name, and
        // returns it as JSON text.
        return JsSdkError.getStdErrMsg(errorCode, MODULE_NAME).toString();
    }

    /**
     * Returns true only when path, after canonicalization, lies strictly below the application's
     * data directory. Canonical paths resolve ".." and symbolic links: with a data directory of
     * /data/data/pkg, the path /data/data/pkg/../other/x.db becomes /data/data/other/x.db and is
     * rejected. Appending the separator before startsWith rejects the directory itself and
     * siblings sharing its prefix, such as /data/data/pkg2. An empty data directory or an
     * IOException while resolving also gives false.
     */
    private static boolean isInAppDataDir(String path) {
        try {
            String dataDir = AppFactory.instance().getApplicationContext().getApplicationInfo().dataDir;
            if (TextUtils.isEmpty(dataDir)) {
                return false;
            }
            String base = new File(dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Logger.w(TAG, "resolve db path fail " + e.getMessage());
            return false;
        }
    }
}
