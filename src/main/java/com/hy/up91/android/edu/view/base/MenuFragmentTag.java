package com.hy.up91.android.edu.view.base;

/**
 * The pages ContainerActivity can hold, each named like its fragment class.
 */
public enum MenuFragmentTag {
    OffLineCourseFragment,
    RaceFragment,
    PaperFragment
}
