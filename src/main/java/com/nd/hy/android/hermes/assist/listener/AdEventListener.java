package com.nd.hy.android.hermes.assist.listener;

/**
 * Handed to a course jump from an ad, for the events of that ad.
 */
public interface AdEventListener {
}
