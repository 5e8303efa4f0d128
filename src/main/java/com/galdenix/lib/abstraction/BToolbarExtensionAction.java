/*
 * Base for Swing actions that extend a JBToolbar. Once a toolbar that has a state object is
 * attached through setToolbar, the action listens to that object's "state" property and enables
 * itself only while the state is 1 or 2. The internal frame and the BToolbarExtensionAware holder
 * are plain properties kept for subclasses, which must also supply getTargetKeys.
 */
package com.galdenix.lib.abstraction;

import com.galdenix.lib.dataswing.JBToolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JInternalFrame;

public abstract class BToolbarExtensionAction extends AbstractAction
        implements PropertyChangeListener {

    private BToolbarExtensionAware extensionAware;
    private JBToolbar toolbar;
    /**
     * Set after the first registration, so that repeated setToolbar calls never add the listener
     * twice; a later toolbar replaces the field but is not listened to.
     */
    private boolean listenerAdded = false;
    private JInternalFrame iFrame;

    public BToolbarExtensionAction() {
    }

    public BToolbarExtensionAction(String name) {
        super(name);
    }

    public BToolbarExtensionAction(String name, Icon icon) {
        super(name, icon);
    }

    public JInternalFrame getIFrame() {
        return iFrame;
    }

    public void setIFrame(JInternalFrame iFrame) {
        this.iFrame = iFrame;
    }

    public BToolbarExtensionAware getExtensionAware() {
        return extensionAware;
    }

    public JBToolbar getToolbar() {
        return toolbar;
    }

    public abstract String[] getTargetKeys();

    public void setExtensionAware(BToolbarExtensionAware extensionAware) {
        this.extensionAware = extensionAware;
    }

    public void setToolbar(JBToolbar toolbar) {
        this.toolbar = toolbar;
        // Registration is skipped while the toolbar or its state is null, so a later call with a
        // ready toolbar can still register.
        if (false == listenerAdded && null != toolbar && null != toolbar.
                getState()) {
            toolbar.getState().addPropertyChangeListener("state", this);
            listenerAdded = true;
            // Starts disabled until the first state change event arrives.
            setEnabled(false);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // enabled only while inserting (1) or updating (2)
        setEnabled(toolbar.getState().getState() == 1
                || toolbar.getState().getState() == 2);
    }
}
