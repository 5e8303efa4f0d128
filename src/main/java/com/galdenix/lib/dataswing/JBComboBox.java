/*
 * Shows the rows of a list dataset in a combo box and converts between the shown text and a key
 * column. populateItems rebuilds two maps, one from display text to key and one from key to
 * display text. It also installs a model that reads rows straight from the dataset, so setKeyValue
 * looks up the text for a key and getKeyValue looks up the key for the selected text. The list is
 * rebuilt whenever a list property is set or the list dataset opens, and type-ahead search is
 * reinstalled after each rebuild. Delete clears the selection and Enter moves focus.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.dataswing.util.LogUtil;
import com.borland.dbswing.JdbComboBox;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.OpenListener;
import com.jidesoft.swing.ComboBoxSearchable;
import com.jidesoft.swing.SearchableUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.UIResource;

public class JBComboBox extends JdbComboBox implements OpenListener {

    /**
     * Class used to pick the logger for errors raised by jbInit.
     */
    private final Class clazz = JBComboBox.class;
    protected DataSet listDataSet;
    protected String listDisplayName;
    protected String listKeyName;
    private boolean _isNextFocusOnEnter = true;
    /**
     * Selection store read and written by every model that populateItems builds, so the selected
     * text survives a rebuild even though the model object is replaced.
     */
    private Object selected;
    /**
     * Display text to key, filled by populateItems and read by getKeyValue; when two rows show the
     * same text, the later row's key wins.
     */
    protected Map<String, String> hm = new HashMap<String, String>();
    /**
     * Key to display text, the reverse of hm, read by setKeyValue; a repeated key keeps the text
     * of the later row.
     */
    protected Map<String, String> hm2 = new HashMap<String, String>();
    protected boolean clearable = true;
    /**
     * The one listener instance added to the list dataset, kept so setListDataSet can remove that
     * same instance later.
     */
    private ListDataSetAccessAdapter listaccessadapter = new ListDataSetAccessAdapter();
    protected String listDisplayName2;
    /**
     * Scratch fields overwritten on each row read by populateItems and by the model's
     * getElementAt; they only hold the last row handled.
     */
    private String posdesc;
    private String isused;

    /**
     * Each constructor runs init and then jbInit; a failure in jbInit is logged rather than
     * thrown, so the box is still built.
     */
    public JBComboBox(ComboBoxModel aModel) {
        super(aModel);
        init();
        try {
            jbInit();
        } catch (Exception ex) {
            LogUtil.getLogger(clazz).error("", ex);
        }
    }

    public JBComboBox(Object[] items) {
        super(items);
        init();
        try {
            jbInit();
        } catch (Exception ex) {
            LogUtil.getLogger(clazz).error("", ex);
        }
    }

    public JBComboBox() {
        init();
        try {
            jbInit();
        } catch (Exception ex) {
            LogUtil.getLogger(clazz).error("", ex);
        }
    }

    private void init() {
        setOpaque(true);
        updateUI();

    }

    /**
     * fills content of hashtable from listDataSet and displays the same
     *
     */
    protected void populateItems() {
        // Checks the field itself, not getListDataSet, so the setters can be called in any order
        // and the list is only built on the call that completes all three settings.
        if (listDataSet == null || listDisplayName == null || listKeyName == null) {
            return;
        }

        // Both maps are emptied first so entries from an earlier dataset or column choice do not
        // linger.
        hm.clear();
        hm2.clear();

        // The model holds no copy of the rows: size and elements come from the dataset on each
        // call, so the shown list follows the dataset's current rows.
        DefaultComboBoxModel m = new DefaultComboBoxModel() {

            @Override
            public int getSize() {
                return getListDataSet().getRowCount();
            }

            @Override
            public Object getElementAt(int index) {
                // Reading an element moves the list dataset's current row as a side effect.
                getListDataSet().goToRow(index);
                //untuk multicolom combobox
                if (listDisplayName2 != null) {
                    // With a second column each item is HTML text, e.g. name "A" and second column
                    // "SUDAH X" give "<html>A - <b><font ...> SUDAH X</font></b></html>".
                    posdesc = "<html>" + getListDataSet().getString(getListDisplayName());
                    isused = getIsUsed();
                    return posdesc + " - " + isused;
                } else {
                    return getListDataSet().getString(getListDisplayName());
                }

            }

            @Override
            public void setSelectedItem(Object anItem) {
                selected = anItem;
            }

            @Override
            public Object getSelectedItem() {
                return selected;
            }
        };

        setModel(m);

        boolean eof = false;
        DataSet localDataSet = getListDataSet();

        // Walks every row from the first, recording each one before testing atLast, so the last
        // row is recorded too.
        localDataSet.first();
        while (!eof) {
            if (listDisplayName2 != null) {
                //untuk multicolom combobox
                posdesc = "<html>" + getListDataSet().getString(getListDisplayName());
                isused = getIsUsed();
                // Built the same way as in getElementAt, so the selected item's string matches a
                // key in hm.
                hm.put(posdesc + " - " + isused, localDataSet.getString(getListKeyName()));
                hm2.put(localDataSet.getString(getListKeyName()), posdesc + " - " + isused);
            } else {
                hm.put(localDataSet.getString(getListDisplayName()), localDataSet.getString(getListKeyName()));
                hm2.put(localDataSet.getString(getListKeyName()), localDataSet.getString(getListDisplayName()));
            }

            if (!localDataSet.atLast()) {
                localDataSet.next();
                continue;
            }
            eof = true;
        }
        //set Searchable
        initSearchable();
    }

    /**
     * Reads the second display column at the current row and returns it as the closing HTML part
     * of the item. Text containing "SUDAH" gets one bold colour, otherwise text containing "BELUM"
     * gets another, and any other text stays plain. "SUDAH" is tested first, so a value holding
     * both words gets the first colour; the result is also left in the isused field.
     */
    private String getIsUsed() {
        String visused = getListDataSet().getString(getListDisplayName2());
        isused = " " + visused + "</html>";
        if (visused.contains("SUDAH")) {
            isused = "<b><font color = \"rgb(192,0,15)\"> " + visused + "</font></b></html>";
        } else if (visused.contains("BELUM")) {
            isused = "<b><font color = \"rgb(40,213,53)\"> " + visused + "</font></b></html>";
        }
        return isused;
    }

    /**
     * returns the dataset used when no list dataset has been set
     *
     */
    public DataSet getDefaultListDataSet() {
        return null;
    }

    public DataSet getListDataSet() {
        return (null != listDataSet) ? listDataSet : getDefaultListDataSet();
    }

    /**
     * Expects a non-null dataset, since a listener is added to it at once; the list is rebuilt
     * straight after.
     */
    public void setListDataSet(DataSet dataset) {
        // the list left no longer rebuilds this combo
        if (listDataSet != null) {
            listDataSet.removeAccessListener(listaccessadapter);
        }
        listDataSet = dataset;
        listDataSet.addAccessListener(listaccessadapter);
        populateItems();
    }

    public String getListKeyName() {
        return listKeyName;
    }

    public void setListKeyName(String keyname) {
        listKeyName = keyname;
        populateItems();
    }

    public String getListDisplayName() {
        return listDisplayName;
    }

    public String getListDisplayName2() {
        return listDisplayName2;
    }

    /**
     * A non-null display2 switches items to two-column HTML text; null gives plain text from the
     * first column.
     */
    public void setListDisplayName(String display, String display2) {
        listDisplayName = display;
        listDisplayName2 = display2;
        populateItems();
    }

    /**
     * Leaves listDisplayName2 unchanged, so a second column set earlier stays in effect.
     */
    public void setListDisplayName(String display) {
        listDisplayName = display;
        populateItems();
    }

    /**
     * get keyvalue
     *
     */
    public String getKeyValue() {
        // Null when nothing is selected or when the selected text has no entry in hm.
        if (getSelectedItem() != null) {
            return hm.get(getSelectedItem().toString());
        } else {
            return null;
        }
    }

    /**
     * selects the item belonging to the given key
     *
     */
    protected void Changed(String key) {
        // A null key and a key absent from hm2 both end with a null selection.
        if (key == null) {
            setSelectedItem(null);
        } else {
            setSelectedItem(hm2.get(key));
        }
        repaint();
    }

    /**
     * Sets keyvalue
     *
     */
    public void setKeyValue(String key) {
        Changed(key);
    }

    public boolean isNextFocusOnEnter() {
        return _isNextFocusOnEnter;
    }

    public void setNextFocusOnEnter(boolean b) {
        _isNextFocusOnEnter = b;
    }

    public boolean getclearable() {
        return clearable;
    }

    public void setclearable(boolean clearable) {
        this.clearable = clearable;
    }

    /**
     * Delete clears the value only while clearable is true; Enter passes focus on only while the
     * focus flag is set; other keys get no extra handling here.
     */
    public void this_keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
            if (this.clearable == true) {
                setKeyValue(null);
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            if (_isNextFocusOnEnter) {
                transferFocus();
            }
        }
    }

    /**
     * Adds the key forwarder and a preferred size of 140 by 20 pixels.
     */
    private void jbInit() throws Exception {
        this.addKeyListener(new JBComboBox_this_keyAdapter(this));
        this.setPreferredSize(new Dimension(140, 20));
    }

    /**
     * Sets the look-and-feel delegate, then refreshes a custom renderer by hand: a renderer that
     * is not a look-and-feel resource sits outside the component tree and would otherwise miss a
     * look-and-feel change.
     */
    @Override
    public void updateUI() {
        setUI((ComboBoxUI) UIManager.getUI(this));
        ListCellRenderer localRenderer = getRenderer();
        if (!(localRenderer instanceof UIResource)
                && (localRenderer instanceof Component)) {
            SwingUtilities.updateComponentTreeUI((Component) localRenderer);
        }
    }

    public void closed(DataSet dataSet) {
    }

    public void closing(DataSet dataSet) {
    }

    /**
     * OpenListener callback that rebuilds the list when a dataset this box listens to opens.
     */
    public void opened(DataSet dataSet) {
        populateItems();
    }

    public void opening(DataSet dataSet) {
    }

    private void initSearchable() {
        // Installed again on every reload, the one before uninstalled. The 2000 ms delay gives time to type before searching,
        // and matches may start anywhere in the text.
        SearchableUtils.uninstallSearchable(this);
        ComboBoxSearchable installSearchable = SearchableUtils.installSearchable(this);
        installSearchable.setSearchingDelay(2000);
        installSearchable.setSearchLabel("Pencarian: ");
        installSearchable.setFromStart(false);
    }

    /**
     * Registered on the list dataset by setListDataSet, so reopening that dataset reloads the
     * items.
     */
    class ListDataSetAccessAdapter implements AccessListener {

        public void accessChange(AccessEvent accessEvent) {
            // Only an open event rebuilds the list; other IDs are ignored.
            switch (accessEvent.getID()) {
                case AccessEvent.OPEN:
                    populateItems();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards every key press to this_keyPressed on the box it was built with.
     */
    class JBComboBox_this_keyAdapter extends KeyAdapter {

        private final JBComboBox adaptee;

        JBComboBox_this_keyAdapter(JBComboBox adaptee) {
            this.adaptee = adaptee;
        }

        public void keyPressed(KeyEvent keyEvent) {
            adaptee.this_keyPressed(keyEvent);
        }
    }

    public int getSelectedIndex() {
        return super.getSelectedIndex();
    }
}
