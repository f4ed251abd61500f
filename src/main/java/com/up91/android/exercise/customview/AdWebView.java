/*
 * Shows third-party ad pages stacked vertically. setAdData first drops the pages already shown. It
 * then adds one full-width WebView for each address in the result, stopping at count or at the end
 * of the list, whichever comes first.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.List;

/**
 * Third-party ad banner: one web page per ad, at most the given number of ads.
 */
public class AdWebView extends LinearLayout {

    private ThirdAdListener listener;

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdData(AdResDealResult result, int count) {
        // Clearing first keeps repeated calls from piling new pages under the old ones.
        removeAllViews();
        List<String> pages = result.getAdDisplayDataList();
        // For example, 5 addresses with a count of 3 give three pages, and a count of 0 or less
        // leaves the view empty.
        for (int i = 0; i < pages.size() && i < count; i++) {
            WebView page = new WebView(getContext());
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.loadUrl(pages.get(i));
        }
    }

    public void setiThirdAdListener(ThirdAdListener listener) {
        this.listener = listener;
    }
}
