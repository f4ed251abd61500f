/*
 * Files items under group keys and remembers the current key of each item. put records the new key
 * for an item, removes the item from the group it was filed under before, and appends it to the
 * new group's list unless an item with the same id is already there. Lookups use ids that a
 * KeyMapper derives, and the default mapper uses the key and item themselves. Groups live in a
 * LinkedHashMap, so they keep the order in which they were first created.
 */
package com.hy.up91.android.edu.view.stickylist;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 封装需要吸附的组
 * <p>
 */
class StickyGroupMap<TKey, TItemValue> {

    /**
     * Turns a group key and an item into the objects used as map keys and for equality checks.
     */
    interface KeyMapper<TKey, TItemValue> {
        Object groupKeyOf(TKey key);

        Object itemIdOf(TItemValue data);
    }

    private KeyMapper<TKey, TItemValue> keyMapper;

    StickyGroupMap(KeyMapper<TKey, TItemValue> keyMapper) {
        this.keyMapper = keyMapper;
    }

    /**
     * The default mapper returns its argument unchanged, so keys and items are compared with their
     * own equals.
     */
    StickyGroupMap() {
        this(new KeyMapper<TKey, TItemValue>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Object groupKeyOf(TKey key) {
                return key;
            }

            @Override
            public Object itemIdOf(TItemValue data) {
                return data;
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //每组的元素列表，LinkedHashMap保证组的顺序
    LinkedHashMap<Object, List<TItemValue>> groups = new LinkedHashMap<>();

    //每个元素的组标识
    LinkedHashMap<Object, TKey> keyByItem = new LinkedHashMap<>();

    /**
     * 根据元素获取组
     *
     * @param item
     * @return
     */
    public TKey getKey(TItemValue item) {
        return keyByItem.get(keyMapper.itemIdOf(item));
    }

    public void put(TKey groupKey, TItemValue item) {
        Object groupId = keyMapper.groupKeyOf(groupKey);
        // The target group's list is created on first use.
        if (groups.get(groupId) == null) {
            groups.put(groupId, new ArrayList<TItemValue>());
        }

        // Example: put(1, v) followed by put(2, v) finds key 1 for v, removes v from group 1's
        // list and then files v under 2, while group 1 stays in the map as an empty list.
        TKey currentKey = getKey(item);
        if (currentKey != null) {
            groups.get(keyMapper.groupKeyOf(currentKey)).remove(item);
        }

        keyByItem.put(keyMapper.itemIdOf(item), groupKey);
        // The check compares mapped ids, so the same item is not appended twice to one group.
        if (!containsItem(groups.get(keyMapper.groupKeyOf(groupKey)), item))
            groups.get(keyMapper.groupKeyOf(groupKey)).add(item);
    }

    protected boolean containsItem(List<TItemValue> itemlist, TItemValue item) {
        for (TItemValue value: itemlist) {
            if (keyMapper.itemIdOf(value).equals(keyMapper.itemIdOf(item))) {
                return true;
            }
        }
        return false;
    }
}
