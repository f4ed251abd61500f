/*
 * Keeps the unfinished race as one Gson JSON string under the key "unusual" in the private
 * "race_state" preferences. Saving overwrites any earlier state, and clearing removes it.
 */
package com.up91.android.exercise.service.state;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up91.android.exercise.service.model.RaceUnusualState;

/**
 * Remembers the race the user left unfinished, until it is resumed or dropped.
 */
public final class RaceStateManager {

    private static final String PREFS = "race_state";

    private RaceStateManager() {
    }

    public static void saveUnusualState(RaceUnusualState state) {
        // apply() writes to disk in the background, so this returns before the write is done.
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("unusual", new Gson().toJson(state)).apply();
    }

    public static void clearUnusualState() {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("unusual").apply();
    }
}
