/*
 * Qualifier that separates the invalid-duration binding from other bindings of the same type.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface InvalidDuration {}
