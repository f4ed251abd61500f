/*
 * Selects the strategy LoginHelper builds: AUC, UC, or combined for COMPATE.
 */
package com.nd.sdp.android.account.component;

public enum LoginType {
    AUC,
    UC,
    COMPATE,
}
