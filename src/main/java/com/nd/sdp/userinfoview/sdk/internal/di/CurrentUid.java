package com.nd.sdp.userinfoview.sdk.internal.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier of the signed-in user's id.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CurrentUid {}
