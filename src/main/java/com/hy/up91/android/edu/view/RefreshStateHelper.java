package com.hy.up91.android.edu.view;

/**
 * Which parts the practice home shows. This build's practice home is a tab of the home screen,
 * so its own header (title and back button) is hidden; the header entries are the three model
 * entries side by side (race, paper, smart exercise) and the smart-exercise and continue-practice
 * blocks are off, as no server setting turns them on.
 */
public final class RefreshStateHelper {

    /**
     * -1: no entry; 0: race, paper and smart side by side; 1 to 3: one of them hidden (smart,
     * race, paper); 4 to 6: a single entry (race, paper, smart).
     */
    private static final int REFRESH_TYPE = 0;

    private RefreshStateHelper() {
    }

    public static boolean isHeaderHidden() {
        return true;
    }

    /** The entry the single header entry stands for (4: race, 5: paper, 6: smart exercise). */
    public static int getState() {
        return REFRESH_TYPE;
    }

    public static int getRefreshType() {
        return REFRESH_TYPE;
    }

    public static boolean isSmartExerciseEnabled() {
        return false;
    }

    /** Whether the header offers to continue the last practice. */
    public static boolean hasRefreshProcess() {
        return false;
    }

    /** Whether the practice state is loaded with where the last practice stopped. */
    public static boolean isRefreshProcessEnabled() {
        return hasRefreshProcess();
    }
}
