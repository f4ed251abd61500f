/*
 * RecyclerView adapter that lays its sections out one after another as a single range of
 * positions. Each lookup walks the sections in insertion order and subtracts each section's row
 * count until the position falls inside one. A row's view type is its section's base plus the
 * section's own row type, and onCreateViewHolder finds the section again by rounding the type down
 * to a hundred.
 */
package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the sections one after another, in the order they were added, each under its tag.
 * Each section added gets its own block of 100 view types, never given again, so a recycled row
 * is only bound by the section that made it.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
    private final Map<Section, Integer> viewTypeBases = new HashMap<Section, Integer>();
    private int nextViewTypeBase;

    public void addSection(String tag, Section section) {
        // Adding under a tag already in use replaces that section but keeps its place in the
        // order; adding the same section again keeps its base.
        sections.put(tag, section);
        if (!viewTypeBases.containsKey(section)) {
            viewTypeBases.put(section, nextViewTypeBase);
            // E.g. the first section gets base 0 and the second base 100, so row type 3 of the
            // second section is reported as 103.
            nextViewTypeBase += 100;
        }
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public List<String> getTags() {
        return new ArrayList<String>(sections.keySet());
    }

    public void removeAllSections() {
        sections.clear();
        // nextViewTypeBase keeps counting up, so sections added after a clear get bases that old
        // recycled holders cannot match.
        viewTypeBases.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : sections.values()) {
            int rows = section.getRowCount();
            if (position < rows) {
                // E.g. with sections of 4 and 5 rows, position 6 skips the first (6 - 4 = 2) and
                // asks the second for row 2.
                return viewTypeBases.get(section) + section.getRowViewType(position);
            }
            position -= rows;
        }
        // Reached only for a position past the last row.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Section section : sections.values()) {
            // viewType - viewType % 100 is the base, e.g. 103 gives base 100 and row type 3; this
            // works only while row types stay in 0..99.
            if (viewTypeBases.get(section) == viewType - viewType % 100) {
                return section.onCreateRowHolder(parent, viewType % 100);
            }
        }
        throw new IllegalArgumentException("view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            int rows = section.getRowCount();
            if (position < rows) {
                // Each section binds with its own row index; an out-of-range position binds
                // nothing.
                section.onBindRow(holder, position);
                return;
            }
            position -= rows;
        }
    }
}
