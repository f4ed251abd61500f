/*
 * Holds the user's note filter as three nullable values, each settable on its own, and defines
 * equality by catalog id and type name rather than by the catalog objects themselves. For Java
 * serialization to succeed, the catalog items it holds must be serializable too.
 */
package com.hy.up91.android.edu.model;

import com.hy.up91.android.edu.service.model.note.CatalogName;

import java.io.Serializable;

/**
 * The filter of the user's notes: a first and a second catalog and a note type; a null one
 * filters nothing. Two conditions are equal when they pick the same catalogs (by id) and type.
 */
public class MyNoteSelectionCondition implements Serializable {

    private CatalogName.CatalogNameItem firstCatalogNameItem;
    private CatalogName.CatalogNameItem secondCatalogNameItem;
    private String noteTypeName;

    public CatalogName.CatalogNameItem getFirstCatalogNameItem() {
        return firstCatalogNameItem;
    }

    public void setFirstCatalogNameItem(CatalogName.CatalogNameItem firstCatalogNameItem) {
        this.firstCatalogNameItem = firstCatalogNameItem;
    }

    public CatalogName.CatalogNameItem getSecondCatalogNameItem() {
        return secondCatalogNameItem;
    }

    public void setSecondCatalogNameItem(CatalogName.CatalogNameItem secondCatalogNameItem) {
        this.secondCatalogNameItem = secondCatalogNameItem;
    }

    public String getNoteTypeName() {
        return noteTypeName;
    }

    public void setNoteTypeName(String noteTypeName) {
        this.noteTypeName = noteTypeName;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof MyNoteSelectionCondition)) {
            return false;
        }
        MyNoteSelectionCondition other = (MyNoteSelectionCondition) o;
        return sameCatalog(firstCatalogNameItem, other.firstCatalogNameItem)
                && sameCatalog(secondCatalogNameItem, other.secondCatalogNameItem)
                && (noteTypeName == null ? other.noteTypeName == null : noteTypeName.equals(other.noteTypeName));
    }

    private static boolean sameCatalog(CatalogName.CatalogNameItem a, CatalogName.CatalogNameItem b) {
        // Two nulls match, and a null never matches a non-null. Otherwise only the ids count, so
        // two items with the same id but different names are the same catalog.
        return a == null ? b == null : b != null && a.getCatalogId() == b.getCatalogId();
    }

    @Override
    public int hashCode() {
        // Uses only the two catalog ids, which every pair of equal conditions shares, so it agrees
        // with equals. Conditions that differ only in note type get the same hash. Example: ids 3
        // and 5 give 3*31+5 = 98, and with no first catalog the result is 5.
        return (firstCatalogNameItem == null ? 0 : firstCatalogNameItem.getCatalogId()) * 31
                + (secondCatalogNameItem == null ? 0 : secondCatalogNameItem.getCatalogId());
    }
}
