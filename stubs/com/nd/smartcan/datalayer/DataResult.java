package com.nd.smartcan.datalayer;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.api.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer class of the same name: the rows of one page (or of all
 * pages read so far) with a cursor and the page's facts.
 */
public class DataResult implements Result {

    private final List<Map<String, Object>> mItems;
    private int mPosition = -1;
    private int mPage;
    private int mPageSize;
    private int mTotalCount;
    private boolean mHaveMore;
    private boolean mCacheExpired;
    private boolean mRefreshResult;
    private boolean mFlag;
    private Map<String, String> mAlias;
    private Map<String, String> mActionField;
    private Map<String, Object> mGlobalVar = Collections.emptyMap();
    private Exception mError;

    public DataResult(List<Map<String, Object>> items) {
        mItems = items == null ? new ArrayList<Map<String, Object>>() : items;
    }

    /** Adds the rows of a later page; the cursor stays where it is. */
    void append(DataResult page) {
        if (page.mPage == 0) {
            mItems.clear();
            mPosition = -1;
        }
        mItems.addAll(page.mItems);
        mPage = page.mPage;
        mPageSize = page.mPageSize;
        mTotalCount = page.mTotalCount;
        mHaveMore = page.mHaveMore;
        mCacheExpired = page.mCacheExpired;
        mGlobalVar = page.mGlobalVar;
        mAlias = page.mAlias;
        mActionField = page.mActionField;
    }

    public List<Map<String, Object>> getList() {
        return mItems;
    }

    public List<Map<String, Object>> getItems() {
        return mItems;
    }

    @Override
    public boolean moveToNext() {
        if (mPosition + 1 >= mItems.size()) {
            return false;
        }
        mPosition++;
        return true;
    }

    @Override
    public Map<String, Object> getCurrent() {
        return mPosition >= 0 && mPosition < mItems.size() ? mItems.get(mPosition) : null;
    }

    @Override
    public <T> T getObject(Class<T> cls) {
        return convert(getCurrent(), cls);
    }

    /** A row as the caller's type; as String, the row's JSON text. */
    private static <T> T convert(Map<String, Object> row, Class<T> cls) {
        if (row == null || cls != String.class) {
            return row == null ? null : JsonData.getMapper().convertValue(row, cls);
        }
        try {
            return cls.cast(JsonData.getMapper().writeValueAsString(row));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public <T> T toObject(Class<T> cls) {
        return mItems.isEmpty() ? null : convert(mItems.get(0), cls);
    }

    @Override
    public List<Row> getRows() {
        List<Row> rows = new ArrayList<Row>();
        for (final Map<String, Object> item : mItems) {
            rows.add(new Row() {
                @Override
                public Map<String, Object> getMap() {
                    return item;
                }
            });
        }
        return rows;
    }

    @Override
    public Map<String, Object> getGlobal() {
        return mGlobalVar;
    }

    @Override
    public boolean isFirstPage() {
        return mPage == 0;
    }

    @Override
    public void prepare() {
        mPosition = -1;
    }

    @Override
    public Exception getError() {
        return mError;
    }

    public void setError(Exception error) {
        mError = error;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public void setTotalRows(int totalRows) {
        mTotalCount = totalRows;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setHaveMore(boolean haveMore) {
        mHaveMore = haveMore;
    }

    public boolean canLoadMore() {
        return mHaveMore;
    }

    public void setCacheExpired(boolean cacheExpired) {
        mCacheExpired = cacheExpired;
    }

    public void setRefreshResult(boolean refreshResult) {
        mRefreshResult = refreshResult;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    public void setAlias(Map<String, String> alias) {
        mAlias = alias;
    }

    public void setActionField(Map<String, String> actionField) {
        mActionField = actionField;
    }

    public void setGlobalVar(Map<String, Object> globalVar) {
        mGlobalVar = globalVar == null ? Collections.<String, Object>emptyMap() : globalVar;
    }
}
