/*
 * A dialog listing the device's storage roots from StorageUtil; picking one points DownloadManager
 * at that root's download folder, tells the listener so it can refresh, and closes.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.util.StorageUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of the storage that downloads go to: internal storage first, then each card. The choice
 * moves the download folder there and tells the listener.
 */
public class DownloadPositionFragment extends AssistDialogFragment implements AdapterView.OnItemClickListener {

    private OnPositionChangedListener listener;
    private List<String> paths;

    public interface OnPositionChangedListener {
        void updateStorageCard();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_position;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        paths = StorageUtil.getStoragePaths(getActivity());
        // names is built in the same order as paths, so one list position indexes both; the first
        // entry is labelled as internal storage and the rest get the card label plus their index,
        // e.g. three paths give internal, card1, card2.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < paths.size(); i++) {
            names.add(i == 0 ? getString(R.string.inner_sd) : getString(R.string.sd_card) + i);
        }
        ListView list = getViewById(R.id.lv_download_position);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the path string is built here; e.g. root R becomes R/download.
        DownloadManager.getInstance().setDownloadPath(paths.get(position) + "/download");
        if (listener != null) {
            listener.updateStorageCard();
        }
        // dismissAllowingStateLoss closes the dialog even if the activity's state was already
        // saved, where dismiss would throw.
        dismissAllowingStateLoss();
    }
}
