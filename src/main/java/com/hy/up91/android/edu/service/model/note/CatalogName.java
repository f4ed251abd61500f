/*
 * Holds the note catalogs in two levels: a list of first-level items, and a map from a string key
 * to each key's second-level items. Both collections come in through the constructor and the
 * getters hand back those same objects. The note-type labels are not stored here but read from a
 * string-array resource on each call.
 */
package com.hy.up91.android.edu.service.model.note;

import android.content.Context;

import com.up591.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The catalogs the user's notes are filed under: the first-level catalogs, and the second-level
 * ones of each first-level catalog by its name.
 */
public class CatalogName implements Serializable {

    private ArrayList<CatalogNameItem> firstCatalogNameList;
    private HashMap<String, List<CatalogNameItem>> secondCatalogNameMap;

    /**
     * Both references are stored as given, with no copy and no null check, so later changes the
     * caller makes to these collections show through the getters.
     */
    public CatalogName(ArrayList<CatalogNameItem> firstCatalogNameList, HashMap<String, List<CatalogNameItem>> secondCatalogNameMap) {
        this.firstCatalogNameList = firstCatalogNameList;
        this.secondCatalogNameMap = secondCatalogNameMap;
    }

    public List<CatalogNameItem> getFirstCatalogNameList() {
        return firstCatalogNameList;
    }

    public HashMap<String, List<CatalogNameItem>> getSecondCatalogNameMap() {
        return secondCatalogNameMap;
    }

    /** The note types to filter by; the first one, "all", filters nothing. */
    public String[] getNoteTypeList(Context context) {
        // Reads R.array.my_note_types from the given context each time; nothing is cached in this
        // object.
        return context.getResources().getStringArray(R.array.my_note_types);
    }

    public static class CatalogNameItem implements Serializable {
        private int catalogId;
        private String catalogName;

        /**
         * Leaves catalogId at 0 and catalogName at null until fields are filled in some other way.
         */
        public CatalogNameItem() {
        }

        public CatalogNameItem(int catalogId, String catalogName) {
            this.catalogId = catalogId;
            this.catalogName = catalogName;
        }

        public int getCatalogId() {
            return catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        /**
         * Only the name can change after construction; the catalog id stays as it was built.
         */
        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }
    }
}
