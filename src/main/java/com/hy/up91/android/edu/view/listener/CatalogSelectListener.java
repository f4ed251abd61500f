package com.hy.up91.android.edu.view.listener;

/**
 * Told which catalog (chapter or knowledge point) the user starts to practise.
 */
public interface CatalogSelectListener {

    void onCatalogSelected(int catalogId);
}
