/*
 * Holds the two fixed main tab ids, 21 and 22.
 */
package com.hy.up91.android.edu.view.main.v2;

public final class MainTabIds {

    public static final int[] tabIds = new int[]{
            21,
            22
    };
}
