/*
 * Wraps an Android View and sets its insert view and width.
 */
package com.nd.sdp.userinfoview.group;

import android.view.View;

/**
 * 群组View接口
 */

public interface IUserInfoGroupView {

    void setInsertView(View insertView);

    View getView();

    void setWidth(int width);
}
