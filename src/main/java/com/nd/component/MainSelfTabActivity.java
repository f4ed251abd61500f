/*
 * Shows the self tab page, with a badge for the number of new tag items and a row that opens the
 * tag-setting page. onCreate reads the count from TabItemsHelper and shows the badge only when it
 * is positive. Clicking the row opens set_tab with an encoded source_uri, hides the local badge,
 * and fires handler_badget_change_event with an invisible HAVE_MSG status.
 * MainComponent.dealWithBadgetChange then passes that status to its badge listener.
 */
package com.nd.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.skin.Skin;
import com.nd.component.pagenav.TabItemsHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainSelfTabActivity extends Activity {
    private Skin skin;

    public MainSelfTabActivity() {
        // The branch never runs because Boolean.FALSE unboxes to false; it only keeps a reference
        // to Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skin = Skin.attach(this);
        setContentView(R.layout.maincomponent_self_tab);
        StatusBarUtils.setDefaultWindowStatusBarColor(this);

        //设置角标数
        tagCountView = (TextView) findViewById(R.id.tv_tag_count_msg);
        // A count of zero or less hides the badge with INVISIBLE, which keeps its layout space; a
        // count of 4 shows "4".
        int count = TabItemsHelper.countNewItems(this);
        if (count > 0) {
            tagCountView.setText(String.valueOf(count));
            tagCountView.setVisibility(View.VISIBLE);
        } else {
            tagCountView.setVisibility(View.INVISIBLE);
        }

        bindSetTagsClick();
    }

    private void bindSetTagsClick() {
        findViewById(R.id.rl_set_tags).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // The URL stays empty if encoding throws, although "utf-8" is a charset every Java
                // platform supports.
                String pageUrl = "";
                try {
                    // Encoding keeps the nested URI's ':' and '/' from breaking the outer query,
                    // so the whole URI arrives as one source_uri value.
                    pageUrl = "cmp://com.nd.smartcan.appfactory.demo.main_component/set_tab" +
                            "?source_uri=" +
                            URLEncoder.encode("cmp://com.nd.android.test2/setting", "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // MainComponent.getPage maps the set_tab page name to DragGridViewActivity, and
                // goPage copies source_uri into the intent.
                AppFactory.instance().goPage(MainSelfTabActivity.this,pageUrl);

                // The local badge is hidden right away, without waiting for the event round trip.
                tagCountView.setVisibility(View.INVISIBLE);
                //清除角标数
                BadgetStatus ss = new BadgetStatus();
                ss.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
                ss.setIsVisible(false);
                MapScriptable data = new MapScriptable<>();
                data.put("key_handler_badget_change_event_param", ss);
                data.put("key_handler_badget_change_event_param_page_name", "main_self_tab");
                AppFactory.instance().triggerEvent(MainSelfTabActivity.this, "handler_badget_change_event", data);
            }
        });
    }

    /**
     * Assigned in onCreate, before the click listener can fire.
     */
    private TextView tagCountView;

    @Override
    protected void onDestroy() {
        skin.detach();
        super.onDestroy();
    }
}
