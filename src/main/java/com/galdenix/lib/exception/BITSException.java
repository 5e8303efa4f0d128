/*
 * Checked exception that carries a string exception number alongside the usual message and cause.
 * Every constructor stores the number through init and setExceptionNumber, and the no-argument
 * form leaves it null.
 */
package com.galdenix.lib.exception;

public class BITSException extends Exception {
	private String exceptionNumber;

	public BITSException() {
		init(null);
	}

	public BITSException(String exceptionNumber, String message) {
		super(message);
		init(exceptionNumber);
	}

	public BITSException(String exceptionNumber, String message,
	                     Throwable cause) {
		super(message, cause);
		init(exceptionNumber);
	}

	public String getExceptionNumber() {
		return exceptionNumber;
	}

	public void setExceptionNumber(String exceptionNumber) {
		this.exceptionNumber = exceptionNumber;
	}

	private void init(String exceptionNumber) {
	  setExceptionNumber(exceptionNumber);
	}

}
