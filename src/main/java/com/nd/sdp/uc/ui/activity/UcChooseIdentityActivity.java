/*
 * Lists the current user's organization nodes as buttons and makes the tapped one the current
 * node. A background task fetches the list into mNodes, and its success step adds one button per
 * node on the main thread. A tap runs setCurrentNode in another background task, then shows a
 * toast and closes the screen. If a task fails, the error toast from runAccountTask appears and
 * the screen stays open.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;

import java.util.List;

/**
 * UC 组件的选择身份页面（路由 choose_identity）：列出当前用户所在的组织节点，选中的成为当前节点。
 */
public class UcChooseIdentityActivity extends UcBaseActivity {

    /**
     * Written by the background task and read in the success step, which runs only after that task
     * completes.
     */
    private List<OrgNode> mNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uc_component_choose_identity);
        // Sets the empty layout as content before the list arrives.
        getForm();
        runAccountTask(new AccountTask() {
            @Override
            public void run() throws Exception {
                mNodes = UcComponentUtils.getNodeItems();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A null list adds no buttons and shows no error.
                if (mNodes != null) {
                    for (OrgNode node : mNodes) {
                        addNode(node);
                    }
                }
            }
        });
    }

    private void addNode(final OrgNode node) {
        Button button = addButton(R.string.uc_component_choose_identity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        UCManager.getInstance().getCurrentUser().setCurrentNode(node.getNodeId());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        GlobalToast.showToast(UcChooseIdentityActivity.this, R.string.uc_component_done, Toast.LENGTH_SHORT);
                        finish();
                    }
                });
            }
        });
        // Replaces the placeholder label given to addButton with the node name.
        button.setText(node.getNodeName());
    }
}
