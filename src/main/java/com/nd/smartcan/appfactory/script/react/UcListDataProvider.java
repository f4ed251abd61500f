/*
 * Serves one user's profile as a one-row list cursor, using the account client's user lookup. The
 * constructor checks the name and filter list and copies them. getProviderFilter returns copies of
 * the filter, and onDestroy clears it before the base class teardown. The parameterised query
 * reads uid, realm and force from the map and returns nick_name, plus node_name when present. A
 * failed lookup or an unparsable uid gives an empty cursor instead of an error. Both query methods
 * call DataProviderUtils.checkIsNotMianLoop before doing any work.
 */
package com.nd.smartcan.appfactory.script.react;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.dataProvider.DataProviderUtils;
import com.nd.smartcan.appfactory.dataProvider.ListCursor;
import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UcListDataProvider extends ListDataProviderBase {

    private String mName = null;
    /**
     * Private copy of the filter list, or null when none was given; it is only ever handed out as
     * a clone.
     */
    private ArrayList<String> mFilterList = null;

    /**
     * UC中取列表数据的Provider
     * @param name 数据源名称
     * @param list filter 数据源的filter参数
     */
    public UcListDataProvider(String name, List<String> list) {
        DataProviderUtils.checkParamValid(name, list);
        mName = name;
        if (list != null) {
            // Copying means later changes to the caller's list do not reach this provider.
            mFilterList = new ArrayList<String>(list);
        }
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // Hack in the code.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public List<String> getProviderFilter() {
        // clone gives a shallow copy, so callers can change the returned list without touching
        // mFilterList; a null filter stays null.
        return mFilterList != null ? (ArrayList<String>) mFilterList.clone() : null;
    }

    @Override
    public String getProviderName() {
        return mName;
    }


    @Override
    public ICursor query() {
        DataProviderUtils.checkIsNotMianLoop();
        // With no parameters there is no uid to look up, so a cursor over a null list is returned.
        return new ListCursor(null);
    }

    @Override
    public ICursor query(Map<String, String> param, int skip, int count) {
        DataProviderUtils.checkIsNotMianLoop();
        List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> dataMap = new HashMap<String, String>();

        try {
            // A missing uid gives null, and Long.parseLong(null) throws NumberFormatException,
            // which is caught below. Boolean.parseBoolean(null) is false, so a refresh is forced
            // only when force is "true" in any letter case.
            String uid = param.get("uid");
            String realm = param.get("realm");
            String forceRefresh = param.get("force");
            User user = UCManager.getInstance().getUserById(Long.parseLong(uid), realm, Boolean.parseBoolean(forceRefresh));
            if (user != null) {
                dataMap.put("nick_name", user.getNickName());
                // node_name is added only when the org info map exists and holds a non-null entry;
                // the value is turned into text with toString.
                if (user.getOrgExInfo() != null && user.getOrgExInfo().get("node_name") != null) {
                    dataMap.put("node_name", user.getOrgExInfo().get("node_name").toString());
                }
                // At most one row is added; a null user leaves the list empty.
                resultList.add(dataMap);
            }
        } catch (DaoException e) {
            // Both failures end in an empty cursor, not an exception. A null param map is not
            // guarded and throws NullPointerException, which is not caught.
            Log.w("UcListDataProvider", " query() is error ,return result empty");
        } catch (NumberFormatException e) {
            Log.w("UcListDataProvider", " query() is error ,return result empty");
        }
        return new ListCursor(resultList);
    }

    /**
     * 将参数拼装为json字符串
     * @param obj 参数
     * @return json封装好的参数
     */
    public static String turnObjMapToString(Map<String, Object> obj) throws JSONException {
        // Copies each entry into a JSONObject, so {"a":1} becomes {"a":1}; a null map yields "{}".
        // org.json drops a key whose value is null.
        JSONObject object = new JSONObject();
        if (obj != null) {
            for (String key : obj.keySet()) {
                object.put(key, obj.get(key));
            }
        }
        return object.toString();
    }

    @Override
    public void onDestroy() {
        // The filter is cleared before the base class destroys its own state.
        if (mFilterList != null) {
            mFilterList.clear();
        }
        super.onDestroy();
    }
}
