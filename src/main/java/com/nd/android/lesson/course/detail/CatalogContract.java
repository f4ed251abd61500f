/*
 * Ties the catalog view to its presenter: the view is given its presenter, and start makes it show
 * the catalog.
 */
package com.nd.android.lesson.course.detail;

/**
 * 目录页的视图和它的 presenter。
 */
public interface CatalogContract {

    interface CatalogView {
        void setPresenter(Presenter presenter);

        void showCatalog();
    }

    interface Presenter {
        void start();
    }
}
