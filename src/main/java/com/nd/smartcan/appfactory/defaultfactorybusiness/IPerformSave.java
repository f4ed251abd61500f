/*
 * Exposes the ua tag that the implementer stamps on the events it stores.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

/**
 * 提供有效的TAG
 */
public interface IPerformSave {
	String getCurrentTag();
}
