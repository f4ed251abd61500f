/*
 * Registry of key-value and list data providers. Each provider is kept under its unique provider
 * name and indexed by the filter strings it declares. The add methods reject null or duplicate
 * names with IllegalStateException and append the provider's name under each non-empty filter.
 * Lookups first ask AppFactory which component ids belong to the name or filter and initialise
 * them through LazyInitUtils, then read the maps. onDestroy empties all four maps.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCenterImp implements IDataCenter {
	/**
	 * The kv side and the list side are independent, so one name may be registered once as a kv
	 * provider and once as a list provider.
	 */
	private volatile  HashMap<String,KvDataProviderBase> mKvMap = new HashMap<>();
	/**
	 * Maps a filter to provider names in registration order. A provider whose filter list repeats
	 * "a" is added under "a" twice, so queries for "a" return it twice.
	 */
	private volatile  HashMap<String,List<String>> mkvFilterNameMap=new HashMap<>();

	private volatile  HashMap<String,ListDataProviderBase> mListMap = new HashMap<>();
	private volatile  HashMap<String,List<String>> mListFilterNameMap=new HashMap<>();

	public DataCenterImp() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void addKvDataProvider(KvDataProviderBase kvDataProviderBase) {
		if(kvDataProviderBase==null){
			throw new IllegalStateException("传入的参数是null");
		}
		final String providerName=kvDataProviderBase.getProviderName();

		Log.i("IDataCenter","addKvDataProvider name="+providerName);
		final List<String> providerFilter=kvDataProviderBase.getProviderFilter();

		DataProviderUtils.checkParamValid(providerName,providerFilter);

		// The duplicate check runs before filter indexing, so a rejected provider leaves the
		// filter map unchanged.
		if(mKvMap.containsKey(providerName)){
			throw new IllegalStateException("getProviderName 已经有同样的值存在（不允许重复），请重新定义一个 "+providerName);
		}else{
			mKvMap.put(providerName, kvDataProviderBase);
		}

		// With a null filter list, the provider can be found only by name.
		if(providerFilter!=null){
			//根据filter 分配map
			for(String filter:providerFilter){
				if(!TextUtils.isEmpty(filter)){
					List<String> lists= mkvFilterNameMap.get(filter);
					if(lists==null){
						lists= new ArrayList<>();
						mkvFilterNameMap.put(filter,lists);
					}
					lists.add(providerName);
				}
			}
		}
	}

	@Override
	public void addListDataProvider(ListDataProviderBase listDataProviderBase) {
		if(listDataProviderBase==null){
			throw new IllegalStateException("传入的参数是null");
		}

		final String providerName=listDataProviderBase.getProviderName();

		Log.i("IDataCenter", "addListDataProvider name=" + providerName);

		final List<String> providerFilters=listDataProviderBase.getProviderFilter();
		DataProviderUtils.checkParamValid(providerName,providerFilters);

		if(mListMap.containsKey(providerName)){
			throw new IllegalStateException("getProviderName 已经有同样的值存在（不允许重复），请重新定义一个 "+providerName);
		}else{
			mListMap.put(providerName, listDataProviderBase);
		}

		if(providerFilters!=null){
			//根据filter 分配map
			for(String filter:providerFilters){
				if(!TextUtils.isEmpty(filter)){
					List<String> lists= mListFilterNameMap.get(filter);
					if(lists==null){
						lists= new ArrayList<>();
						mListFilterNameMap.put(filter,lists);
					}
					lists.add(providerName);
				}
			}
		}
	}

	@Override
	public IKvDataProvider getKvProvider(String providerName) {
		// An empty name returns null before any component is initialised.
		if(TextUtils.isEmpty(providerName)){
			return null;
		}
		final String comId=AppFactory.instance().getComIdByProviderName(providerName);

		//自动加载包
		if(!TextUtils.isEmpty(comId)){
			LazyInitUtils.initComponent(comId);
		}

		// Returns null when no kv provider is registered under the name, even after the component
		// was initialised.
		return mKvMap.get(providerName);
	}

	@Override
	@Deprecated
	public IKvDataProvider getKvProvider(String providerName,String autoComponentId) {
		// Initialises the given component, then still runs the name-based lookup, which may
		// initialise a second component that AppFactory maps to the name.
		LazyInitUtils.initComponent(autoComponentId);
		return getKvProvider(providerName);
	}

	@Override
	public IListDataProvider getListProvider(String providerName) {
		if(TextUtils.isEmpty(providerName)){
			return null;
		}

		final String comId=AppFactory.instance().getComIdByProviderName(providerName);

		//自动加载包
		if(!TextUtils.isEmpty(comId)){
			LazyInitUtils.initComponent(comId);
		}

		return mListMap.get(providerName);
	}

	@Override
	@Deprecated
	public IListDataProvider getListProvider(String providerName, String autoComponentId) {
		LazyInitUtils.initComponent(autoComponentId);
		return getListProvider(providerName);
	}

	@Override
	public List<IKvDataProvider> queryKvProviderByFilter(String filter) {
		// Returns null, not an empty list, for an empty filter, and also when no provider declared
		// the filter.
		if(TextUtils.isEmpty(filter)){
			return  null;
		}

		final List<String> comIds=AppFactory.instance().getComIdListByProviderFilter(filter);
		if(comIds!=null&&comIds.size()>0){
			// Every component id listed for the filter is initialised before the index is read.
			for(String comId:comIds){
				LazyInitUtils.initComponent(comId);
			}
		}

		final List<String> lists= mkvFilterNameMap.get(filter);

		List<IKvDataProvider> ret=null;
		if(lists!=null){
			ret=new ArrayList<>();
			for(String providerName:lists){
				// Names enter the filter index only after their put into mKvMap succeeds, and
				// onDestroy clears both maps together, so every entry here resolves to a provider.
				ret.add(mKvMap.get(providerName));
			}
		}
		return ret;
	}

	@Override
	@Deprecated
	public List<IKvDataProvider> queryKvProviderByFilter(String filter,String autoComponentId) {
		LazyInitUtils.initComponent(autoComponentId);
		return queryKvProviderByFilter(filter);
	}

	@Override
	public List<IListDataProvider> queryListProviderByFilter(String filter) {
		// Mirrors queryKvProviderByFilter for list providers, with the same null results for an
		// empty or unknown filter.
		if(TextUtils.isEmpty(filter)){
			return  null;
		}

		final List<String> comIds=AppFactory.instance().getComIdListByProviderFilter(filter);
		if(comIds!=null&&comIds.size()>0){
			for(String comId:comIds){
				LazyInitUtils.initComponent(comId);
			}
		}

		final List<String> lists= mListFilterNameMap.get(filter);

		List<IListDataProvider> ret=null;
		if(lists!=null){
			ret=new ArrayList<>();
			for(String providerName:lists){
				// Each name here was put into mListMap before it was indexed, so no element added
				// here is null.
				ret.add(mListMap.get(providerName));
			}
		}

		return ret;
	}

	@Override
	@Deprecated
	public List<IListDataProvider> queryListProviderByFilter(String filter,String autoComponentId) {
		LazyInitUtils.initComponent(autoComponentId);
		return queryListProviderByFilter(filter);
	}

	/**
	 * After clearing, lookups return null and queries return null until providers are added again,
	 * and names that were rejected as duplicates can be registered anew.
	 */
	public void onDestroy(){
		mKvMap.clear();
		mkvFilterNameMap.clear();
		mListMap.clear();
		mListFilterNameMap.clear();
	}

}
