/*
 * Fetches the praise count for one microblog id from the social interaction service. It returns
 * the count and whether the current user has praised it, as a one-row cursor. Filter handling
 * matches the other list providers: the list is copied on construction, cloned on read and cleared
 * in onDestroy. The parameterised query resolves the API host and posts the interaction type and
 * object id with JSRestDao. It then reads the response entry keyed by that id. A DAO or JSON
 * failure is logged and gives an empty cursor.
 */
package com.nd.smartcan.appfactory.script.react;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.dataProvider.DataProviderUtils;
import com.nd.smartcan.appfactory.dataProvider.ListCursor;
import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.JSRestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博的数据抓取器
 */

public class WeiboListDataProvider extends ListDataProviderBase {

    /**
     * Provider name as given to the constructor; returned unchanged by getProviderName.
     */
    private String mName = null;
    private ArrayList<String> mFilterList = null;

    /**
     * 微博中取列表数据的Provider
     *
     * @param name 数据源名称
     * @param list filter 数据源的filter参数
     */
    public WeiboListDataProvider(String name, List<String> list) {
        DataProviderUtils.checkParamValid(name, list);
        mName = name;
        if (list != null) {
            // Copy of the caller's list, so later edits to it do not reach this provider.
            mFilterList = new ArrayList<String>(list);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<String> getProviderFilter() {
        return mFilterList != null ? (ArrayList<String>) mFilterList.clone() : null;
    }

    @Override
    public String getProviderName() {
        return mName;
    }

    @Override
    public ICursor query() {
        DataProviderUtils.checkIsNotMianLoop();
        // Without parameters there is no id to look up, so a cursor over a null list is returned.
        return new ListCursor(null);
    }

    @Override
    public ICursor query(Map<String, String> param, int skip, int count) {
        DataProviderUtils.checkIsNotMianLoop();
        List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> dataMap = new HashMap<>();

        JSRestDao resDao = new JSRestDao();
        try {
            String id = param.get("id");

            // The ${irt_type} and ${biz_type} names match the keys put into queryParamMap below,
            // and $count=true stays in the query string.
            String uri = "{social_dynamic.interaction}/interactions/list/${irt_type}/${biz_type}?$count=true";
            // This literal always starts with "{", so replaceHostInApi always runs to resolve the
            // braced host part.
            if (uri != null && uri.startsWith("{")) {
                uri = DataSourceUtils.replaceHostInApi(uri);
            }

            //参数
            JSONObject queryParamMap = new JSONObject();
            queryParamMap.put("irt_type", "PRAISE");
            queryParamMap.put("biz_type", "MICROBLOG");

            //集合
            JSONObject bodyMap = new JSONObject();
            JSONArray array = new JSONArray();

            // Only the single requested id is sent as object_ids.
            array.put(id);
            bodyMap.put("object_ids", array);

            String resultStr = resDao.post(uri, queryParamMap.toString(), bodyMap.toString());

            // The response is parsed as a JSON object keyed by object id; text that is not a JSON
            // object throws JSONException.
            JSONObject resultJson = new JSONObject(resultStr);

            //获取点赞人id
            JSONObject dataJson = resultJson.getJSONObject(id);

            // count is required; a missing count throws. optString does not throw, so a missing
            // items field simply leaves isPraise false.
            String praiseNum = dataJson.getString("count");

            String praiseUserIds = dataJson.optString("items");

            boolean isPraise = false;
            // items is searched as raw JSON text. The lookarounds make the current user id match
            // only as a whole number, so 123 matches in [123,456] but not in [91234].
            // Pattern.quote keeps the id from being read as regex syntax.
            if (Pattern.compile("(?<![0-9])" + Pattern.quote(UCManager.getInstance().getCurrentUserId() + "") + "(?![0-9])").matcher(praiseUserIds).find()) {
                isPraise = true;
            }

            dataMap.put("praiseNum", praiseNum);
            // Stored as the text "true" or "false", since cursor rows hold strings only.
            dataMap.put("isPraised", isPraise+"");

            resultList.add(dataMap);

        } catch (DaoException | JSONException e) {
            // Only the message is logged, and the cursor returned below has no rows.
            Logger.w("WeiboListDataProvider", e.getMessage());
        }


        return new ListCursor(resultList);
    }

    @Override
    public void onDestroy() {
        if (mFilterList != null) {
            mFilterList.clear();
        }
        super.onDestroy();
    }
}
