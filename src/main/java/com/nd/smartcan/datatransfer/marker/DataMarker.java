/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.nd.smartcan.datatransfer.marker;

public interface DataMarker {
}
