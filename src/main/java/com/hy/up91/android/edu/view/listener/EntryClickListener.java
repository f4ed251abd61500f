package com.hy.up91.android.edu.view.listener;

/**
 * Told which entry (view id) of the practice header the user tapped.
 */
public interface EntryClickListener {

    void onEntryClick(int id);
}
