/*
 * Binds a long-keyed combo box to one column of a DataSet in both directions. Once both the
 * DataSet and the column name are set, it listens to the DataSet for open, navigation and
 * data-change events and to its own item events. DataSet events load the current row's long value
 * into the combo through Changed. A user selection is turned into a key through hm and written
 * back with BHelp.setLong. The flags userchanged and datasetchanged mark which direction is
 * running, so neither write echoes back as the other. A right click clears the key, and setEnabled
 * keeps that right-click option in step with the enabled state.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.abstraction.BUIResources;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.Variant;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

public class JBdbComboBoxLong extends JBComboBoxLong
		implements ItemListener, AccessListener, NavigationListener, DataChangeListener, ColumnChangeListener {

	/**
	 * Both ds and colname must be non-null before any listener is attached or any value is loaded.
	 */
	private DataSet ds;
	private String colname;

	/**
	 * True while userChanged writes the column, so the data-change events caused by that write
	 * make dataSetChanged return without reloading the combo.
	 */
	private boolean userchanged = false;
	/**
	 * True while dataSetChanged pushes the column value in, so itemStateChanged ignores the
	 * selection events this causes instead of writing them back.
	 */
	private boolean datasetchanged = false;

	private final boolean internal_change = false;
	/**
	 * enable_rightclick is the live flag the mouse listeners read. old_enable_rightclick keeps the
	 * caller's own setting, so setEnabled(true) can restore it after setEnabled(false) has cleared
	 * the live flag.
	 */
	private boolean enable_rightclick = true;
	private boolean old_enable_rightclick = enable_rightclick;

	/**
	 * Set true by a non-empty setSelectedItem and set false when setKeyValue receives null.
	 */
	private boolean dataValid = false;

	/**
	 * When false, dataSetChanged and userChanged both do nothing, which stops syncing in both
	 * directions.
	 */
	private boolean doChanged = true;

	public JBdbComboBoxLong() {
		super();

		setMinimumSize(new Dimension(68, 19));

		// right click clears the selected key
		if (getComponent(0) != null) {
			// Under a look and feel whose description contains "Plastic", the listener goes on the
			// first child component rather than on the combo itself.
			if (UIManager.getLookAndFeel().toString().contains("Plastic")) {
				getComponent(0).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						// Clearing goes through setKeyValue(null), so the column is written as
						// null and a "combokey" property change and an action event follow.
						if (evt.getButton() == MouseEvent.BUTTON3 && enable_rightclick) {
							setKeyValue(null);
						}
					}
				});
			} else {
				addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent evt) {
						if (evt.getButton() == MouseEvent.BUTTON3 && enable_rightclick) {
							setKeyValue(null);
						}
					}
				});
			}
		} else {
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getButton() == MouseEvent.BUTTON3 && enable_rightclick) {
						setKeyValue(null);
					}
				}
			});
		}

		setFont(BUIResources.getDefaultFont());
	}

	private void bindListener() {
		// Runs only once both the DataSet and the column name are set, then loads the current
		// column value right away. Each listener is registered once however often this runs.
		if (ds != null && colname != null) {
			ds.removeAccessListener(this);
			ds.removeNavigationListener(this);
			ds.removeDataChangeListener(this);
			removeItemListener(this);
			ds.addAccessListener(this);
			ds.addNavigationListener(this);
			ds.addDataChangeListener(this);

			addItemListener(this);

			dataSetChanged();
		}
	}

	/**
	 * Sets both the remembered and the live flag, so this setting survives a disable and enable
	 * cycle.
	 */
	public void setEnableRightClickEvent(boolean b) {
		old_enable_rightclick = b;
		enable_rightclick = old_enable_rightclick;
	}

	public boolean isEnableRightClickEvent() {
		return enable_rightclick;
	}

	/**
	 * Changes only the live flag; the caller's remembered setting is left alone.
	 */
	private void setEnabledInternalRightClickEvent(boolean b) {
		enable_rightclick = b;
	}

	/**
	 * Loads the current row's value only when no user write is running, the DataSet is open and
	 * syncing is on. ds is non-null here because every caller runs only after a DataSet has been
	 * bound.
	 */
	protected void dataSetChanged() {
		if (userchanged == false && ds.isOpen() && isDoChanged()) {
			datasetchanged = true;

			try {
				Changed(ds.getLong(colname));
			} finally {
				// Reset in finally so that an exception from Changed does not leave item events
				// suppressed for good.
				datasetchanged = false;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void userChanged(Long kode) {
		if (isDoChanged()) {
			// The combo is updated before the column is written; a null key writes SQL NULL. If the
			// write throws, the selection is reset from hm2 using the column's current value.
			super.setKeyValue(kode);

			// Raised after the combo itself is updated but before the column write, so it is set
			// during the write that fires DataSet events.
			userchanged = true;

			try {
				if (ds != null && colname != null && ds.isOpen()) {
					BHelp.setLong(ds, getColumnName(), kode);
				}
			} catch (Exception ex) {
				if (ds != null && colname != null && ds.isOpen()) {
					super.setSelectedItem(hm2.get(ds.getLong(getColumnName())));
				}
			} finally {
				userchanged = false;
			}
		}
	}

	public boolean isDataValid() {
		return dataValid;
	}

	private void setDataValid(boolean dataValid) {
		this.dataValid = dataValid;
	}

	public boolean isDoChanged() {
		return doChanged;
	}

	public void setDoChanged(boolean doChanged) {
		this.doChanged = doChanged;
	}

	public void setDataSet(DataSet value) {
		// the DataSet left no longer drives this combo
		if (ds != null) {
			ds.removeAccessListener(this);
			ds.removeNavigationListener(this);
			ds.removeDataChangeListener(this);
		}
		// With a null value the old listeners are only removed. The item listener stays on the
		// combo, and userChanged then skips the write because ds is null.
		ds = value;

		bindListener();
	}

	public DataSet getDataSet() {
		return ds;
	}

	@Override
	public void setColumnName(String value) {
		// Renaming the column rebinds the listeners and reloads the value at once, provided a
		// DataSet is already set.
		colname = value;

		bindListener();
	}

	public String getColumnName() {
		return colname;
	}

	/**
	 * Column change callbacks are no-ops: changed does nothing and validate accepts every value.
	 */
	public void changed(DataSet dataSet, Column column, Variant variant) {
	}

	public void validate(DataSet dataSet, Column column, Variant variant) throws Exception, DataSetException {
	}

	/**
	 * Creates the key selection manager on first use. A match selects that index, which fires an
	 * item event, and that event writes the key unless a DataSet load is running.
	 */
	public boolean selectWithKeyChar(char keyChar) {
		if (keySelectionManager == null) {
			keySelectionManager = createDefaultKeySelectionManager();
		}

		int index;

		if ((index = keySelectionManager.selectionForKey(keyChar, getModel())) != -1) {
			setSelectedIndex(index);
			return true;

		}
		return false;
	}

	protected KeySelectionManager createDefaultKeySelectionManager() {
		return new DefaultKeySelectionManager();
	}

	/**
	 * Matches only the first character of each item's text, ignoring case.
	 */
	class DefaultKeySelectionManager implements KeySelectionManager, Serializable {
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
			int i, c;
			int currentSelection = -1;
			Object selectedItem = aModel.getSelectedItem();
			String v;
			String pattern;

			// The current index is found by reference comparison and stays -1 if the selected item
			// is not in the model.
			if (selectedItem != null) {
				for (i = 0, c = aModel.getSize(); i < c; i++) {
					if (selectedItem == aModel.getElementAt(i)) {
						currentSelection = i;
						break;
					}
				}
			}
			// The typed character is lower-cased through a one-character string to match the
			// lower-cased item text.
			pattern = ("" + aKey).toLowerCase();
			aKey = pattern.charAt(0);

			// search after the current selection first, then wrap around
			for (i = ++currentSelection, c = aModel.getSize(); i < c; i++) {
				Object elem = aModel.getElementAt(i);
				if (elem != null && elem.toString() != null) {
					v = elem.toString().toLowerCase();
					if (v.length() > 0 && v.charAt(0) == aKey) {
						return i;
					}
				}
			}

			// Example: with items Apple, Banana, Avocado, Avocado selected (index 2) and the key
			// 'a', the first loop starts at 3 and finds nothing, and this loop returns Apple at 0.
			// With no selection, currentSelection becomes 0 and this loop does not run.
			for (i = 0; i < currentSelection; i++) {
				Object elem = aModel.getElementAt(i);
				if (elem != null && elem.toString() != null) {
					v = elem.toString().toLowerCase();
					if (v.length() > 0 && v.charAt(0) == aKey) {
						return i;
					}
				}
			}

			// No item starts with the key, so selectWithKeyChar returns false and the selection
			// stays as it is.
			return -1;
		}
	}

	/**
	 * Always writes through userChanged and fires an action event. Only a null key also marks the
	 * data invalid and fires "combokey".
	 */
	@Override
	public void setKeyValue(Long kode) {
		userChanged(kode);

		if (kode == null) {
			setDataValid(false);
			firePropertyChange("combokey", null, kode);
		}

		fireActionEvent();
	}

	@Override
	public void navigated(NavigationEvent navigationEvent) {
		dataSetChanged();
	}

	@Override
	public void postRow(DataChangeEvent dataChangeEvent) throws Exception {
	}

	@Override
	public void dataChanged(DataChangeEvent dataChangeEvent) {
		dataSetChanged();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events that were not caused by a DataSet load are written; the item's text
		// is turned into a key through hm.
		if (e.getStateChange() == ItemEvent.SELECTED && datasetchanged == false) {
			userChanged(hm.get(e.getItem().toString()));
		}
	}

	@Override
	public void accessChange(AccessEvent accessEvent) {
		// Only open events trigger a reload.
		if (accessEvent.getID() == AccessEvent.OPEN) {
			dataSetChanged();
		}
	}

	/**
	 * Disabling always turns off the right-click clear. Enabling restores whatever the caller last
	 * chose with setEnableRightClickEvent.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		setEnabledInternalRightClickEvent(enabled);

		if (enabled) {
			setEnableRightClickEvent(old_enable_rightclick);
		}

		super.setEnabled(enabled);
	}

	@Override
	public void setSelectedItem(Object anObject) {
		// A non-empty item marks the data valid and announces its text as "combokey" before the
		// selection actually changes.
		if (anObject!=null&&anObject.toString().length()>0) {
			setDataValid(true);
			firePropertyChange("combokey", null, anObject.toString());
		}

		super.setSelectedItem(anObject);
	}

}
