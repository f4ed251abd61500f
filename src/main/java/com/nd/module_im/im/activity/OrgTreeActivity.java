/*
 * Lists the current user's organization, at most one row, and on tap hands it back through
 * IMComponent.returnSelectOrg before closing. mOrganizations and names are filled together, so a
 * list position maps to the matching organization.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树页 cmp://com.nd.social.im/org_tree: 列出当前用户的组织, 选中后交回 (im_return_select_org) 并关闭.
 */
public class OrgTreeActivity extends Activity {
    private final List<Organization> mOrganizations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_org_tree_activity);
        List<String> names = new ArrayList<>();
        // No current user means no rows, and the page still opens.
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        try {
            // Only the single organization of the user is shown. A null organization adds nothing,
            // which leaves the list empty.
            Organization organization = currentUser == null ? null : currentUser.getUser().getOrganization();
            if (organization != null) {
                mOrganizations.add(organization);
                names.add(organization.getOrgName());
            }
        } catch (Exception e) {
            // Any exception while reading the user or the organization is logged, and the page
            // opens with whatever rows were already added.
            Logger.e("OrgTreeActivity", "organization: " + e.getMessage());
        }
        ListView listView = (ListView) findViewById(R.id.lv_org_tree);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is returned before finish, so the receiver gets it while this
                // activity still exists.
                IMComponent.returnSelectOrg(OrgTreeActivity.this, mOrganizations.get(position));
                finish();
            }
        });
    }
}
