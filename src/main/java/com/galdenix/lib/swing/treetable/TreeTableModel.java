package com.galdenix.lib.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * A TreeTableModel specifies the data required by a TreeTable. The
 * data consists of the tree display hierarchy plus a set of columns
 * that are associated with the nodes in the TreeTableModel.  A
 * TreeTableModel is similar in some ways to a TreeModel, with one
 * crucial difference: A TreeTableModel separates the presentation of
 * the tree from its data.  This means the layout and formatting of
 * the tree display is treated differently from the data in the tree
 * nodes.
 *
 */

public interface TreeTableModel extends TreeModel
{

	/**  
	 * Return the number of columns to be displayed.
	 */
	int getColumnCount();

	/**  
	 * Return the column name for a given column position.
	 */
	String getColumnName(int column);

	/**
	 * Return the Class that describes the data type of a given data column.
	 */
	Class getColumnClass(int column);

	/**
	 * Return the data value at the given node (usually row position)
	 * and column.
	 */
	Object getValueAt(Object node, int column);

	/**
	 * Return true if the value at the given column in a node
	 * (usually row in a table) can be edited.
	 */
	boolean isCellEditable(Object node, int column);

	/**
	 * Set the data value for the particular node (usually row in
	 * a table) and column.
	 */
	void setValueAt(Object aValue, Object node, int column);

}
