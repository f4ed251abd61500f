/*
 * Produces a device identifier and keeps it in preferences so later calls return the same string.
 * getUniqueIdentification tries the stored value first, then ContextHelper's device ID, then the
 * Android ID, then ContextHelper's fallback. A separate private path keeps a random UUID in a file
 * under the app's files directory and creates that file on first use.
 */
package com.nd.smartcan.accountclient.utils;

import android.content.Context;
import android.provider.Settings;

import com.nd.smartcan.commons.util.helper.ContextHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceInfoUtil {
	private static final String 		TAG 				= "DeviceInfoUtil";
	private static final String 		UC_DEVICE_ID 	= "UC_DEVICE_ID";
	
	/**
	 * Synchronized so concurrent first calls don't both create the file; any I/O error is logged
	 * as a warning and null is returned.
	 */
	private synchronized static String installationId( Context context ) {
	    String sID = null; 
	    File installationFile = new File( context.getFilesDir(), UC_DEVICE_ID );
		try {
		    if ( !installationFile.exists() ) {
		        writeInstallationFile( installationFile );
		    }
		    sID = readInstallationFile( installationFile );
		} catch (Exception e) {
			LogUtil.warn(TAG, e.getMessage() + "");
		} 

	    return sID;
	}

	private static String readInstallationFile( File installation ) throws IOException {
	    RandomAccessFile f = new RandomAccessFile( installation, "r" );
	    // The whole file is read at once into a buffer sized by its length, then decoded with the
	    // platform default charset.
	    byte[] bytes = new byte[(int) f.length()];
	    f.readFully(bytes);
	    f.close();
	    return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
	    FileOutputStream out = new FileOutputStream(installation);
	    String id = UUID.randomUUID().toString();
	    out.write(id.getBytes());
	    out.close();
	}
	
	/** 
	 * 获取设备标识符
	 * 
	 * @param context
	 * 
	 * */
	
	public static String getUniqueIdentification(Context context)
	{
		String strIdentification = ContextHelper.getPreferences(context).getString(UC_DEVICE_ID, "");
		if (StringUtils.isEmpty(strIdentification))
		{
			strIdentification = ContextHelper.getDeviceId(context);
			
			if (StringUtils.isEmpty(strIdentification))
			{
				strIdentification = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			
			if (StringUtils.isEmpty(strIdentification))
			{
				strIdentification = ContextHelper.getFallbackId();
			}
			
			// Only a non-empty value is saved, so if every source comes back empty nothing is
			// stored and the whole lookup chain runs again on the next call.
			if (!StringUtils.isEmpty(strIdentification))
			{
				ContextHelper.getPreferences(context).putString(UC_DEVICE_ID, strIdentification);
			}
		}
		
		return strIdentification;
	}
}
