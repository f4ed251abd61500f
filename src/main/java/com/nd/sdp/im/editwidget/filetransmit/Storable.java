/*
 * Storage attributes shared by uploads and downloads: content hash, size, file name and folder.
 */
package com.nd.sdp.im.editwidget.filetransmit;

public interface Storable {
    String getMD5();
    long getSize();
    String getStoreName();
    String getStoreFolder();
}
