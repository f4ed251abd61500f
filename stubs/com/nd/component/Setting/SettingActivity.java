// Stand-in for the maker's settings library screen of the main component: offers the checks the
// main component serves (a new app version) and signing out.
package com.nd.component.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{"检查新版本", "退出登录"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    MapScriptable param = new MapScriptable();
                    param.put("key_check_new_version_show_message", true);
                    AppFactory.instance().triggerEvent(SettingActivity.this,
                            "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version", param);
                } else {
                    AppFactory.instance().goPage(SettingActivity.this, "cmp://com.nd.sdp.uc_component/logout");
                }
            }
        });
        setContentView(list);
    }
}
