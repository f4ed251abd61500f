/*
 * Contract for a file that can be uploaded: a scope value, a session source, its own upload
 * Observable, and a dentry ID that can be read and set, plus the storage attributes from Storable.
 * CSScope maps the two scope names to the integers 0 and 1.
 */
package com.nd.sdp.im.editwidget.filetransmit;

import android.content.Context;

import com.nd.sdp.im.editwidget.filetransmit.data.CSSession;
import com.nd.sdp.im.editwidget.filetransmit.data.UploadProgress;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;

/**
 * interface for uploadable File;
 */
public interface Uploadable extends Storable{
    /**
     * FileUploader copies this value into the task's scope unchanged.
     */
    int getScope();
    Observable<CSSession> getUploadSessionObservable();
    Observable<UploadProgress> getUploadObservable(Context context);
    String getDentryID();
    void setDentryID(String dentryID);
    enum CSScope{
        Private(0), Public(1);
        private int mValue;
        private CSScope( int value ){
            mValue = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getValue(){
            return mValue;
        }

        /**
         * A linear scan over the constants that returns null for an unknown value. For example,
         * getType(1) is Public and getType(2) is null.
         */
        public static CSScope getType( int value ){
            for( CSScope type:CSScope.values() ){
                if( type.mValue == value ){
                    return type;
                }
            }
            return null;
        }
    };
}
