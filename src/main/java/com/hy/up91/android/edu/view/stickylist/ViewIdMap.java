package com.hy.up91.android.edu.view.stickylist;

import java.util.HashMap;

/**
 * The item id that each shown row view stands for, by view.
 */
class ViewIdMap<TView, TId> extends HashMap<TView, TId> {
}
