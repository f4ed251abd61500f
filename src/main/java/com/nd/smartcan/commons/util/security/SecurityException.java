/*
 * A checked exception that carries only a message, thrown by AesCipher in this package.
 */
package com.nd.smartcan.commons.util.security;

public class SecurityException extends Exception{

    private static final long serialVersionUID = 1L;

    public SecurityException(String aMessage){
        super(aMessage);
    }
}
