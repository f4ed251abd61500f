// Stand-in for the maker's developer-tool library screen: lists the developer pages of this app
// and opens the one tapped.
package com.nd.component.devtool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;

public class DevToolActivity extends Activity {

    private static final String[] PAGES = {
            "cmp://com.nd.smartcan.appfactory.demo.main_component/benchmark",
            "http://appfactory.dev.all",
            "http://appfactory.dev.default"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PAGES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppFactory.instance().goPage(DevToolActivity.this, PAGES[position]);
            }
        });
        setContentView(list);
    }
}
