/*
 * Supplies the root, middle and target folder names and a StoreType for a storage location.
 */
package com.nd.sdp.im.common.utils.storage;

public interface IStoreInfoProvider {

    String getRootFolder();
    String getMiddleFolder();
    String getTargetFolder();
    StoreType getStoreType();
}
