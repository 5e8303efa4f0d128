/*
 * Contract for a collection of throwables that can be added, removed, read back as a raw List and
 * cleared.
 */
package com.galdenix.lib.exception;

import java.util.List;

public interface ExceptionList {
	void addException(Throwable t);
	void removeException(Throwable t);
	List getExceptionList();
	void resetExceptionList();
}
