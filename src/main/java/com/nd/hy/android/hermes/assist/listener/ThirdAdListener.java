package com.nd.hy.android.hermes.assist.listener;

import java.util.List;

/**
 * Told which tags of a third-party ad the user chose or removed.
 */
public interface ThirdAdListener {
    void onTagsSelected(List<String> values);

    void onTagsRemoved(List<String> values);
}
