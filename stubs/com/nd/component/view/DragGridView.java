// Stand-in for the maker's drag-grid widget library (com.nd.component.view): a grid whose items
// are pressed and dragged, either to another place in the same grid or, when dropped over the
// other grid's vertical range, into that grid.
package com.nd.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DragGridView extends GridView {

    private long dragResponseMS = 1000;
    private DragGridAdapter otherAdapter;
    private float otherTop = -1;
    private float otherBottom = -1;
    private int downPosition = INVALID_POSITION;
    private long downTime;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * How long an item must be pressed before it can be dragged.
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setOtherAdapter(DragGridAdapter otherAdapter) {
        this.otherAdapter = otherAdapter;
    }

    /**
     * The other grid's top and bottom, in the coordinates of this grid's parent.
     */
    public void setOtherGridRange(float top, float bottom) {
        this.otherTop = top;
        this.otherBottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                if (downPosition != INVALID_POSITION && ev.getEventTime() - downTime >= dragResponseMS
                        && getAdapter() instanceof DragGridAdapter) {
                    boolean moved = drop((DragGridAdapter) getAdapter(), ev.getX(), ev.getY());
                    downPosition = INVALID_POSITION;
                    if (moved) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean drop(DragGridAdapter adapter, float x, float y) {
        float yInParent = getY() + y;
        if (otherAdapter != null && otherBottom > otherTop && yInParent >= otherTop && yInParent <= otherBottom) {
            return adapter.moveItemTo(downPosition, otherAdapter);
        }
        int target = pointToPosition((int) x, (int) y);
        if (target == INVALID_POSITION) {
            target = adapter.getCount() - 1;
        }
        return adapter.moveItem(downPosition, target);
    }
}
