/*
 * A Swing panel for choosing a key value for one column of a DataSet. It holds a text field for
 * the key, a pick button that opens a lookup dialog supplied by a subclass, a clear button, and a
 * label showing the description a subclass resolves from the key. Data moves both ways. Dataset
 * access, navigation and data-change events push the column's value into the label. setKeyValue
 * writes a typed or picked key back into the column through User_Changed, then sends a "pickerkey"
 * property change and a PICKER_CHANGED action event. When the panel is placed in a hierarchy, an
 * authenticator chosen by this subclass's name and the enclosing frame or dialog class decides
 * editability and may preset a key.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.abstraction.BAuthPickerAuthenticator;
import com.galdenix.lib.abstraction.BAuthPickerAuthenticatorUtil;
import com.galdenix.lib.util.SwingUtil;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.AbstractDocument;

/**
 * Subclasses supply the lookup dialog through getDefaultDialog and the key-to-text lookup through
 * getDescription. The panel registers itself as a listener on the bound dataset and as the text
 * field's focus listener.
 */
public abstract class JBPickerPOS extends JPanel implements
        com.borland.dx.dataset.AccessListener,
        com.borland.dx.dataset.NavigationListener,
        com.borland.dx.dataset.DataChangeListener,
        FocusListener {

    /**
     * Filled lazily by getDialog from getDefaultDialog, then reused for every show until setDialog
     * replaces it.
     */
    protected JBDialog currentDialog = null;
    protected String description;
    /**
     * True only while User_Changed writes to the dataset, so the dataset event caused by that
     * write does not look the description up a second time.
     */
    protected boolean userchanged = false;
    protected boolean datasetchanged = false;
    /**
     * Last key accepted by setKeyValue; it is null after a clear and never holds an empty string.
     */
    protected String keyvalue = null;

    protected boolean _isNextFocusOnEnter = true;
    private BeforeShowHandler beforeShowHandler;
    private String desc;
    /**
     * Installed on the text field's document by the constructor, and put back by focusGained
     * whenever another filter has replaced it.
     */
    protected PickDocumentFilter pdf = new PickDocumentFilter();
    protected boolean parentOnTop;
    /**
     * Set by both setEnabled and setVisibleClear; the clear actions only run while it is true, and
     * isEnabled includes it.
     */
    protected boolean enableEvent = true;

    /**
     * When true, showDialog(desc) opens the dialog even if the search finds exactly one row.
     */
    protected boolean alwaysShowDialog = false;
    /**
     * The dialog's own return-to-last setting, saved by getDialog or setDialog so showDialog can
     * restore it after switching it off.
     */
    protected boolean dlgReturnToLast;
    protected boolean keyEnter;
    /**
     * Starts false, becomes true when a non-empty key is written, and false again when the key is
     * cleared.
     */
    private boolean dataValid;
    /**
     * Off unless a subclass turns it on; when on, Enter searches the dialog's list instead of
     * taking the typed text as the key.
     */
    private boolean doIDFilter;
    private boolean editable = true;
    
    /**
     * When false, dataset events skip the description lookup, and user changes skip the lookup,
     * the write back and the notifications.
     */
    private boolean doChanged = true;
    
    /**
     * The runtime subclass name, used to look up the authenticators registered for this picker.
     */
    private final String className;
    private BAuthPickerAuthenticator authPickerAuthenticator; // custom authenticator class for each picker


    /**
     * initComponents must run first because it creates the text field that the listeners and the
     * document filter attach to.
     */
    public JBPickerPOS() {
 
        initComponents();
        doIDFilter = false;

        initListener();

        ((AbstractDocument) txtID.getDocument()).setDocumentFilter(pdf);

        // className is assigned before the ancestor listener is added, because that listener reads
        // it.
        className = this.getClass().getName();
        addAncestorListener(new PickerAncestorListener());
    }

    private void initListener() {
        txtID.addFocusListener(this);

        // With Shift held, Tab moves focus to the component before this panel.
        txtID.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    if (e.isShiftDown()) {
                        transferFocusBackward();
                    }
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });
    }

    public void setAlwaysShowDialog(boolean b) {
        alwaysShowDialog = b;
    }

    public boolean getAlwaysShowDialog() {
        return alwaysShowDialog;
    }

    protected void bindListeners() {
        // This is called from both setDataSet and setColumnName, and listeners are added only once
        // both are set, and once to a dataset however often this runs.
        if (txtID.getDataSet() != null && txtID.getColumnName() != null) {
            txtID.getDataSet().removeAccessListener(this);
            txtID.getDataSet().removeNavigationListener(this);
            txtID.getDataSet().removeDataChangeListener(this);
            txtID.getDataSet().addAccessListener(this);
            txtID.getDataSet().addNavigationListener(this);
            txtID.getDataSet().addDataChangeListener(this);

            // Only the library's own Column type carries the mandatory flag. A mandatory column
            // hides the clear button, and this method never shows it again.
            com.borland.dx.dataset.Column column = getDataSet().getColumn(getColumnName());
            if (column instanceof com.galdenix.lib.data.Column) {
                com.galdenix.lib.data.Column bcolumn = (com.galdenix.lib.data.Column) column;
                if (bcolumn.isMandatory()) {
                    btnClear1.setVisible(false);
                }
            }
        }
    }
    public void setBtnMnemonic(char c) {
        btnPick1.setMnemonic(c);
    }

    public DataSet getDataSet() {
        return txtID.getDataSet();
    }

    public String getColumnName() {
        return txtID.getColumnName();
    }

    public void setDataSet(DataSet ds) {
        // the dataset left no longer drives this picker
        if (getDataSet() != null) {
            getDataSet().removeAccessListener(this);
            getDataSet().removeNavigationListener(this);
            getDataSet().removeDataChangeListener(this);
        }
        // With a null dataset, bindListeners adds nothing, so the picker stays detached.
        txtID.setDataSet(ds);
        bindListeners();
    }

    public void setColumnName(java.lang.String colname) {
        txtID.setColumnName(colname);
        bindListeners();
    }

    /**
     * Reads the return-to-last setting on every call. showDialog calls this before it switches
     * that setting off, so the saved value is the dialog's own.
     */
    public JBDialog getDialog() {



        currentDialog = currentDialog != null ? currentDialog : getDefaultDialog();

        dlgReturnToLast = currentDialog.isReturnToLast();

        return currentDialog;
    }

    /**
     * The dialog must not be null, because its return-to-last setting is read at once.
     */
    public void setDialog(JBDialog dialog) {
        currentDialog = dialog;
        dlgReturnToLast = currentDialog.isReturnToLast();
    }

    public abstract JBDialog getDefaultDialog();

    /**
     * Runs each time the panel is added to a visible hierarchy and picks the authenticator for the
     * container the picker now sits in.
     */
    private class PickerAncestorListener implements AncestorListener {

        @Override
        public void ancestorAdded(AncestorEvent event) {
          
            // A null list means no authenticator is registered for this subclass, so editability
            // and the key are left as they are.
            List<BAuthPickerAuthenticator> authList = BAuthPickerAuthenticatorUtil.getPickerAuthenticator(className);
            if (authList == null) return;          
            
            // the first authenticator that matches wins, so a match in a target list ends the search
            search:
            for(BAuthPickerAuthenticator authenticator : authList){
                // The enclosing internal frame is tried first, and the enclosing dialog only when
                // there is none. For each authenticator, the single target class is compared
                // before the target list. For example, with authenticator A targeting X and B
                // targeting [Y, Z], a picker in an internal frame of class Z skips A and takes B.
                JInternalFrame iFrame = SwingUtil.iFrameForComponent(JBPickerPOS.this);
                if (null != iFrame) {
                    String iFrameClassName = iFrame.getClass().getName();
                    if (iFrameClassName.equals(authenticator.getTargetClass())) {
                        authPickerAuthenticator = authenticator;
                        // This break is directly inside the outer loop, so it ends the search just
                        // as break search does.
                        break;
                    } else {
                        String[] targetClasses = authenticator.getTargetClasses();

                        if (null != targetClasses) {
                            for (String target : targetClasses) {
                                if (iFrameClassName.equals(target)) {
                                    authPickerAuthenticator = authenticator;
                                    break search;
                                }
                            }
                        }
                    }                    
                } else {
                    JDialog dialog = SwingUtil.dialogForComponent(JBPickerPOS.this);
                    if (null != dialog) {
                        String dialogClassName = dialog.getClass().getName();
                        if (dialogClassName.equals(authenticator.getTargetClass())) {
                            authPickerAuthenticator = authenticator;
                            break;
                        } else {
                            String[] targetClasses = authenticator.getTargetClasses();

                            if (null != targetClasses) {
                                for (String target : targetClasses) {
                                    if (dialogClassName.equals(target)) {
                                        authPickerAuthenticator = authenticator;
                                        break search;
                                    }
                                }
                            }
                        }                        
                    }
                }
            }

            // The silent check sets editability. The default key then goes through setKeyValue, so
            // it is written to the dataset and announced like a user choice.
            if (null != authPickerAuthenticator) {
                setEditable(authPickerAuthenticator.silentAuthenticate());

                if (null != authPickerAuthenticator.getDefaultKeyValue()) {
                    setKeyValue(authPickerAuthenticator.getDefaultKeyValue());
                }
            }
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {

        }
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * The before-show hook runs before any search. When a description is given and the dialog is a
     * RefreshAdapter, refresh(1, desc) searches first. A single matching row supplies the key from
     * its ID field without opening the dialog, unless alwaysShowDialog is set.
     */
    public void showDialog(String desc) {
        boolean isShowDialog = true;
        JBDialog dialog = getDialog();
        if (beforeShowHandler != null) {
            beforeShowHandler.beforeShow();
        }

        if (desc != null && dialog instanceof RefreshAdapter) {
            ((RefreshAdapter) dialog).refresh(1, desc);
            if (((RefreshAdapter) dialog).getListDataSet() != null && ((RefreshAdapter) dialog).getListDataSet().getRowCount() == 1) {
                if (!alwaysShowDialog) {
                    setKeyValue(((RefreshAdapter) dialog).
                        getListDataSet().getString(((RefreshAdapter) dialog).getIDFieldName()));
                    isShowDialog = false;
                } else {
                    isShowDialog = true;
                    // The dialog will open, so the old description is cleared.
                    lblDescription.setText(null);
                }
            }
        }
        if (isShowDialog) {
            // Return-to-last stays off while the dialog is shown. closeDialog reads the selection
            // as soon as setVisible returns.
            dialog.setReturnToLast(false);
            dialog.setVisible(true);
            try {
                closeDialog();
            } catch (Exception e) {
                // A failure while applying the selection is shown as a message box instead of
                // being thrown, and return-to-last is restored either way.
                JOptionPane.showMessageDialog(
                    this.getParent(), e.getMessage(), "Status", JOptionPane.INFORMATION_MESSAGE);
            }
            dialog.setReturnToLast(dlgReturnToLast);        
        }
    }

    /**
     * A null selection leaves the current key untouched. The authenticator's silent check runs
     * again after every close.
     */
    protected void closeDialog() throws Exception {
        // the dialog just shown; getDialog would re-read its return-to-last while it is off
        JBDialog dialog = currentDialog;
        if (dialog.getSelectedID() != null) {
            setKeyValue(dialog.getSelectedID());
        }

        if (null != authPickerAuthenticator) {
            setEditable(authPickerAuthenticator.silentAuthenticate());
        }
    }

    /**
     * Must return the display text for the key, or null to blank the label. It may receive empty
     * text after a clear.
     */
    protected abstract String getDescription(String id);

    /**
     * Stores the looked-up text in description, and shows it wrapped for display, or an empty
     * label when there is none.
     */
    private void changed(String id) {     
        description = getDescription(id);
        if (description != null) {
            lblDescription.setText(getCustomTextColor(description));
        } else {
            lblDescription.setText("");
        }

    }

    /**
     * Wraps the text in HTML as italic with a fixed font color, so getDescription() returns the
     * markup as well.
     */
    private String getCustomTextColor(String text) {
        return "<html><i><font color = \"rgb(192,0,15)\"> " + text + "</font></i></html>";
    }

    /**
     * Reads the bound column on the dataset's current row. It is skipped while the panel itself is
     * writing, or when change handling is off.
     */
    private void dataSetChanged() {
        if (userchanged || !isDoChanged()) {
            return;
        }
        changed(txtID.getDataSet().getString(txtID.getColumnName()));
    }

    /**
     * Order matters. The label is updated first, and then the dataset is written while userchanged
     * is set. Empty text is stored as an assigned null, not as "". The flag is cleared in finally
     * so a failed write does not block later dataset events. A failed write also skips
     * fireActionPerformed.
     */
    private void User_Changed() {
        if (!isDoChanged()) {
            return;
        }
        changed(txtID.getText());
        userchanged = true;
        try {
            if (getDataSet() != null) {
                String value = txtID.getText().length() > 0 ? txtID.getText() : null;
                if (null == value) {
                    getDataSet().setAssignedNull(getColumnName());
                } else {
                    getDataSet().setString(getColumnName(), value);
                }
            }
            String key = txtID.getText();
            // Only a non-empty key marks the data valid and fires "pickerkey" here; clearing is
            // reported by setKeyValue.
            if (key != null && key.length() > 0) {
                setDataValid(true);
                firePropertyChange("pickerkey", null, key);
            }
        } finally {
            userchanged = false;
        }

        fireActionPerformed();
    }

    public String getKeyValue() {
        return keyvalue;
    }

    // accepts every value by default
    public boolean preCheckValue(String keyValue) {
        return true;
    }

    /**
     * For example, setKeyValue("") stores null as the key, empties the field, and writes an
     * assigned null to the column. It then sets dataValid false and fires "pickerkey" with "" as
     * the new value. A rejected value recurses once with null.
     */
    public void setKeyValue(String keyvalue) {
        if (keyvalue != null ? !preCheckValue(keyvalue) : false) {
            setKeyValue(null);
        } else {
            String newval = null;
            if (keyvalue != null) {
                if (keyvalue.length() >= 1) {
                    newval = keyvalue;
                }
            }
            this.keyvalue = newval;
            txtID.setText(newval);
            User_Changed();
            // a cleared key, null or empty, marks the data as invalid
            if (newval == null) {
                setDataValid(false);
                // The event carries the argument as passed, so listeners see either null or "".
                firePropertyChange("pickerkey", null, keyvalue);
            }
        }
    }

    public boolean isNextFocusOnEnter() {
        return _isNextFocusOnEnter;
    }

    public void setNextFocusOnEnter(boolean b) {
        _isNextFocusOnEnter = b;
    }

    /**
     * Only the width changes; the field keeps its current preferred height.
     */
    public void setTxtIDWidth(int b) {
        Dimension newdim = new Dimension(b, txtID.getPreferredSize().height);
        txtID.setPreferredSize(newdim);
    }

    public javax.swing.JLabel getLabelDesc() {
        return lblDescription;
    }

    public int getTxtIDWidth() {
        return txtID.getPreferredSize().width;
    }

    public boolean isButtonFocusable() {
        return btnPick1.isFocusable();
    }

    public void setButtonFocusable(boolean b) {
        btnPick1.setFocusable(b);
    }

    public String getTxtIDText() {
        return txtID.getText();
    }

    /**
     * Returns null for both a null and an empty label; any other text is returned with its HTML
     * wrapper.
     */
    public String getDescription() {

        if (lblDescription.getText() == null) {
            return null;
        } else if (lblDescription.getText().length() < 1) {
            return null;
        }
        return lblDescription.getText();
    }

    public void setDocumentFilterType(int type) {
        pdf.setType(type);
    }

    public int getDocumentFilterType() {
        return pdf.getType();
    }

    public Component getTextIDComponent() {
        return txtID;
    }

    /**
     * Runs when Enter fires the text field's action, and does nothing while the picker is not
     * editable. For example, with the ID filter on, typing "12" calls refresh(0, "12"). One row
     * sets that row's ID as the key, while zero or several rows open the dialog. With the filter
     * off, the typed text itself becomes the key, and empty text clears it.
     */
    protected void txtID_KeyEnter() {
        if (!isEditable()) {
            return;
        }
        keyEnter = true;

        String textID = txtID.getText();

        JBDialog dialog = getDialog();
        if (textID != null && textID.length() > 0) {
            if (dialog instanceof RefreshAdapter && isDoIDFilter()) {

                ((RefreshAdapter) dialog).refresh(0, textID);
                DataSet ds = ((RefreshAdapter) dialog).getListDataSet();

                if (ds != null && ds.getRowCount() == 1) {
                    setKeyValue(ds.getString(((RefreshAdapter) dialog).getIDFieldName()));
                } else {
                    lblDescription.setText(null);
                    showDialog();
                }
            } else {
                setKeyValue(textID);
            }
        } else {
            setNull();
        }
    }


    protected void setNull() {
        setKeyValue(null);
    }

    /**
     * Action listeners are kept in JComponent's shared listenerList under the ActionListener
     * class.
     */
    public void addActionListener(ActionListener _listener) {
        listenerList.add(ActionListener.class, _listener);
    }

    public void removeActionListener(ActionListener _listener) {
        listenerList.remove(ActionListener.class, _listener);
    }

    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    private void fireActionPerformed() {
        Object listeners[] = listenerList.getListenerList();
        // The list stores class/listener pairs, so walking it backwards by two calls the
        // last-added listener first. Each listener gets a fresh event with the command
        // PICKER_CHANGED.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(
                        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PICKER_CHANGED"));
            }
        }
    }

    public boolean isDataValid() {
        return dataValid;
    }

    private void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public boolean isDoIDFilter() {
        return doIDFilter;
    }

    protected void setDoIDFilter(boolean doIDFilter) {
        this.doIDFilter = doIDFilter;
    }

    /**
     * Each call asks the authenticator again and stores its answer through setEditable. So even a
     * plain check can fire an "editable" change and enable or disable the field. With an
     * authenticator present, its answer replaces whatever was set before.
     */
    public boolean isEditable() {
        boolean authenticated = true;
        if (null != authPickerAuthenticator) {
            authenticated = authPickerAuthenticator.authenticate();
            setEditable(authenticated);
        }
        
        return authenticated && this.editable;
    }

    /**
     * A property-change event is delivered only when the value actually changes. Besides making
     * the field read-only, this also disables it.
     */
    public void setEditable(boolean editable) {

        final boolean oldEditable = this.editable;
        this.editable = editable;
        firePropertyChange("editable", oldEditable, editable);

        txtID.setEditable(editable);
        txtID.setEnabled(editable);
    }

    /**
     * Changes only the field's read-only state, leaving the editable flag and the enabled state
     * alone.
     */
    public void SetTxtIDEditable(boolean editable) {
        txtID.setEditable(editable);
    }

    public boolean isDoChanged() {
        return doChanged;
    }

    public void setDoChanged(boolean doChanged) {
        this.doChanged = doChanged;
    }

    public void setBeforeShowHandler(BeforeShowHandler beforeShowHandler) {
        this.beforeShowHandler = beforeShowHandler;
    }

    /**
     * Mouse listeners go to the text field instead, so the panel itself gets none through this
     * method.
     */
    @Override
    public void addMouseListener(java.awt.event.MouseListener l) {
        txtID.addMouseListener(l);
    }

    @Override
    public void setEnabled(boolean flag) {
        txtID.setEnabled(flag);
        btnPick1.setEnabled(flag);
        btnClear1.setEnabled(flag);
        enableEvent = flag;
    }

    @Override
    public boolean isEnabled() {
        return txtID.isEnabled() && btnPick1.isEnabled() && btnClear1.isEnabled() && enableEvent;
    }

    /**
     * Also sets enableEvent. Hiding the clear button therefore stops the clear actions and makes
     * isEnabled return false.
     */
    public void setVisibleClear(boolean en) {
        btnClear1.setVisible(en);        

        enableEvent = en;
    }

    @Override
    public void requestFocus() {
        txtID.requestFocus();
    }

    public javax.swing.text.JTextComponent getTextComponent() {
        return txtID;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtID = new com.borland.dbswing.JdbTextField();
        lblDescription = new javax.swing.JLabel();
        btnPick1 = new BPosBtn();
        btnClear1 = new BPosBtn();

        // Enter in the text field fires its action, which runs the key-entry lookup.
        txtID.addActionListener(e->txtID_KeyEnter());

        btnPick1.addActionListener(e->{
            // isEditable asks the authenticator again on every click.
            if (isEditable()) {
                    showDialog();
                }
        });

        btnClear1.addActionListener(e->{
            // Clears only while events are enabled and the picker is editable; setNull then writes
            // a null key.
            if (enableEvent && isEditable()) {
                    if (getDataSet() != null) {
                    }
                    setNull();
                }
        });

        setPreferredSize(new java.awt.Dimension(298, 25));
        // Focus given to the panel is handed on to the text field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        txtID.setFont(new java.awt.Font("Dialog", 1, 14)
        ); // NOI18N
        txtID.setPreferredSize(new java.awt.Dimension(120, 25));
        txtID.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtIDKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIDKeyPressed(evt);
            }
        });

        lblDescription.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblDescription.setPreferredSize(new java.awt.Dimension(90, 25));

        btnPick1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/galdenix/lib/icons/pos/magnify (1).png"))); // NOI18N
        btnPick1.setDefaultColor(new java.awt.Color(0, 0, 0));
        btnPick1.setPreferredSize(new java.awt.Dimension(35, 25));
        btnPick1.setPressedColor(new java.awt.Color(51, 51, 51));
        btnPick1.setRollOverColor(new java.awt.Color(102, 102, 102));
        btnPick1.setRoundedCorner(true);
        btnPick1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnPick1MouseClicked(evt);
            }
        });

        btnClear1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/galdenix/lib/icons/pos/close (1).png"))); // NOI18N
        btnClear1.setDefaultColor(new java.awt.Color(192, 0, 15));
        btnClear1.setPreferredSize(new java.awt.Dimension(35, 25));
        btnClear1.setPressedColor(new java.awt.Color(51, 51, 51));
        btnClear1.setRollOverColor(new java.awt.Color(102, 102, 102));
        btnClear1.setRoundedCorner(true);
        btnClear1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClear1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(txtID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(btnPick1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(btnClear1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(lblDescription, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(lblDescription, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(txtID, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnPick1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnClear1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            )
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Typing a space turns the field pink; any other typed character turns it white again.
     */
    private void txtIDKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIDKeyTyped
        if (evt.getKeyChar() == ' ') {
            txtID.setBackground(Color.PINK);
        } else {
            txtID.setBackground(Color.WHITE);
        }
    }//GEN-LAST:event_txtIDKeyTyped

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

        txtID.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void txtIDKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIDKeyPressed
        // F1 opens the dialog, using the current text as the search description when it is
        // non-empty. The key is consumed only when the picker is editable.
        if (evt.getKeyCode() == KeyEvent.VK_F1) {
            if (isEditable()) {
                if (txtID.getText() != null) {
                    if (txtID.getText().length() > 0) {
                        showDialog(txtID.getText());
                    } else {
                        showDialog();
                    }
                } else {
                    showDialog();
                }
                evt.consume();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_F4) {
            if (isEditable()) {
                setNull();
                txtID.transferFocus();
            }
        }
    }//GEN-LAST:event_txtIDKeyPressed

    private void btnPick1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnPick1MouseClicked
        // Any button other than the primary one clears the key; primary clicks reach showDialog
        // through the action listener.
        if (evt.getButton() != MouseEvent.BUTTON1) {
            if (enableEvent && isEditable()) {
                setNull();
            }
        }
    }//GEN-LAST:event_btnPick1MouseClicked

    private void btnClear1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnClear1ActionPerformed
        
    }//GEN-LAST:event_btnClear1ActionPerformed

    public void accessChange(AccessEvent accessEvent) {
        // Only the OPEN access event refreshes the description.
        if (accessEvent.getID() == AccessEvent.OPEN) {
            dataSetChanged();
        }
    }

    @Override
    public void navigated(NavigationEvent navigationEvent) {
        dataSetChanged();
    }

    public void postRow(DataChangeEvent dataChangeEvent) throws Exception {
    }

    public void dataChanged(DataChangeEvent dataChangeEvent) {
        dataSetChanged();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Selecting all on focus means typing replaces the current key.
        txtID.selectAll();
        // restore the picker filter if another one has replaced it
        AbstractDocument absDoc = (AbstractDocument) txtID.getDocument();
        if (!(absDoc.getDocumentFilter() instanceof PickDocumentFilter)) {
            absDoc.setDocumentFilter(pdf);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Clears the selection so the key is not left highlighted after focus leaves.
        txtID.select(0, 0);
    }


// Variables declaration - do not modify//GEN-BEGIN:variables
    private BPosBtn btnClear1;
    private BPosBtn btnPick1;
    private javax.swing.JLabel lblDescription;
    /**
     * A data-aware field bound to the picker's dataset column; it holds the key and carries the
     * focus and key handling.
     */
    private com.borland.dbswing.JdbTextField txtID;
    // End of variables declaration//GEN-END:variables
}
