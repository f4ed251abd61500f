package com.nd.smartcan.frame.js;

import org.json.JSONObject;

/**
 * Stand-in for the maker's JS bridge library: a class that JS code may instantiate; the page's
 * constructor argument is handed in after creation.
 */
public interface IJsNewInstance {
    void setConstructParam(JSONObject constructParam);
}
