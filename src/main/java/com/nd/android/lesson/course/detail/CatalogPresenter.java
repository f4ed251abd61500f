/*
 * The presenter registers itself with the view in the constructor, so the view holds its presenter
 * before start is called. start only tells the view to show the catalog.
 */
package com.nd.android.lesson.course.detail;

/**
 * 目录页的 presenter：目录随课程详情一起到达，start 时直接让视图显示它。
 */
public class CatalogPresenter implements CatalogContract.Presenter {

    private final CatalogContract.CatalogView view;

    public CatalogPresenter(CatalogContract.CatalogView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showCatalog();
    }
}
