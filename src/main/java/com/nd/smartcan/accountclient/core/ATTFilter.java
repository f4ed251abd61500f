/*
 * Maps each filter to its wire string and back again through a lookup table that is filled as the
 * constants are created.
 */
package com.nd.smartcan.accountclient.core;

//主属性过滤
public enum ATTFilter {
	UserName("user_name"),//用户账号
	OrgUserCode("org_user_code"), //组织工号
	RealName("real_name"), //用户姓名
	NickName("nick_name");//用户昵称
	
    private String strValue;
    private ATTFilter(String value) {
    	strValue = value;
    	// Enum constants are built before the class's static initializers run, so the map is
    	// created lazily here; mappings has no initializer, so it is not reset afterwards.
    	getMappings().put(value, this);
    }
    
    public String getValue() {
    	return strValue;
    }

    private static java.util.Map<String, ATTFilter> mappings;
    
    private static synchronized java.util.Map<String, ATTFilter> getMappings() {
        if (mappings == null) {
            mappings = new java.util.HashMap<String, ATTFilter>();
        }
        return mappings;
    }

    /**
     * Returns null for any string other than the four values; matching is exact and
     * case-sensitive.
     */
    public static ATTFilter forValue(String value) {
        return getMappings().get(value);
    }
    
}
