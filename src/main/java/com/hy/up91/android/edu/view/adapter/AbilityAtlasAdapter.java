/*
 * RecyclerView adapter for an ability chart screen. Position 0 is a header whose chart view is fed
 * the first element of items together with atlasId. Every later position is a KnowledgeAtlasView
 * built in code and bound to one CatAbiiltySpread. items is a mixed list, so element 0 must be a
 * List and each other element a CatAbiiltySpread, or the casts in bindViewHolder fail.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hy.up91.android.edu.service.model.CatAbiiltySpread;
import com.hy.up91.android.edu.view.customview.KnowledgeAtlasView;
import com.hy.up91.android.edu.view.customview.WebChatView;
import com.nd.up91.p18.R;

import java.util.List;

public class AbilityAtlasAdapter extends RecyclerView.Adapter {
    private final int TYPE_HEADER = 0;
    private final int TYPE_ATLAS = 1;

    private Context context;
    /**
     * Passed to each atlas row when it binds, so a change reaches only rows bound after
     * setScrolled.
     */
    private boolean scrolled = false;

    private String atlasId;
    private List<Object> items;

    public AbilityAtlasAdapter(Context context) {
        this.context = context;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public void setAtlasId(String atlasId){
        this.atlasId = atlasId;
    }
    /**
     * Stored by reference with no notify call. It must be set before getItemCount runs, because
     * that method dereferences it.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createAtlasViewHolder(viewGroup, i);
    }

    /**
     * View type 0 inflates the header layout into the parent's params. Any other type creates a
     * KnowledgeAtlasView directly from the context.
     */
    public AtlasViewHolder createAtlasViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_HEADER) {
            return new AtlasViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ablility_atlas_header, viewGroup, false));

        } else {
            return new AtlasViewHolder(new KnowledgeAtlasView(context));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((AtlasViewHolder) viewHolder, i);
    }

    public void bindViewHolder(AtlasViewHolder viewHolder, int i) {
        // Matches getItemViewType, which gives position 0 the header type, so the holder here has
        // webHeader filled.
        if (i == 0) {
            viewHolder.webHeader.setChartData((List) items.get(0),atlasId);
        } else {
            viewHolder.atlasView.setData((CatAbiiltySpread) items.get(i));
            viewHolder.atlasView.setmScrolled(scrolled);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ATLAS;
    }

    /**
     * Fills only the field that matches the view's class: a LinearLayout root gives webHeader, and
     * a KnowledgeAtlasView gives atlasView. The other field stays null.
     */
    public static class AtlasViewHolder extends RecyclerView.ViewHolder {
        private WebChatView webHeader;
        private KnowledgeAtlasView atlasView;

        public AtlasViewHolder(View view) {
            super(view);

            if (view instanceof LinearLayout) {
                webHeader = (WebChatView) view.findViewById(R.id.wb_header);
            } else if (view instanceof KnowledgeAtlasView) {
                atlasView = (KnowledgeAtlasView) view;
            }
        }
    }
}
