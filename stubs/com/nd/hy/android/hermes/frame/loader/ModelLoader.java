/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: loader callbacks that read the rows of a model's table that match the
 * selection and hand them to the LoadCallback.
 */
package com.nd.hy.android.hermes.frame.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.activeandroid.Model;
import com.activeandroid.ModelQuery;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

public class ModelLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> type;
    private final LoadCallback<List<T>> callback;
    private String selection;
    private String[] args;

    public ModelLoader(Class<T> type, LoadCallback<List<T>> callback) {
        this.type = type;
        this.callback = callback;
    }

    public ModelLoader<T> withSelection(String selection, String[] args) {
        this.selection = selection;
        this.args = args;
        return this;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle bundle) {
        return new Loader<List<T>>(AppContext.getContext()) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            protected void onForceLoad() {
                deliverResult(ModelQuery.query(type, selection, args, null, null));
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        callback.onLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }
}
