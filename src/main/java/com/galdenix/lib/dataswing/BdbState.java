package com.galdenix.lib.dataswing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The edit state of a data-entry form: 1 while inserting, 2 while updating, any other value
 * otherwise. Each change fires the "state" property.
 */
public class BdbState {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        int old = this.state;
        this.state = state;
        support.firePropertyChange("state", old, state);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }
}
