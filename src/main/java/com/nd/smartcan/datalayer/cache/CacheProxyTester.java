/*
 * Sample wiring of the cache layer. It builds a list or detail CacheProxy over an HttpWrapper and
 * wraps it in a CacheProxyDataSource with page size 3. The source is registered under "base" in a
 * DataSourceManager, which calls onDataReady when its trigger fires. On each trigger the code
 * adopts any refresh result. It then only prints the current rows when the cache is expired, or
 * prints them and keeps requesting pages while more can be loaded.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.DataSourceManager;
import com.nd.smartcan.datalayer.api.DataSource;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import org.json.JSONException;

public class CacheProxyTester {
	public void testListCache() {
		HttpWrapper hc = new HttpWrapper("http://203.0.113.10/a.php");

		CacheProxy cache = CacheProxyFactory.initListRequestWithHttpWrapper(hc,
				new Api("demo", "test"));
		cache.setSortField("key");
		cache.setKeyField("key");
		cache.setExpire(10 * 60);
		// Names the request parameters that carry the last sequence, page and page size.
		cache.setApiParamNameForLastSeq("_lastSeq");
		cache.setApiParamNameForPage("_page");
		cache.setApiParamNameForPageSize("_pageSize");

		CacheProxyDataSource ds = new CacheProxyDataSource(cache);
		ds.setPageSize(3);

		final DataSourceManager manager = new DataSourceManager();
		manager.addDataSource("base", ds);
		manager.setTriggerListener(new DataSource.TriggerListener() {

			@Override
			public void triggerBlock() {
				onDataReady(manager);
			}
		});
	}

	public void onDataReady(DataSourceManager manager) {
		// show datas, if need, continue to get data from server
		PagedQuery query = manager.getDataSource("base");
		if (query.hasRefreshResult()) {
			LogUtil.info(getClass(),"cacheProxy has refresh result  !");
			// A pending refresh result is swapped in before anything is read.
			query.useRefreshResult();
		}

		if (query.cacheExpire()) {
			LogUtil.info(getClass(), "cacheProxy need refresh , show pull to refresh!");
			display(manager);
		} else {
			nextPage(manager);
		}
	}
	
	protected void display(DataSourceManager manager) {
		Result result = manager.getDataSource("base").result();
		while (result.next()) {
			LogUtil.info(getClass(), "cacheProxy result="+result.current());
		}
	}
	
	protected void nextPage(final DataSourceManager manager) {
		display(manager);
		// Each completion calls nextPage again, so pages are printed one after another until
		// canLoadMore is false.
		if (manager.getDataSource("base").result().canLoadMore()) {
			// continue to load more
			manager.getDataSource("base").nextPageWithCompletion(
					new PagedQuery.CompletionListener() {

						@Override
						public void completion(PagedQuery query) {
							nextPage(manager);
						}
					});
		}
	}
	
	public void testDetailCache() {
		HttpWrapper hc = new HttpWrapper("http://203.0.113.10/jsonDetail.php",
				true);
		try {
			hc.addJsonParam("_lastSeq", "120");
			hc.addJsonParam("_otherField", "field111");
		} catch (JSONException e) {
			// A JSON failure is only logged; the detail proxy is still built with whatever params
			// were added.
			LogUtil.warn(getClass(), ""+e.getMessage());
		}

		CacheProxy cache = CacheProxyFactory.initDetailRequestWithHttpWrapper(hc,
				new Api("demo", "test"));
		cache.setKeyField("key");
		cache.setExpire(10 * 60);

		CacheProxyDataSource ds = new CacheProxyDataSource(cache);
		ds.setPageSize(3);

		final DataSourceManager manager = new DataSourceManager();
		manager.addDataSource("base", ds);
		manager.setTriggerListener(new DataSource.TriggerListener() {

			@Override
			public void triggerBlock() {
				onDataReady(manager);
			}
		});
	}
}
