/*
 * Callback that BDBExceptionHandler calls with a throwable instead of building its own error
 * dialog.
 */
package com.galdenix.lib.dataswing.listener;

public interface ExceptionHandlerListener {

    void showError(Throwable t);
}
