/*
 * Routes data-set exceptions to one of three outlets: registered DataSetException listeners, an
 * ExceptionHandlerListener set here, or a DBExceptionDialog built and shown by this class. Dialog
 * options live in static fields, so the setters on the getInstance singleton change them for every
 * later handleException call. At most one dialog is visible at a time, and an exception that
 * arrives while it is open is ignored.
 */
package com.galdenix.lib.exception;

import com.galdenix.lib.dataswing.listener.ExceptionHandlerListener;
import com.borland.dbswing.DBExceptionDialog;
import com.borland.dbswing.DBUtilities;
import com.borland.dbswing.Res;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Designable;
import com.borland.dx.dataset.ExceptionEvent;
import com.borland.dx.dataset.MatrixData;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.UIManager;

public class BDBExceptionHandler implements Designable, Serializable {

	/**
	 * Holds the last dialog created; it is used only to check visibility and to dispose of it
	 * before the next dialog is built.
	 */
	private static DBExceptionDialog errorDialog;
	private static BDBExceptionHandler handler;

	private static boolean displayChains = true;
	private static boolean displayStack = true;
	private static boolean allowExit = false;
	private static boolean closeDataStores = true;
	private static boolean closeConnections = true;
	private static boolean enableSecretKey = true;
        
        /**
         * When set, it replaces dialog creation entirely.
         */
        private static ExceptionHandlerListener exceptionHandlerListener;

	public static BDBExceptionHandler getInstance() {
		if (handler == null) {
			handler = new BDBExceptionHandler();
		}
		return handler;
	}

	public void setDisplayChainedExceptions(boolean displayChains) {
		this.displayChains = displayChains;
	}

	public boolean isDisplayChainedExceptions() {
		return displayChains;
	}

	public void setDisplayStackTraces(boolean displayStack) {
		this.displayStack = displayStack;
	}

	public boolean isDisplayStackTraces() {
		return displayStack;
	}

	public void setAllowExit(boolean allowExit) {
		this.allowExit = allowExit;
	}

	public boolean isAllowExit() {
		return allowExit;
	}

	public void setCloseDataStoresOnExit(boolean closeDataStores) {
		this.closeDataStores = closeDataStores;
	}

	public boolean isCloseDataStoresOnExit() {
		return closeDataStores;
	}

	public void setCloseConnectionsOnExit(boolean closeConnections) {
		this.closeConnections = closeConnections;
	}

	public boolean isCloseConnectionsOnExit() {
		return closeConnections;
	}

	public void setEnableSecretDebugKey(boolean enableSecretKey) {
		this.enableSecretKey = enableSecretKey;
	}

	public boolean isEnableSecretDebugKey() {
		return enableSecretKey;
	}

	public static void setExceptionHandlerListener(ExceptionHandlerListener exceptionHandlerListener) {
		BDBExceptionHandler.exceptionHandlerListener = exceptionHandlerListener;
	}

	public static void handleException(DataSet dataSet, Component component,
	                                   Throwable ex, boolean callFromProcessDialog) {
		// Registered DataSetException listeners take precedence: the event is dispatched to them
		// and nothing is displayed here.
		if (DataSetException.getExceptionListeners() != null) {
			DataSetException.getExceptionListeners().dispatch(new ExceptionEvent(dataSet, component, ex));
		} else if (dataSet == null || MatrixData.displayError(dataSet, ex)) {
			// While a dialog is visible, the new exception is dropped rather than stacked behind
			// it.
			if (errorDialog != null && errorDialog.isVisible()) {
				return;
			} else if (errorDialog != null) {
				errorDialog.dispose();
			}
                        // Any old dialog has already been disposed at this point, so delegating to
                        // the listener leaves no dialog from this class open.
                        if(null != exceptionHandlerListener) {
                          exceptionHandlerListener.showError(ex);
                          return;
                        }
			
			// The owner frame comes from the component when there is one; otherwise the dialog has
			// no owner.
			errorDialog = new DBExceptionDialog(
					component != null ? DBUtilities.getFrame(component) : null,
			  Res._Error, ex, callFromProcessDialog, component);
			errorDialog.setMessageIcon(UIManager.getIcon("OptionPane.errorIcon"));
			// Each static option is copied onto the new dialog, so changes made through the
			// setters apply only to dialogs built afterwards.
			errorDialog.setDisplayChainedExceptions(displayChains);
			errorDialog.setDisplayStackTraces(displayStack);
			errorDialog.setAllowExit(allowExit);
			errorDialog.setCloseDataStoresOnExit(closeDataStores);
			errorDialog.setCloseConnectionsOnExit(closeConnections);
			errorDialog.setEnableSecretDebugKey(enableSecretKey);

			errorDialog.show();
		}
	}

	private void showDialog() {
		errorDialog.show();
	}

	/**
	 * These overloads always pass true for callFromProcessDialog.
	 */
	public static void handleException(DataSet dataSet, Component component, Exception ex) {
		handleException(dataSet, component, ex, true);
	}

	public static void handleException(DataSet dataSet, Exception ex) {
		handleException(dataSet, null, ex, true);
	}

	/**
	 * With no data set, the MatrixData check is skipped, so display depends only on the listeners
	 * and the dialog state.
	 */
	public static void handleException(Exception ex) {
		handleException(null, null, ex);
	}

}
