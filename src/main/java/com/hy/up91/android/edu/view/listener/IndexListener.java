/*
 * Callback through which an implementer receives a selected integer index.
 */
package com.hy.up91.android.edu.view.listener;

public interface IndexListener {

    void onIndexSelected(int index);

}
