/*
 * Caret subclass whose only override, moveDot, just delegates to DefaultCaret, so it moves like
 * the standard caret.
 */
package com.galdenix.lib.dataswing.util;

import javax.swing.text.DefaultCaret;

public class DefaultTextCaret extends DefaultCaret{

    public DefaultTextCaret() {
        super();
    }
    
    @Override
    public void moveDot(int dot) {
        super.moveDot(dot);
    }
}
