/*
 * Holds the list of AddressInfo entries exposed by getItems, which has no setter here.
 */
package com.nd.android.lesson.model;

import java.util.List;
import java.io.Serializable;

/**
 * The user's shipping addresses.
 */
public class AddressWrapper implements Serializable {

    private List<AddressInfo> items;

    public List<AddressInfo> getItems() {
        return items;
    }
}
