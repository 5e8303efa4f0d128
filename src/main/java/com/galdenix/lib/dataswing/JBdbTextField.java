/*
 * A JdbTextField whose convenience constructors all reach the (Document, String, int) form,
 * filling in a null document, null text or zero columns where none are given. setColumnName and
 * setDataSet pass straight through to JdbTextField.
 */
package com.galdenix.lib.dataswing;

import com.borland.dbswing.JdbTextField;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;

import javax.swing.text.Document;

public class JBdbTextField extends JdbTextField {

	public JBdbTextField() {
		this(null, null, 0);
	}

	public JBdbTextField(String text) {
		this(null, text, 0);
	}

	public JBdbTextField(int columns) {
		this(null, null, columns);
	}

	public JBdbTextField(String text, int columns) {
		this(null, text, columns);
	}

	/**
	 * Every other constructor ends here, so setup added to this constructor reaches all of them.
	 */
	public JBdbTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
	}

	private void checkMandatory() {
		String cn = getColumnName();
		DataSet ds = getDataSet();
		
		if (null != cn && cn.length() > 0 && null != ds) {
			Column col = ds.getColumn(cn);
			if (col instanceof com.galdenix.lib.data.Column && ((com.galdenix.lib.data.Column) col).isMandatory()) {

			}
		}
	}

	public void setColumnName(String colName) {
		super.setColumnName(colName);
	}

	public void setDataSet(DataSet ds) {
		super.setDataSet(ds);
	}
}
