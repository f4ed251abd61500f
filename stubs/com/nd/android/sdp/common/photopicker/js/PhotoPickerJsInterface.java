package com.nd.android.sdp.common.photopicker.js;

/**
 * Stand-in for the maker's photo-picker library JS interface (not served): the base of the
 * "sdp.photoselector" module. The picker's own screens and methods are not part of this program,
 * so it publishes no method.
 */
public class PhotoPickerJsInterface {
}
