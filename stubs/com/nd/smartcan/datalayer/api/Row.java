package com.nd.smartcan.datalayer.api;

import java.util.Map;

/**
 * Stand-in for the maker's data-layer interface of the same name: one row of a result.
 */
public interface Row {

    Map<String, Object> getMap();
}
