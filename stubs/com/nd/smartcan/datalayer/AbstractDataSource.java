package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer base class of paged queries: the page state (pages count
 * from 0; -1 before the first read), the bound arguments, the last page read and all pages
 * read so far.
 */
public abstract class AbstractDataSource implements PagedQuery {

    protected int mPage = -1;
    protected int mPageSize = 20;
    /** 0: any non-empty page may have a next one; otherwise only a full page. */
    protected int mLastPageCondition;
    protected boolean mHaveNextPage = true;
    protected DataResult mResult;
    protected DataResult mAllResult = new DataResult(new ArrayList<Map<String, Object>>());
    protected Map<String, String> mAlias;
    protected Map<String, String> mActionField;
    protected Map<String, Object> mBindParam = new HashMap<String, Object>();

    @Override
    public void bindArgument(String name, Object value) {
        mBindParam.put(name, value);
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setLastPageCondition(int lastPageCondition) {
        mLastPageCondition = lastPageCondition;
    }

    public void setAlias(Map<String, String> alias) {
        mAlias = alias;
    }

    public void setActionField(Map<String, String> actionField) {
        mActionField = actionField;
    }

    @Override
    public Result result() {
        return mResult;
    }

    @Override
    public Result allResult() {
        return mAllResult;
    }

    protected void addToAllResult(DataResult page) {
        mAllResult.append(page);
    }

    protected void clearAllResult() {
        mAllResult = new DataResult(new ArrayList<Map<String, Object>>());
    }

    /** Back to before the first page. */
    public void reset() {
        mPage = -1;
        mHaveNextPage = true;
        mResult = null;
        clearAllResult();
    }

    @Override
    public boolean hasRefreshResult() {
        return false;
    }

    @Override
    public void useRefreshResult() {
    }

    @Override
    public boolean cacheExpire() {
        return false;
    }
}
