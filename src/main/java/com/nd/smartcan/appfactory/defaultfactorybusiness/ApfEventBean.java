package com.nd.smartcan.appfactory.defaultfactorybusiness;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.helper.DateUtil;

/**
 * EventInfo包装类
 */

@DatabaseTable(tableName = ApfEventBean.TABLE_NAME)
public final class ApfEventBean {

	public static final String TABLE_NAME = "ApfDataCollectionTable";

	/**
	 * Marks a row as not yet uploaded; the PerformanceUtils queries treat both null and this value
	 * as pending.
	 */
	public static final String DEFAULT_UPLOAD_TIME = "0";

	/**
	 * Process value of a boot row; getBootList, and through it cleanPreData and getListPerData,
	 * only count rows carrying it.
	 */
	public static final String BEGIN = "begin";
	/**
	 * Process value given to startApp events.
	 */
	public static final String END = "end";

	public ApfEventBean(){
        if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
    }

	@DatabaseField(generatedId = true)
	private Integer saveId;		//自增的ID
	@DatabaseField
	private String traceName;	//事件name
	@DatabaseField
	private String eventName;	//事件EvenName
	@DatabaseField
	private String type;	//事件类型
	@DatabaseField
	private long currentTimeMillis;	//事件发生的时间戳
	@DatabaseField
	private String extendInfo;	 //事件的详细信息
	@DatabaseField
	private String ua;  //Sql表标识(appfactory_per@@生命周期事件发生的时间戳)
    @DatabaseField
    private String versionName; //标识收集数据时的软件版本.
	@DatabaseField
	private String process;	//进程状态(begin/end)
	@DatabaseField
	private String uploadTime;	//上报时间

	/**
	 * Unboxes saveId, which stays null until the table has assigned the generated id.
	 */
	public int getSaveId() {
		return saveId;
	}

	public void setSaveId(int saveId) {
		this.saveId = saveId;
	}

	public String getTraceName() {
		return traceName;
	}

	public void setTraceName(String traceName) {
		this.traceName = traceName;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	@Override
	public String toString(){
		// The header is a quoted string of the formatted date, the raw millis, the trace and event
		// names and the type; with millis 1000, trace a, event b and type c it reads "<date> 1000
		// [a-b] [c]".
		String mHea = String.format("\"%s %d [%s-%s] [%s]\"", DateUtil.getDateFormatString(currentTimeMillis, "yyyy-MM-dd HH:mm:ss:SSSZ"), currentTimeMillis, traceName, eventName, type);
		// extendInfo is spliced in unquoted, so the result parses as JSON only if extendInfo is
		// JSON text itself; a null extendInfo yields the word null.
		return "{\"log_info\":" + extendInfo + ",\"log_header\":" + mHea + "}";
	}

}
