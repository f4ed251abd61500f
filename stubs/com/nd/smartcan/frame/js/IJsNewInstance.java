package com.nd.smartcan.frame.js;

/**
 * Stand-in for the maker's JS bridge library: a class that JS code may instantiate.
 */
public interface IJsNewInstance {
}
