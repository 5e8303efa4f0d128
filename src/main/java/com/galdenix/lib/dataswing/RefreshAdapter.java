/*
 * Contract for a source that can be refreshed by an ID or a description value, and that exposes
 * its list DataSet and the name of its ID field.
 */
package com.galdenix.lib.dataswing;

import com.borland.dx.dataset.DataSet;

public interface RefreshAdapter {
	public static int TYPE_ID = 0;
	public static int TYPE_DESC = 1;

	public void refresh(int type, String value);
	public DataSet getListDataSet();
	public String getIDFieldName();
}
