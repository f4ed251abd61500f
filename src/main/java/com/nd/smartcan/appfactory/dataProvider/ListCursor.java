/*
 * Presents a fixed list of row maps through ICursor with a position that starts before the first
 * row. moveToNext must return true before toMap or getString, while get(int) reads any row
 * directly whatever the position.
 */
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
    /**
     * -1 means before the first row, so the first moveToNext lands on row 0.
     */
    private int mPosition = -1;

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

    @Override
    public boolean moveToNext() {
        // On an empty list this fails at once, so toMap is never reached at position -1 by a
        // caller that checks the result.
        if (mPosition + 1 >= mList.size()) {
            return false;
        }
        mPosition++;
        return true;
    }

    @Override
    public Map<String, String> toMap() {
        return mList.get(mPosition);
    }

    @Override
    public String getString(String column) {
        return mList.get(mPosition).get(column);
    }

    @Override
    public void close() {
        // Closing parks the position at the end, so moveToNext afterwards returns false.
        mPosition = mList.size();
    }
}
