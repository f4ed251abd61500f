/*
 * Stand-in for the maker's draggable-tip library (com.nd.android.draggabletip): an unread mark that can be
 * dragged away; reset puts it back.
 */
package com.nd.android.draggabletip;

public class DragTipController {
    private boolean mDragged;

    public void reset(boolean animate) {
        mDragged = false;
    }
}
