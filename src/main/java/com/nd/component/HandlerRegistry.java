package com.nd.component;

/**
 * Holds the key handler that the tab containers use instead of the default BackKeyHandler.
 */
public final class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    private KeyPressListener keyPressListener;

    private HandlerRegistry() {
    }

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public KeyPressListener getKeyPressListener() {
        return keyPressListener;
    }

    public void setKeyPressListener(KeyPressListener listener) {
        this.keyPressListener = listener;
    }
}
