package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于列表的查询结果
 */
public class ListCursor implements ICursor {
    private final List<HashMap<String, String>> mList;

    public ListCursor(List<HashMap<String, String>> list) {
        mList = list != null ? list : new ArrayList<HashMap<String, String>>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Map<String, String> get(int position) {
        return mList.get(position);
    }
}
