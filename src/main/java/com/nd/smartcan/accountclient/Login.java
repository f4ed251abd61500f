/*
 * Defines a login step that sends a request body with options and returns the service's result.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ResourceException;

public interface Login {
    LoginResult login(String str, LoginOptions loginOptions) throws ResourceException;
}
