package com.nd.smartcan.frame.js;

/**
 * Stand-in for the maker's JS bridge library: listener of the page container (no member is
 * called in this program).
 */
public interface IWebViewContainerListener {
}
