/*
 * Deprecated unchecked SQLException subclass.
 */
package com.nd.smartcan.commons.util.database;

import android.database.SQLException;

@Deprecated
public class SQLExceptionWrapper extends SQLException {
	
	public SQLExceptionWrapper() {
		
	}
	
	public SQLExceptionWrapper(String message) {		 
		 super(message);
	}
	
	public SQLExceptionWrapper(String message,Throwable throwable){
		 super(message);
		 // The cause is attached with initCause because only the message-only superclass
		 // constructor is called.
		 initCause(throwable);
	}
}
