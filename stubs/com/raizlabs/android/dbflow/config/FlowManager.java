/*
 * Stand-in for the DBFlow ORM (com.raizlabs.android.dbflow), which no registry here serves: no
 * DBFlow database is declared in this program, so there is nothing to open at the start.
 */
package com.raizlabs.android.dbflow.config;

public final class FlowManager {

    private FlowManager() {
    }

    public static void init(FlowConfig config) {
    }
}
