package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.hy.up91.android.edu.service.model.CatAbiiltySpread;

import java.util.List;

/**
 * The chart at the top of the ability atlas, drawn as a web page: one bar per catalog, as long
 * as the user's ability in it.
 */
public class WebChatView extends WebView {

    public WebChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChartData(List<?> data, String atlasId) {
        StringBuilder html = new StringBuilder("<html><body id=\"atlas_").append(atlasId).append("\">");
        for (Object item : data) {
            CatAbiiltySpread spread = (CatAbiiltySpread) item;
            html.append("<div>").append(TextUtils.htmlEncode(String.valueOf(spread.getTitle())))
                    .append("<div style=\"background:#3F8FE0;height:8px;width:").append(spread.getAbilityRate())
                    .append("%\"></div></div>");
        }
        loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
    }
}
