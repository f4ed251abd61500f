/*
 * Declares a single no-argument callback, onComplete, that signals finished work.
 */
package com.nd.uc.authentication;

public interface CompletionCallback {
    
    public void onComplete();

}
