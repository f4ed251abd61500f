/*
 * Describes one registered component: its namespace and name, entry class, event handlers,
 * providers and properties. Every constructor ends in the six-argument createComponentEntry. That
 * method rewrites the namespace of the appfactory main component, stores the fields and, as a side
 * effect, registers provider names and filters with the AppFactory singleton. getRealComponentId
 * applies the same main-component rewrite to a full id string.
 */
package com.nd.smartcan.appfactory.component;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * component实体信息
 */
public final class ComponentEntry {
    /**
     * Stays zero from construction until setCreateTime is called.
     */
    public long createTime;
    public List<HandlerEventInfo> mHandlerEventInfo;
    public Map<String, Object> mPropertyMap;
    public String mEntryClass;
    public String mName;
    /**
     * ComponentEntry的namespace信息
     */
    public String mNamespace;
    /**
     * ComponentEntry的type信息
     */
    public int mType;
    
    /**
     * Holds the caller's list reference and is null when built without providers.
     */
    public List<ProviderInfo> mProviderInfoList;
    
    /**
     * 初始化ComponentEntry对象
     * @param namespace componentid的命名空间部分
     * @param name componentid的名称部分
     * @param entryClass 入口类
     * @param mHandlerEventInfo 接收事件列表
     * @param mPropertyMap 组件自定义属性map
     * 
     * @deprecated 使用{@link #ComponentEntry(String, String, String, List, List, Map)} 代替
     */
    @Deprecated
    public ComponentEntry( String namespace, String name, String entryClass,
    		String handlerEventClass,String handlerEventParamter,
    		List<HandlerEventInfo> mHandlerEventInfo, HashMap<String, String> mPropertyMap) {
    	// A Map<String, String> cannot be passed as Map<String, Object>, so the entries are copied
    	// one by one. A null input gives an empty map rather than null, unlike the other
    	// constructors, which store whatever they receive.
    	Map<String, Object> newPropertyMap = new HashMap<String, Object>();
    	if(mPropertyMap != null){
    		newPropertyMap = new HashMap<String, Object>();
    		for (String key : mPropertyMap.keySet()) {
    			newPropertyMap.put(key, mPropertyMap.get(key));
			}
    	}
    	createComponentEntry(namespace, name, entryClass, mHandlerEventInfo, newPropertyMap);
    	if (Boolean.FALSE) {
    		System.out.println(Hack.class);
    	}
    }

    public ComponentEntry(String namespace, String name,String entryClass, List<HandlerEventInfo> mHandlerEventInfo,Map<String, Object> mPropertyMap){
    	createComponentEntry(namespace, name, entryClass, mHandlerEventInfo, mPropertyMap);
    }
    
    public ComponentEntry(String namespace, String name,String entryClass,
    		List<HandlerEventInfo> mHandlerEventInfo,
    		List<ProviderInfo> providerInfoList, Map<String, Object> mPropertyMap){
    	// This is the only public constructor that can register providers with AppFactory.
    	createComponentEntry(namespace, name, entryClass, mHandlerEventInfo, providerInfoList, mPropertyMap);
    }
    
    private void createComponentEntry(String namespace, String name,String entryClass,
    		List<HandlerEventInfo> mHandlerEventInfo,
    		Map<String, Object> mPropertyMap){
    	createComponentEntry(namespace, name, entryClass, mHandlerEventInfo, null, mPropertyMap);
    }
    
    private void createComponentEntry(String namespace, String name,String entryClass,
    		List<HandlerEventInfo> mHandlerEventInfo,
    		List<ProviderInfo> providerInfoList, Map<String, Object> mPropertyMap){
    	
    	// Only the exact pair com.nd.smartcan.appfactory with main_component is rewritten, and the
    	// namespace becomes com.nd.smartcan.appfactory.demo.
    	if("com.nd.smartcan.appfactory".equals(namespace) && "main_component".equals(name)){
    		this.mNamespace = namespace + ".demo";
    		Logger.i("ComponentEntry","对main组件代码id做特殊处理，加上demo="+this.mNamespace);
    	}else{
    		this.mNamespace = namespace;
    	}
    	this.mName = name;
    	this.mEntryClass = entryClass;
    	this.mHandlerEventInfo = mHandlerEventInfo;
    	
    	// 初始化 provider
    	mProviderInfoList = providerInfoList;
    	// Must run after mNamespace and mName are set, because it derives the component id from
    	// them; registration therefore uses the rewritten namespace.
    	initProviderInfo();
    	
    	this.mPropertyMap = mPropertyMap;
        this.createTime = 0;
    }

    /**
     * For each provider, maps providerName to the component id, then maps its filters to the
     * component id. An empty id skips every provider, and an empty name skips that provider. A
     * provider with no filters keeps its name mapping: providers A with filters [f1] and B with
     * none give name entries for both but a filter entry only for A.
     */
    private void initProviderInfo(){
    	if(mProviderInfoList != null && mProviderInfoList.size() > 0) {
			for (ProviderInfo providerInfo : mProviderInfoList) {
				// 加入 provider
				String componentId = ProtocolUtils.getComId(mNamespace, mName);
				if(TextUtils.isEmpty(componentId)){
					Logger.w("ComponentEntry", "initProviderInfo : componentId 为空.");
					continue;
				}
				String providerName = providerInfo.getProviderName();
				if (TextUtils.isEmpty(providerName)) {
					Logger.w("ComponentEntry", "initProviderInfo : providerName 为空.");
					continue;
				}
				
				AppFactory.instance().addProviderNameMap(providerName, componentId);
				
				List<String> filters = providerInfo.getFilterList();
				if (filters == null || filters.size() == 0) {
					Logger.w("ComponentEntry", "initProviderInfo : filterList 为空.");
					continue;
				}
				AppFactory.instance().addProviderFilterMap(filters,componentId);
				
			}
		}
    }

    /**
     * Compares after trimming and rewrites only the main-component id. Any other input, including
     * null or empty, is returned unchanged and untrimmed. Example: "
     * com.nd.smartcan.appfactory.main_component " becomes
     * com.nd.smartcan.appfactory.demo.main_component.
     */
    public static String getRealComponentId(String componentId){
        String realComponentId = componentId;
        if (!TextUtils.isEmpty(componentId) && "com.nd.smartcan.appfactory.main_component".equals(componentId.trim())) {
            realComponentId = "com.nd.smartcan.appfactory.demo.main_component";
        }
        return realComponentId;
    }
    
    public long getCreateTime() {
    	return createTime;
    }
    
    public void setCreateTime(long time) {
    	this.createTime = time;
    }
    
}
