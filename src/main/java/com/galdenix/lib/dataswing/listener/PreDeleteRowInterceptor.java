/*
 * Contract with one method reporting whether a row delete is allowed.
 */
package com.galdenix.lib.dataswing.listener;

public interface PreDeleteRowInterceptor {

    boolean isDeleteAllowed();
}
