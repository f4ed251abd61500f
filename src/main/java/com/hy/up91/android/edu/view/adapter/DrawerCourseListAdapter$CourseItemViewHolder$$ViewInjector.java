/*
 * Binds the drawer course row's icon and title fields from the row view, failing with the quoted
 * field name when an id is missing. reset nulls both fields so the holder no longer points at the
 * views.
 */
package com.hy.up91.android.edu.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class DrawerCourseListAdapter$CourseItemViewHolder$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.adapter.DrawerCourseListAdapter.CourseItemViewHolder> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.adapter.DrawerCourseListAdapter.CourseItemViewHolder target, Object source) {
    target.mark = (ImageView) finder.findRequiredView(source, R.id.iv_course_item, "field 'mark'");
    target.title = (TextView) finder.findRequiredView(source, R.id.tv_course_item_name, "field 'title'");
  }

  public void reset(com.hy.up91.android.edu.view.adapter.DrawerCourseListAdapter.CourseItemViewHolder target) {
    target.mark = null;
    target.title = null;
  }
}
