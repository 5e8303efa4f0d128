/*
 * Forwards key presses to the given JBComboBox's this_keyPressed method, so the combo box itself
 * handles them.
 */
package com.galdenix.lib.dbswing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//an auxillary class that extends the KeyAdapter
class JBComboBox_this_keyAdapter extends KeyAdapter {
    private JBComboBox adaptee;
    JBComboBox_this_keyAdapter(JBComboBox adaptee) {
	this.adaptee=adaptee;
    }
    /**
     * Only presses are forwarded; keyReleased and keyTyped keep KeyAdapter's empty defaults.
     */
    public void keyPressed(KeyEvent keyEvent) {adaptee.this_keyPressed(keyEvent);}
}
