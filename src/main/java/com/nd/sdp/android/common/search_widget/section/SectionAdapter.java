package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the sections one after another, in the order they were added, each under its tag.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Map<String, Section> sections = new LinkedHashMap<String, Section>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public List<String> getTags() {
        return new ArrayList<String>(sections.keySet());
    }

    public void removeAllSections() {
        sections.clear();
    }

    private List<Section> list() {
        return new ArrayList<Section>(sections.values());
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
        List<Section> list = list();
        for (int i = 0; i < list.size(); i++) {
            int rows = list.get(i).getRowCount();
            if (position < rows) {
                return i * 100 + list.get(i).getRowViewType(position);
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return list().get(viewType / 100).onCreateRowHolder(parent, viewType % 100);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            int rows = section.getRowCount();
            if (position < rows) {
                section.onBindRow(holder, position);
                return;
            }
            position -= rows;
        }
    }
}
