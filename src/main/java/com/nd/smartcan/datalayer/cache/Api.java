package com.nd.smartcan.datalayer.cache;

/**
 * API
 */
public class Api {
	/**
	 * API空间域
	 */
	public String ns;
	/**
	 * API名称
	 */
    public String name;
    
    /**
     * API是否多语言相关
     */
    public boolean languageSensitive;
    
    /**
     * ns and name start as empty strings rather than null, and a default Api is never language
     * sensitive.
     */
    public Api(){
    	languageSensitive = false;
    	ns = "";
    	name = "";
    }
    
    /**
     * 构造方法
     * @param n API空间域
     * @param na API名称
     */
    public Api(String n, String na){
    	languageSensitive = false;
    	ns = n;
    	name = na;
    }
    
    /**
     * 构造方法
     * @param n API空间域
     * @param na API名称
     * @param ls API是否多语言相关
     */
    public Api(String n, String na, boolean ls){
    	ns = n;
    	name = na;
    	languageSensitive = ls;
    }
}
