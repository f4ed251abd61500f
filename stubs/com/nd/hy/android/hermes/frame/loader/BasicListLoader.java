/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: loader callbacks that read the rows of a model's table that match the
 * selection (through ModelLoader) and hand them to the DataLoadListener.
 */
package com.nd.hy.android.hermes.frame.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.activeandroid.Model;

import java.util.List;

public class BasicListLoader<T> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> type;
    private final DataLoadListener<List<T>> listener;
    private String selection;
    private String[] args;

    public BasicListLoader(Class<T> type, DataLoadListener<List<T>> listener) {
        this.type = type;
        this.listener = listener;
    }

    public void setSelection(String selection, String[] args) {
        this.selection = selection;
        this.args = args;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Loader<List<T>> onCreateLoader(int id, Bundle bundle) {
        return new ModelLoader((Class<? extends Model>) type, null).withSelection(selection, args)
                .onCreateLoader(id, bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        listener.onCoursesLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }
}
