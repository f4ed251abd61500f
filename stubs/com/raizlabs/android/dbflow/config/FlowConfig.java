/*
 * Stand-in for the DBFlow ORM (com.raizlabs.android.dbflow), which no registry here serves: the
 * settings FlowManager starts with.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    private FlowConfig() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public FlowConfig build() {
            return new FlowConfig();
        }
    }
}
