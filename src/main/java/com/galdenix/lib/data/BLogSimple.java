/*
 * Declares two actions, void and save, each taking a flag, a row id and an executer.
 */
package com.galdenix.lib.data;

public interface BLogSimple<T> {
	void executeVoid(boolean userName, String rowID, T executer);	

	void executeSave(boolean userName, String rowID, T executer);	
	
}
