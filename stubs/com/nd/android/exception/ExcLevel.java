package com.nd.android.exception;

/**
 * Stand-in for the maker's exception-report library: the level of a reported exception.
 */
public enum ExcLevel {
    INFO, WARN, ERROR, FATAL
}
