/*
 * Walks the locally held groups and returns a group item, keyed by the group id as text, for each
 * group whose name contains the keyword, in the order the groups come.
 */
package com.nd.module_im.search_v2.mapper;

import android.content.Context;

import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.module_im.search_v2.util.SearchSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;

/**
 * The user's groups whose name contains the keyword, ignoring case.
 */
public class GroupSearchMapper extends SearchMapper {

    public GroupSearchMapper(SearchSource source) {
        super(source);
    }

    @Override
    public List<GroupSearchItem> search(Context context, String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<GroupSearchItem> items = new ArrayList<GroupSearchItem>();
        for (Group group : MyGroups.INSTANCE.getLocalGroups()) {
            String name = group.getGroupName();
            // Nameless groups never match. Lowercasing uses Locale.ROOT, and an empty keyword
            // matches every named group.
            if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
                items.add(GroupSearchItem.create(String.valueOf(group.getGid()), name, name, source));
            }
        }
        return items;
    }
}
