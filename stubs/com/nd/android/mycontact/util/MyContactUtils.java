// Stand-in for the maker's contact library (com.nd.android.mycontact.util): how names are laid out.
package com.nd.android.mycontact.util;

public final class MyContactUtils {

    private MyContactUtils() {
    }

    /** 1 puts a person's organization detail before the name, 0 after it. */
    public static int getDisplayOrder() {
        return 0;
    }
}
