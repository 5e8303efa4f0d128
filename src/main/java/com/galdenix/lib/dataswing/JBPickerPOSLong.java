/*
 * Provides an abstract Swing picker that holds one Long key, shown as a code in a text field with
 * a red italic description label, a pick button and a clear button. Subclasses supply the lookup
 * dialog and the code, description and ID conversions. Typed codes, dialog selections, clears and
 * an authenticator's default key all go through setKeyValue, which refreshes the field and label
 * and notifies action listeners. When the panel is added to a container, an authenticator matched
 * to the enclosing internal frame or dialog decides whether it is editable. isEditable asks that
 * authenticator again before Enter, F1, F4 and button actions are handled.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.abstraction.BAuthPickerAuthenticator;
import com.galdenix.lib.abstraction.BAuthPickerAuthenticatorUtil;
import com.galdenix.lib.util.SwingUtil;
import com.borland.dbswing.JdbTextField;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * Declares the data-set listener interfaces but leaves their handlers empty; only the
 * FocusListener methods do work, and they are registered on the text field.
 */
public abstract class JBPickerPOSLong extends JPanel implements AccessListener,
        NavigationListener, DataChangeListener, FocusListener {
    
    /**
     * Filled lazily by getDialog from getDefaultDialog, or replaced by setDialog; closeDialog
     * reads it directly.
     */
    protected JBDialogLong currentDialog = null;
    /**
     * Last text returned by getDescription(keyvalue); the label shows it wrapped in HTML.
     */
    protected String description;
    /**
     * Selected key; null means nothing is picked, because setKeyValue stores null for any value
     * BHelp.isNullOrZero flags.
     */
    protected Long keyvalue = null;
    protected boolean _isNextFocusOnEnter = true;
    private BeforeShowHandler beforeShowHandler;
    /**
     * Installed on the field's document in the constructor and reinstalled on focus gain if
     * another filter replaced it; its type is set through setDocumentFilterType.
     */
    protected PickDocumentFilter pdf = new PickDocumentFilter();
    protected boolean parentOnTop;
    /**
     * Gate for the clear actions; it is set by setEnabled and also by setVisibleClear, and
     * isEnabled includes it.
     */
    protected boolean enableEvent = true;
    /**
     * When true, a single-row match in showDialog(String) still opens the dialog instead of
     * picking that row.
     */
    protected boolean alwaysShowDialog = false;
    /**
     * The current dialog's return-to-last setting, saved so showDialog can switch it off while the
     * dialog is open and restore it afterward.
     */
    protected boolean dlgReturnToLast;
    protected boolean keyEnter;
    /**
     * True after a non-empty key is set and false after clearing; changed sets it true first, and
     * setKeyValue then resets it for empty keys.
     */
    private boolean dataValid;

    /**
     * When true and the dialog is a RefreshAdapter, Enter filters the dialog's list by the typed
     * text instead of calling getID.
     */
    private boolean doIDFilter;

    /**
     * The picker's own editable flag; isEditable combines it with the authenticator's answer.
     */
    private boolean editable = true;
    /**
     * Runtime class name, so a subclass is looked up under its own name when authenticators are
     * fetched.
     */
    private final String className;
    /**
     * Chosen in ancestorAdded by matching the enclosing frame or dialog class; null means no
     * authentication applies.
     */
    private BAuthPickerAuthenticator authPickerAuthenticator;

    public JBPickerPOSLong() {
        // initComponents must run first because txtID, the buttons and the label are created there
        // and the next steps use them.
        initComponents();
        doIDFilter = false;
        initListener();
        ((AbstractDocument) txtID.getDocument()).setDocumentFilter(pdf);
        className = this.getClass().getName();
        // The authenticator lookup waits until the panel joins a container, because the enclosing
        // frame or dialog is unknown before that.
        addAncestorListener(new PickerAncestorListener());
    }

    // detects SHIFT+TAB to move focus backward
    private void initListener() {
        // Makes this panel the field's focus listener, so focusGained selects the text and
        // restores the document filter.
        txtID.addFocusListener(this);
        txtID.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown()) { //shift tab
                    transferFocusBackward();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
    }

    public void setAlwaysShowDialog(boolean show) {
        alwaysShowDialog = show;
    }

    public boolean getAlwaysShowDialog() {
        return alwaysShowDialog;
    }

    public void setBtnMnemonic(char mnemonic) {
        btnPick1.setMnemonic(mnemonic);
    }

    public JBDialogLong getDialog() {
        // Creates the default dialog once and reuses it; each call also copies the dialog's
        // current return-to-last flag into dlgReturnToLast.
        currentDialog = (currentDialog != null) ? currentDialog : getDefaultDialog();
        dlgReturnToLast = currentDialog.isReturnToLast();
        return currentDialog;
    }

    public void setDialog(JBDialogLong dialog) {
        currentDialog = dialog;
        dlgReturnToLast = currentDialog.isReturnToLast();
    }

    public abstract JBDialogLong getDefaultDialog();

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Passing desc lets a unique match be picked without opening the dialog; with a null desc the
     * dialog always opens.
     */
    public void showDialog(String desc) {
        boolean isShowDialog = true;
        JBDialogLong dialog = getDialog();


        // The handler runs before any refresh, even when no dialog ends up visible.
        if (beforeShowHandler != null) {
            beforeShowHandler.beforeShow();
        }
        if (desc != null) {
            if (dialog instanceof RefreshAdapter) {

                ((RefreshAdapter) dialog).refresh(1, desc);
                if (((RefreshAdapter) dialog).getListDataSet() != null) {

                    // Example: pressing F1 with "A1" typed and exactly one matching row sets the
                    // key from that row's ID field and skips the dialog; zero or several rows open
                    // it.
                    if (((RefreshAdapter) dialog).getListDataSet().getRowCount() == 1) {
                        if (!alwaysShowDialog) {
                            setKeyValue(((RefreshAdapter) dialog).getListDataSet().getLong(((RefreshAdapter) dialog).getIDFieldName()));
                            isShowDialog = false;
                        } else {
                            isShowDialog = true;
                            // The label is blanked while the dialog is forced open for a single
                            // match.
                            lblDescription.setText(null);
                        }
                    }
                }


            }

        }

        if (isShowDialog) {
            // Return-to-last stays off while the dialog is open and is restored from
            // dlgReturnToLast afterward.
            dialog.setReturnToLast(false);
            dialog.setVisible(true);
            // closeDialog runs as soon as setVisible returns and reads the dialog's selection; any
            // exception it throws is shown in a message box and not rethrown.
            try {
                closeDialog();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this.getParent(), e.getMessage(), "Status",
                        JOptionPane.INFORMATION_MESSAGE);
            }
            dialog.setReturnToLast(dlgReturnToLast);
        }

    }

    protected void closeDialog() throws Exception {
        // the dialog just shown; getDialog would re-read its return-to-last while it is off
        JBDialogLong dialog = currentDialog;

        // A selection that BHelp.isNullOrZero flags leaves the current key as it was.
        if (!BHelp.isNullOrZero(dialog.getSelectedID())) {
            setKeyValue(dialog.getSelectedID());
        }
        
        /* handle editable after dialog close */
        if (null != authPickerAuthenticator) {
            // After every dialog close, editability is set again from the authenticator's
            // silentAuthenticate result.
            setEditable(authPickerAuthenticator.silentAuthenticate());
        }        

    }

    /**
     * Subclass hooks: getDescription and getCode turn a key, which may be null, into label and
     * field text, and getID turns typed text into a key.
     */
    protected abstract String getDescription(Long keyValue);

    protected abstract String getCode(Long keyValue);

    protected abstract Long getID(String code);

    private void changed() {
        // Runs after every key change, so getCode and getDescription are also called with null
        // when the key is cleared.
        txtID.setText(getCode(keyvalue));
        description = getDescription(keyvalue);
        // Marked valid here even for a null key; setKeyValue then marks it invalid for empty keys.
        setDataValid(true);
        if (description != null) {
            //decorator here
            lblDescription.setText(getCustomTextColor(description));
        } else {
            lblDescription.setText("");
        }
    }

    private void changed(String code) {
        // A null or zero from getID clears the picker through setKeyValue.
        Long id = getID(code);
        setKeyValue(id);
    }

    private String getCustomTextColor(String text) {
        // Wraps the text in HTML for italic red (192,0,15) rendering, inserting the text as given.
        return "<html><i><font color = \"rgb(192,0,15)\"> "+text+"</font></i></html>";
    }

    public Long getKeyValue() {
        return (keyvalue);
    }

    // hook to check a key value before it is set; accepts every value by default
    public boolean preCheckValue(Long keyValue) {
        // check here
        return true;
    }

    /**
     * Every key change goes through here: null or zero becomes null, a value refused by
     * preCheckValue clears the picker by calling this method again with null, and otherwise the
     * field and label are refreshed and action listeners fire.
     */
    public void setKeyValue(Long keyvalue) {
        // Example: if preCheckValue(42L) returns false, setKeyValue(null) runs, so 42 is never
        // stored.
        if (!BHelp.isNullOrZero(keyvalue) && !preCheckValue(keyvalue)) {
            setKeyValue(null);
        } else {
            Long newval;

            if (BHelp.isNullOrZero(keyvalue)) {
                newval = null;
            } else {
                newval = keyvalue;
            }

            this.keyvalue = newval;
            changed();
            // Listeners are notified on every call, also when the key is unchanged or cleared.
            fireActionPerformed();
            // "pickerkey" fires only on clearing, with null as the old value and the argument
            // (null or zero) as the new one; setting a non-empty key fires no property change.
            if (BHelp.isNullOrZero(keyvalue)) {
                setDataValid(false);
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
     * Keeps the current preferred height; only the width changes.
     */
    public void setTxtIDWidth(int width) {
        Dimension newdim = new Dimension(width, txtID.getPreferredSize().height);
        txtID.setPreferredSize(newdim);
    }

    public JLabel getLabelDesc() {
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

    public String getDescription() {
        // Returns the label text, which after a pick is the HTML wrapper; null or empty text gives
        // null.
        return lblDescription.getText() == null || lblDescription.getText().length() < 1 ? null : lblDescription.getText();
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
     * Runs on the text field's action event, wired in initComponents. A picker that is not
     * editable ignores it, and empty text clears the key.
     */
    protected void txtID_KeyEnter() {
        if (!isEditable()) {
            return;
        }

        keyEnter = true;
        String textID = txtID.getText();
        JBDialogLong dialog = getDialog();

        if (textID != null && textID.length() > 0) {
            // Example: typing "10" with one matching row sets that row's ID; with none or several
            // matches the label is blanked and showDialog() opens the dialog.
            if (dialog instanceof RefreshAdapter && isDoIDFilter()) {
                ((RefreshAdapter) dialog).refresh(0, textID);
                DataSet ds = ((RefreshAdapter) dialog).getListDataSet();
                if (ds != null && ds.getRowCount() == 1) {
                    setKeyValue(ds.getLong(((RefreshAdapter) dialog).getIDFieldName()));
                } else {
                    lblDescription.setText(null);
                    showDialog();
                }
            } else {
                // Otherwise the subclass's getID converts the text directly.
                changed(textID);
            }
        } else {
            setNull();
        }
    }

    /**
     * Overridable clear, used by Enter on empty text, by F4, by the clear button and by a non-left
     * click on the pick button.
     */
    protected void setNull() {
        setKeyValue(null);
    }

    public void addActionListener(ActionListener listener) {
        // Uses JComponent's shared listenerList, so these listeners sit beside other listener
        // types registered there.
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    public ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    private void fireActionPerformed() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // listenerList stores class and listener pairs, hence the step of two; each
            // ActionListener gets a new ActionEvent with the command "PICKER_CHANGED".
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PICKER_CHANGED"));
            }
        }
    }

    public boolean isDataValid() {
        return dataValid;
    }

    /**
     * Only changed and setKeyValue change this flag.
     */
    private void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public boolean isDoIDFilter() {
        return doIDFilter;
    }

    protected void setDoIDFilter(boolean doIDFilter) {
        this.doIDFilter = doIDFilter;
    }

    public boolean isEditable() {
        // Calls authenticate on every check and passes the result to setEditable, so each Enter,
        // F1, F4 or button action authenticates again and may fire an "editable" change.
        boolean authenticated = true;
        
        if (null != authPickerAuthenticator) {
            authenticated = authPickerAuthenticator.authenticate();
            setEditable(authenticated);
        }

        // Without an authenticator only the editable flag counts.
        return authenticated && this.editable;
    }

    /**
     * Fires "editable" only when the value changes, since firePropertyChange skips equal booleans;
     * the field is both disabled and made read-only, while the buttons keep their state and rely
     * on isEditable checks.
     */
    public void setEditable(boolean editable) {
        boolean oldEditable = this.editable;
        this.editable = editable;
        this.firePropertyChange("editable", oldEditable, editable);
        txtID.setEditable(this.editable);
        txtID.setEnabled(this.editable);
    }

    /**
     * Changes only the field's editability, not the flag that isEditable reads.
     */
    public void SetTxtIDEditable(boolean editable) {
        txtID.setEditable(editable);
    }

    // handler called before the dialog is shown
    public void setBeforeShowHandler(BeforeShowHandler beforeShowHandler) {
        this.beforeShowHandler = beforeShowHandler;
    }

    /**
     * Listeners go to the text field, not to this panel, so clicks on the label or buttons do not
     * reach them.
     */
    public void addMouseListener(MouseListener l) {
        txtID.addMouseListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so the panel's own enabled state is unchanged; isEnabled is worked
        // out from the three children and enableEvent instead.
        txtID.setEnabled(enabled);
        btnPick1.setEnabled(enabled);
        btnClear1.setEnabled(enabled);
        enableEvent = enabled;
    }

    @Override
    public boolean isEnabled() {
        return txtID.isEnabled() && btnPick1.isEnabled() && btnClear1.isEnabled()
                && enableEvent;
    }

    public void setVisibleClear(boolean en) {
        // Hiding the clear button also sets enableEvent false, which makes isEnabled false and
        // stops both the clear button action and the non-left-click clear.
        btnClear1.setVisible(en);
        enableEvent = en;
    }

    public void requestFocus() {
        // Sends focus to the field, as formFocusGained does when the panel itself gains focus.
        txtID.requestFocus();
    }

    public JTextComponent getTextComponent() {
        return txtID;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        txtID = new JdbTextField();
        // The field's action event drives txtID_KeyEnter.
        txtID.addActionListener(e -> txtID_KeyEnter());
        lblDescription = new JLabel();
        btnPick1 = new BPosBtn();
        // Opening the dialog requires isEditable to pass at the moment of the action.
        btnPick1.addActionListener(e -> {
            if (isEditable()) {
                showDialog();
            }
        });
        btnClear1 = new BPosBtn();
        // Both enableEvent and isEditable must allow clearing; btnClear1ActionPerformed,
        // registered below, is empty.
        btnClear1.addActionListener(e -> {
            if (enableEvent) {
                if (isEditable()) {
                    setNull();
                }
            }
        });

        //======== this ========
        setPreferredSize(new Dimension(298, 25));
        // The panel passes any focus it gains on to the field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        //---- txtID ----
        txtID.setFont(new Font("Dialog", Font.BOLD, 14));
        txtID.setPreferredSize(new Dimension(120, 25));
        // A second key listener on the field, added beside the one registered in initListener.
        txtID.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                txtIDKeyTyped(evt);
            }

            @Override
            public void keyPressed(KeyEvent evt) {
                txtIDKeyPressed(evt);
            }
        });

        //---- lblDescription ----
        lblDescription.setFont(new Font("Dialog", Font.BOLD, 14));
        lblDescription.setPreferredSize(new Dimension(90, 25));

        //---- btnPick1 ----
        btnPick1.setIcon(new ImageIcon(getClass().getResource("/com/galdenix/lib/icons/pos/magnify (1).png")));
        btnPick1.setDefaultColor(new Color(0, 0, 0));
        btnPick1.setPreferredSize(new Dimension(35, 25));
        btnPick1.setPressedColor(new Color(51, 51, 51));
        btnPick1.setRollOverColor(new Color(102, 102, 102));
        btnPick1.setRoundedCorner(true);
        btnPick1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnPick1MouseClicked(evt);
            }
        });

        //---- btnClear1 ----
        btnClear1.setIcon(new ImageIcon(getClass().getResource("/com/galdenix/lib/icons/pos/close (1).png")));
        btnClear1.setDefaultColor(new Color(192, 0, 15));
        btnClear1.setPreferredSize(new Dimension(35, 25));
        btnClear1.setPressedColor(new Color(51, 51, 51));
        btnClear1.setRollOverColor(new Color(102, 102, 102));
        btnClear1.setRoundedCorner(true);
        btnClear1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnClear1ActionPerformed(evt);
            }
        });

        // Field, pick button, clear button and label sit in one row with no gaps, and only the
        // label stretches horizontally. Vertically the field and label stretch, while the buttons
        // keep their preferred height and sit at the bottom.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, 0)
                    .addComponent(btnPick1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, 0)
                    .addComponent(btnClear1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, 0)
                    .addComponent(lblDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(txtID, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(btnPick1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnClear1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );
    }//GEN-END:initComponents

    private void txtIDKeyTyped(KeyEvent evt) {//GEN-FIRST:event_txtIDKeyTyped
        // A typed space turns the field pink; any other character restores white.
        if (evt.getKeyChar() == ' ') {
            txtID.setBackground(java.awt.Color.PINK);
            return;
        } else {
            this.txtID.setBackground(java.awt.Color.WHITE);
            return;

        }

    }//GEN-LAST:event_txtIDKeyTyped

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtID.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void txtIDKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtIDKeyPressed
        // F1 opens the dialog and passes the field text, so a single match is picked directly; the
        // key event is consumed only when the picker is editable.
        if (evt.getKeyCode() == KeyEvent.VK_F1) {

            if (isEditable()) {
                if (this.txtID.getText() != null && this.txtID.getText().length() > 0) {
                    showDialog(this.txtID.getText());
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

    private void btnPick1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnPick1MouseClicked
        // Any mouse button other than BUTTON1 (1), such as a right click, clears the picker; left
        // clicks are handled by the action listener.
        if (evt.getButton() != 1) {
            if (enableEvent) {
                if (isEditable()) {
                    setNull();
                }
            }
        }
    }//GEN-LAST:event_btnPick1MouseClicked

    private void btnClear1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnClear1ActionPerformed
    }//GEN-LAST:event_btnClear1ActionPerformed

    /**
     * The data-set listener methods are empty, so the picker does not react to data-set events.
     */
    public void accessChange(AccessEvent accessEvent) {
    }

    public void navigated(NavigationEvent navigationEvent) {
    }

    public void postRow(DataChangeEvent dataChangeEvent) throws Exception {
    }

    public void dataChanged(DataChangeEvent dataChangeEvent) {
    }

    public void focusGained(FocusEvent e) {
        // Selects all the text so typing replaces the code, and reinstalls pdf if the document has
        // no filter or a filter that is not a PickDocumentFilter.
        txtID.selectAll();
        AbstractDocument absDoc = (AbstractDocument) txtID.getDocument();
        if (absDoc.getDocumentFilter() == null ||
                (absDoc.getDocumentFilter() != null && !(absDoc.getDocumentFilter() instanceof PickDocumentFilter))) {
            absDoc.setDocumentFilter(pdf);
        }
    }

    public void focusLost(FocusEvent e) {
        // Clears the selection when focus is lost.
        txtID.select(0, 0);
    }

    /**
     * Runs the authenticator lookup each time the panel is added to an ancestor.
     */
    private class PickerAncestorListener implements AncestorListener {

        public PickerAncestorListener() {
        }

        /**
         * Iterates through the authenticators bound to this picker class,
         * looking for one whose targetClass or one of its targetClasses
         * matches the current iFrame/dialog. The first match, direct or in
         * targetClasses, ends the search. If an authenticator is found, editable
         * is set from its silent authentication.
         */
        public void ancestorAdded(AncestorEvent event) {
            // Authenticators are looked up by this picker's runtime class name.
            List<BAuthPickerAuthenticator> authList = BAuthPickerAuthenticatorUtil.getPickerAuthenticator(className);
            if (null == authList) {
                //no need to authenticate on this picker
                return;
            }

            search:
            for (BAuthPickerAuthenticator authenticator : authList) {
                // The enclosing internal frame is checked first; the dialog is checked only when
                // there is no internal frame.
                JInternalFrame iFrame = SwingUtil.iFrameForComponent(JBPickerPOSLong.this);

                if (null != iFrame) { //this picker is located on a iFrame
                    String iFrameClassName = iFrame.getClass().getName();

                    if (iFrameClassName.equals(authenticator.getTargetClass())) {
                        authPickerAuthenticator = authenticator;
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
                } else {//this picker is not located on a iFrame => assumed located on a dialog, otherwise skip this authenticator
                    // If there is no enclosing dialog either, this authenticator is skipped.
                    JDialog dialog = SwingUtil.dialogForComponent(JBPickerPOSLong.this);

                    if (null == dialog) {
                        continue;
                    } else {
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

            // authPickerAuthenticator is not reset before the search, so a match from an earlier
            // ancestorAdded remains when no new one is found.
            if (null != authPickerAuthenticator) {
                JBPickerPOSLong.this.setEditable(authPickerAuthenticator.silentAuthenticate());
                // A default key from the authenticator is converted with Long.valueOf and set,
                // replacing any current key.
                if (null != authPickerAuthenticator.getDefaultKeyValue()) {
                    setKeyValue(Long.valueOf(authPickerAuthenticator.getDefaultKeyValue()));
                }
            }
        }

        public void ancestorRemoved(AncestorEvent event) {
        }

        public void ancestorMoved(AncestorEvent event) {
        }
    }
    /**
     * Components created in initComponents; the constructor and every accessor use them.
     */
    private JdbTextField txtID;
    private JLabel lblDescription;
    private BPosBtn btnPick1;
    private BPosBtn btnClear1;
    // End of variables declaration//GEN-END:variables
}
