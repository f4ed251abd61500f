/*
 * Supplies a lazily created singleton RestDao whose xxxByUri methods only forward an absolute uri,
 * data, filters, result class and options to RestDao's matching put, get, post, patch or delete.
 * The resource URI is empty, so each request is addressed entirely by the uri passed in.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

public abstract class JsWidgetRestDao<T> extends RestDao<T> {

    /**
     * volatile makes the double-checked null test in instance() see a fully constructed object.
     */
    private static volatile JsWidgetRestDao<String> mWidgetRestDao = null;

    public static JsWidgetRestDao<String> instance() {
        if (mWidgetRestDao == null) {
            // The lock is AppFactory.class rather than this class; the inner null check stops two
            // racing threads from creating two instances.
            synchronized (AppFactory.class) {
                if (mWidgetRestDao == null) {
                    mWidgetRestDao = new JsWidgetRestDao<String>() {
                        @Override
                        protected String getResourceUri() {
                            // Kept empty because callers always pass the full uri per request.
                            return "";
                        }
                    };
                }
            }
        }
        return mWidgetRestDao;
    }

    public <R> R putByUri(String uri, Map<String,Object> data, Map<String,Object> filters, Class<R> mClass,Map<String,Object> options) throws DaoException{
        return  put(uri,data,filters,mClass,options);
    }

    public <R> R getByUri(String uri, Map<String,Object> filters, Class<R> mClass,Map<String,Object> options) throws DaoException{
        return  get(uri,filters,mClass,options);
    }

    public <R> R postByUri(String uri, Map<String,Object> data, Map<String,Object> filters, Class<R> mClass,Map<String,Object> options) throws DaoException{
        return  post(uri,data,filters,mClass,options);
    }

    public <R> R patchByUri(String uri, Map<String,Object> data, Map<String,Object> filters, Class<R> mClass,Map<String,Object> options) throws DaoException{
        return patch(uri,data,filters,mClass,options);
    }

    public <R> R deleteByUri(String uri, Map<String,Object> filters, Class<R> mClass,Map<String,Object> options) throws DaoException{
        return delete(uri,filters,mClass,options);
    }

}
