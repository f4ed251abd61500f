package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.CatAbiiltySpread;
import com.up591.android.R;

/**
 * One row of the ability atlas: a catalog's title with the user's ability in it.
 */
public class KnowledgeAtlasView extends TextView {

    private boolean mScrolled;

    public KnowledgeAtlasView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(CatAbiiltySpread spread) {
        setText(getContext().getString(R.string.ability_atlas_item, spread.getTitle(), spread.getAbilityRate(),
                spread.getAnswerRightCount(), spread.getTotalCount()));
    }

    /** Whether the list has been scrolled (the row then shows without its entry animation). */
    public void setmScrolled(boolean scrolled) {
        this.mScrolled = scrolled;
    }
}
